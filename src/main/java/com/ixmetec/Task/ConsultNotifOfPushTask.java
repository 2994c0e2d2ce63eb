/*
 * Looks up one notification off the UI thread and shows its title and message in an AlertDialog on
 * the given activity. Callers pass the client id, the guest id and the notification id, in the
 * order of the query's placeholders. The rows are kept in arraySelect between doInBackground and
 * onPostExecute.
 */
package com.ixmetec.Task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

// Shows the notification that a push message names (idMsg) in a dialog
public class ConsultNotifOfPushTask extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private ArrayList<Dictionary<String, String>> arraySelect;

    public ConsultNotifOfPushTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // The task reports with three codes: "0" means no network, "1" means no matching
        // notification, and "2" means one was found.
        if (Utilities.isNetwork()) {
            arraySelect = Utilities.qry(activity.getApplicationContext(),
                    "select titulo, mensaje from cliente_notificacion where cliente_idr = ? and id_huesped = ? and id_notificacion = ?",
                    params[0], params[1], params[2]);
            return arraySelect.size() > 0 ? "2" : "1";
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
        } else if (result.equals("1")) {
            Toast.makeText(activity.getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
        } else if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(arraySelect.get(0).get("titulo"))
                    .setMessage(arraySelect.get(0).get("mensaje"))
                    .setNeutralButton("OK", null)
                    .show();
        }
    }
}
