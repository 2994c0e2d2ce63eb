/*
 * Lists the active hotels (client rows) and, when one is tapped, stores that client's data in the
 * "prefs" preferences and moves to language selection or the main screen. onCreate starts
 * AsyncTaskSelect. Its doInBackground fills verHotelesModelList and idHotel through populateList,
 * and its onPostExecute binds the list and a click handler. A tap turns the list position into a
 * client id through idHotel and runs AsyncTaskWifiLogin with a query for that id. The two
 * collections are parallel: idHotel[i] is the id of the hotel named at position i.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.Adapter.VerHotelesAdapter;
import com.ixmetec.Model.VerHotelesModel;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class VerHotelesActivity extends Activity {

    private TextView et_time, et_fecha, tv_time, tv_fecha, titulo_servicio;
    private LinearLayout linear_reservaciones;
    private SharedPreferences prefs;
    private String type, et_confirma, et_unconfirm;
    private ArrayList<Dictionary<String, String>> arraySelect;
    private AQuery aquery;
    private TextView et_lugar;
    /**
     * Client ids in the same order as verHotelesModelList, so a ListView position indexes directly
     * into this array.
     */
    private int[] idHotel;
    private ArrayList<VerHotelesModel> verHotelesModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_ver_hoteles);

        // The returned preferences are not kept, so the prefs field stays null; the login task
        // fetches "prefs" again by name.
        getSharedPreferences("prefs", MODE_PRIVATE);

        aquery = new AQuery(this);

        titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);

        ////////////////////////////PARAMETROS///////////////////////////////////////////////////
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing tit_res extra shows the title as the text "null" because of the string
            // prefix.
            titulo_servicio.setText(""+extras.getString("tit_res"));
        }


        //qry que devuelve todos los hoteles
        String query = "select * from cliente where idstatus = 1 order by 2";
        new AsyncTaskSelect().execute(query);
    }

    /*
    // Populate List using an ArrayList - Each VerHotelesModel object holds the data for one row of ListView
    //The ArrayList is used as the data source for the ListView
    */
   private void populateList(ArrayList<Dictionary<String, String>> myList){

        //Array que contendra todos los hoteles
        verHotelesModelList = new ArrayList<VerHotelesModel>();
        // Called from doInBackground, so both collections are rebuilt on the worker thread before
        // onPostExecute reads them.
        idHotel = new int[myList.size()];

        for (int i=0; i<myList.size();i++){
            VerHotelesModel verHotelesModel = new VerHotelesModel(myList.get(i).get("cliente_nombre"));
            verHotelesModelList.add(verHotelesModel);
            // cliente_idr must be a numeric string; a null or non-numeric value makes parseInt
            // throw NumberFormatException and aborts the background step.
            idHotel[i]=Integer.parseInt(myList.get(i).get("cliente_idr"));
        }
    }


    //ASYNCTASK LOGIN_WI-FI
    public class AsyncTaskWifiLogin extends AsyncTask<String, Void, String> {
        ProgressBar pb;
        /**
         * This local list shadows the activity's arraySelect, so the login result leaves the hotel
         * rows untouched.
         */
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... par) {
            String resultado;
            if(Utilities.isNetwork())
            {

                // The client id is already part of the SQL text, so no bind values are passed.
                arraySelect = Utilities.qry(getApplicationContext(), par[0]);

                if(arraySelect.size() > 0)
                    resultado = "2";
                else
                    resultado = "1";
            }
            else
            {
                resultado = "0";
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {
                Log.i("WifiLogin", "-->DAtos");
                SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Resets the guest entries to placeholders ("0" for the id, a single space for
                // text) and then copies the client columns from the first returned row only.
                editor.putString("id_huesped", "0");
                editor.putString("nombre_huesped", " ");
                editor.putString("cuarto_huesped", " ");
                editor.putString("fecha_ingreso", " ");
                editor.putString("fecha_egreso", " ");
                editor.putString("cliente_idr", ""+arraySelect.get(0).get("cliente_idr"));
                editor.putString("cliente_nombre", ""+arraySelect.get(0).get("cliente_nombre"));
                editor.putString("color_titulo", ""+arraySelect.get(0).get("color_titulo"));
                editor.putString("color_texto", ""+arraySelect.get(0).get("color_texto"));
                editor.putString("color_fondo", ""+arraySelect.get(0).get("color_fondo"));
                editor.putString("cliente_tipo_acceso", ""+arraySelect.get(0).get("cliente_tipo_acceso"));
                // commit writes synchronously, so the next activity can read these values as soon
                // as it starts.
                editor.commit();

                boolean isLanguageSelected = settings.getBoolean("isLanguageSelected", false);
                // Without a chosen language this activity stays in the back stack under
                // LanguageActivity; otherwise CronoActivity gets the stored idioma_idr (default
                // "0") and this activity finishes.
                if (!isLanguageSelected) {
                    Intent intent = new Intent(VerHotelesActivity.this, LanguageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VerHotelesActivity.this, CronoActivity.class);
                    intent.putExtra("idioma_idr", "" + settings.getString("idioma_idr", "0"));
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

    //ASYNCTASK PARA LISTA DE HOTELES
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... par) {
            String resultado;
            if(Utilities.isNetwork())
            {
                arraySelect = Utilities.qry(getApplicationContext(), par[0]);
                if(arraySelect.size() > 0)
                {
                    populateList(arraySelect);
                    resultado = "2";
                }
                else
                {
                    resultado = "1";
                }
            }
            else
            {
                resultado = "0";
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {

                final ListView lv_hoteles = (ListView) findViewById(R.id.list_my_reserv);

                VerHotelesAdapter verHotelesAdapter = new VerHotelesAdapter(VerHotelesActivity.this,1,verHotelesModelList);
                lv_hoteles.setAdapter(verHotelesAdapter);

                lv_hoteles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is valid for idHotel because both the array and the adapter's
                        // list were built from the same rows in the same order.
                        Log.i("LISTA", "-->CLICK"+idHotel[position]);
                        //qry que verifica COMO ES EL LOGIN
                        String query =  "select c.* from cliente c where c.cliente_idr ="+idHotel[position]+"";
                        new AsyncTaskWifiLogin().execute(query);
                    }

                });
            }
        }
    }
}
