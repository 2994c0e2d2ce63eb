/*
 * Counts the guest's notifications off the UI thread and writes the total into tv_notif_count on
 * the given activity. Callers pass the client id and then the guest id, matching the query's
 * placeholders. The count row is kept in arraySelect between doInBackground and onPostExecute.
 */
package com.ixmetec.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

// Counts the guest's notifications and shows the number on the home screen's notifications panel
public class CountNotificationTask extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private ArrayList<Dictionary<String, String>> arraySelect;

    public CountNotificationTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        if (Utilities.isNetwork()) {
            arraySelect = Utilities.qry(activity.getApplicationContext(),
                    "select count(*) as total from cliente_notificacion where cliente_idr = ? and id_huesped = ?",
                    params[0], params[1]);
            // An aggregate count returns one row even when there are no notifications, so in that
            // case the panel shows the total "0".
            return arraySelect.size() > 0 ? "2" : "1";
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
        } else if (result.equals("2")) {
            TextView tvCount = (TextView) activity.findViewById(R.id.tv_notif_count);
            tvCount.setText(arraySelect.get(0).get("total"));
        }
    }
}
