/*
 * Renders MyReservModel items as rows of row_reservation, showing date, time, service name and a
 * status label. The two status labels are read once in the constructor from the "prefs" shared
 * preferences, so a label changed after the adapter is built is not picked up. When a label has
 * not been saved, it is an empty string.
 */
package com.ixmetec.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmetec.Model.MyReservModel;
import com.ixmetec.R;

import java.util.ArrayList;

// One row a reservation: date, time, service and its status in words
public class MyReservAdapter extends ArrayAdapter<MyReservModel> {

    private final String confirmada;
    private final String sinConfirmar;

    public MyReservAdapter(Context context, int resource, ArrayList<MyReservModel> reservaciones) {
        super(context, resource, reservaciones);
        // Status titles that the home screen saves
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        confirmada = prefs.getString("et_edo_c", "");
        sinConfirmar = prefs.getString("et_edo_u", "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and all four texts are then overwritten, so no text from
        // an earlier item stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_reservation, parent, false);
        }
        MyReservModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_res_fecha)).setText(item.getFecha());
        ((TextView) convertView.findViewById(R.id.tv_res_hora)).setText(item.getHora());
        ((TextView) convertView.findViewById(R.id.tv_res_servicio)).setText(item.getNombreServicio());
        // A booking is inserted with status 1, waiting for the hotel's confirmation
        ((TextView) convertView.findViewById(R.id.tv_res_status)).setText("1".equals(item.getIdStatus()) ? sinConfirmar : confirmada);
        return convertView;
    }
}
