/*
 * Shows one category of external services under its description as the title. The launching intent
 * supplies both the category description and its id. The task queries the category's services in
 * the current language off the UI thread, ordered by cs.orden, and fills servicios. onPostExecute
 * then shows a toast or binds servicios to list_services. The list is written in doInBackground
 * and read in onPostExecute after it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;

// A category of services outside the hotel: its title and its services
public class ExternalServicesActivity extends Activity {

    /**
     * Each map is one row, with "nombre" bound to text1 and "descripcion" bound to text2.
     */
    private ArrayList<HashMap<String, String>> servicios = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_external_services);
        // The launching intent has to carry cliente_tipo_servicio_desc for the title and
        // cliente_tipo_servicio_id for the query.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.titulo_servicio)).setText(extras.getString("cliente_tipo_servicio_desc"));
        // These three values are in the order of the query's three placeholders: client id,
        // language id and category id. CronoActivity.idioma_idr is read at the moment the task
        // starts.
        new AsyncTaskSelect().execute(Utilities.getClienteIdr(this), CronoActivity.idioma_idr,
                extras.getString("cliente_tipo_servicio_id"));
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
            if (!Utilities.isNetwork()) {
                return "0";
            }
            // The params array is passed whole as the bind values, so its order must keep matching
            // the placeholders.
            ArrayList<Dictionary<String, String>> arraySelect = Utilities.qry(getApplicationContext(),
                    "select csi.nombre_servicio, csi.descripcion_servicio from cliente_servicio cs, cliente_servicio_idioma csi"
                            + " where cs.id_servicio = csi.id_servicio and cs.cliente_idr = ? and csi.idioma_idr = ?"
                            + " and csi.cliente_tipo_servicio_id = ? order by cs.orden",
                    params);
            for (Dictionary<String, String> row : arraySelect) {
                HashMap<String, String> servicio = new HashMap<String, String>();
                servicio.put("nombre", row.get("nombre_servicio"));
                servicio.put("descripcion", row.get("descripcion_servicio"));
                servicios.add(servicio);
            }
            // Returns "2" when at least one service was found and "1" when none was; "0" above
            // means no network.
            return servicios.size() > 0 ? "2" : "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            // Only result "2" builds the list, so on the other two codes list_services keeps
            // whatever it showed before.
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else {
                ((ListView) findViewById(R.id.list_services)).setAdapter(new SimpleAdapter(ExternalServicesActivity.this, servicios,
                        android.R.layout.simple_list_item_2, new String[]{"nombre", "descripcion"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }
    }
}
