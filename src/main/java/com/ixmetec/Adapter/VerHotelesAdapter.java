/*
 * Renders VerHotelesModel items as row_hotel rows that show only the hotel's name.
 */
package com.ixmetec.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmetec.Model.VerHotelesModel;
import com.ixmetec.R;

import java.util.ArrayList;

// One row a hotel: its name
public class VerHotelesAdapter extends ArrayAdapter<VerHotelesModel> {

    public VerHotelesAdapter(Context context, int resource, ArrayList<VerHotelesModel> hoteles) {
        super(context, resource, hoteles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView offers none to recycle; a recycled row just
        // gets its name text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_hotel, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_hotel_nombre)).setText(getItem(position).getNombre());
        return convertView;
    }
}
