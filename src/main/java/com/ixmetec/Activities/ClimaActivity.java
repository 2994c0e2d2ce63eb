/*
 * Shows the coming days' weather for the current client, one two-line row per day. onCreate finds
 * the list view and starts AsyncTaskSelect with the client id from Utilities.getClienteIdr. The
 * task shows the pb_wait spinner and queries cliente_clima off the UI thread for rows dated today
 * or later. It turns each row into an entry of the shared forecast list and returns a status
 * string, which onPostExecute turns into a toast or a SimpleAdapter on that list.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;

// The hotel's weather forecast, one row a day
public class ClimaActivity extends Activity {

    private ListView list_forecast;
    /**
     * Each map is one row: "dia" holds the date and description and "temp" the minimum and
     * maximum, the two keys that onPostExecute binds to text1 and text2.
     */
    private ArrayList<HashMap<String, String>> forecast = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // window is already built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clima);
        list_forecast = (ListView) findViewById(R.id.list_forecast);
        new AsyncTaskSelect().execute(Utilities.getClienteIdr(this));
    }

    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The task reports with three codes: "0" means no network, "1" means the query gave no
            // rows, and "2" means rows were loaded into forecast.
            if (!Utilities.isNetwork()) {
                return "0";
            }
            ArrayList<Dictionary<String, String>> arraySelect = Utilities.qry(getApplicationContext(),
                    "select fecha, descripcion, temp_min, temp_max from cliente_clima where cliente_idr = ? and fecha >= DATE(now()) order by fecha",
                    params[0]);
            for (Dictionary<String, String> row : arraySelect) {
                HashMap<String, String> dia = new HashMap<String, String>();
                dia.put("dia", row.get("fecha") + "  " + row.get("descripcion"));
                // For example, temp_min 18 and temp_max 27 give "18° / 27°".
                dia.put("temp", row.get("temp_min") + "° / " + row.get("temp_max") + "°");
                forecast.add(dia);
            }
            return forecast.size() > 0 ? "2" : "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else {
                // The adapter reads forecast directly, and that list was filled on the background
                // thread before this callback ran.
                list_forecast.setAdapter(new SimpleAdapter(ClimaActivity.this, forecast, android.R.layout.simple_list_item_2,
                        new String[]{"dia", "temp"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }
    }
}
