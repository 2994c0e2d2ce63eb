/*
 * Shows the menu entries of one service as a list. onCreate starts a background query only when
 * the intent has extras. The query is filtered by the language id in CronoActivity.idioma_idr, by
 * the "id_servicio" extra and by the fixed type 46. AsyncTaskSelect stores the rows in arraySelect
 * and returns a status string. onPostExecute then either shows a toast, closes the screen when
 * there are no rows, or attaches a MenuAdapter. The adapter reads arraySelect directly in getCount
 * and getView, so it may only be created after the query has filled that list.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;

public class MenuActivity extends Activity {

    private ListView listMenu;
    private MenuAdapter adapter;
    /**
     * Query rows, one Dictionary per row keyed by column name. doInBackground writes it on the
     * worker thread, and the adapter reads it on the UI thread after onPostExecute.
     */
    private ArrayList<Dictionary<String,String>> arraySelect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        Bundle bundle = getIntent().getExtras();
        // Without extras no query starts, so the progress bar never appears and the list gets no
        // adapter.
        if(bundle != null) {
            // The two trailing arguments fill the ? placeholders in order: the language id first,
            // then the service id.
            new AsyncTaskSelect().execute("SELECT idcarta_servicios_cliente, renglon1_carta_servicios_cliente, renglon2_carta_servicios_cliente," +
                    "renglon3_carta_servicios_cliente, precio_carta_servicios_cliente, idcarta_servicios_tipo_cliente FROM carta_servicios_cliente " +
                    "WHERE idioma_idr=? AND id_servicio=? AND idcarta_servicios_tipo_cliente = 46", CronoActivity.idioma_idr, bundle.getString("id_servicio"));
        }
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
            if(Utilities.isNetwork()) {
                // params[0] is the SQL, and the rest of params become bind values; for example
                // execute(sql, "2", "15") passes {"2", "15"}.
                arraySelect = Utilities.qry(getApplicationContext(), params[0], Arrays.copyOfRange(params, 1, params.length));
                // The status strings are "0" for no network, "1" for an empty result and "2" for
                // rows. onPostExecute compares against these exact strings.
                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if(result.equals("0")){
                Toast.makeText(getApplicationContext(),"Sin conexión a Internet",Toast.LENGTH_SHORT).show();
            }else if(result.equals("1")){
                Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
                // With no rows the screen closes itself instead of showing an empty list.
                finish();
            }else if(result.equals("2")){
                // The ListView is looked up and given its adapter only on success.
                listMenu = (ListView)findViewById(R.id.list_menu);
                adapter = new MenuAdapter();
                listMenu.setAdapter(adapter);
            }
        }
    }

    private class MenuAdapter extends BaseAdapter{

        private LayoutInflater mLayoutInflater;

        MenuAdapter(){
            mLayoutInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return arraySelect.size();
        }

        @Override
        public Object getItem(int position) {
            return arraySelect.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled. Its TextViews are kept in the
            // tag, so a reused row skips findViewById.
            if(convertView==null){
                convertView = mLayoutInflater.inflate(R.layout.row_menu,parent,false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_option);
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_precio);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String op1 = arraySelect.get(position).get("renglon1_carta_servicios_cliente");
            String op2 = arraySelect.get(position).get("renglon2_carta_servicios_cliente");
            String op3 = arraySelect.get(position).get("renglon3_carta_servicios_cliente");
            String precio = arraySelect.get(position).get("precio_carta_servicios_cliente");
            // Joins the three lines with ", ", for example "Soup, Salad, Bread". A column missing
            // from the Dictionary comes back null and is shown as the text "null".
            holder.tvName.setText(op1+", "+op2+", "+op3);
            // Prefixes the price with "$ ", so "120" shows as "$ 120".
            holder.tvDescription.setText("$ "+precio);
            return convertView;
        }

        class ViewHolder{
            TextView tvName;
            TextView tvDescription;
        }
    }
}
