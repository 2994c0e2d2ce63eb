/*
 * Lists the current guest's reservations from today onwards. onCreate sets the title from the
 * "tit_res" extra. It then starts a query that joins reservations, guests and service names,
 * filtered by client id, language id and the guest id stored in preferences, ordered by date. The
 * background task converts the rows into MyReservModel items through populateList. onPostExecute
 * hands that list to MyReservAdapter. The query runs whether or not extras are present.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.Adapter.MyReservAdapter;
import com.ixmetec.Model.MyReservModel;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class MyReservationActivity extends Activity {
    private TextView tv_fecha,tv_time,tv_confirma, et_fecha, et_time, et_lugar;
    private TextView titulo_servicio;
    private String type, et_confirma, et_unconfirm;
    private AQuery aquery;

    private ArrayList<Dictionary<String,String>> arraySelect;
    private ArrayList<MyReservModel> myReservModelList;
    private LinearLayout linear_reservaciones;
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reservation);
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        aquery = new AQuery(this);
        titulo_servicio = (TextView)findViewById(R.id.titulo_servicio);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // If the extra is missing, concatenating with "" shows the text "null".
            titulo_servicio.setText("" + bundle.getString("tit_res"));

        }
        // The condition chr.fecha_reserva >= DATE(now()) keeps only reservations from today on,
        // earliest first. The client, language and guest values are written straight into the SQL
        // text.
        new AsyncTaskSelect().execute("SELECT chr.*, csi.nombre_servicio, ch.* FROM cliente_huesped_reservaciones chr, cliente_huesped ch,  cliente_servicio_idioma csi where " +
                "chr.id_huesped = ch.id_huesped and ch.cliente_idr ="+Utilities.getClienteIdr(getApplicationContext())+" and " +
                "csi.idioma_idr = "+CronoActivity.idioma_idr+" and ch.id_huesped = "+prefs.getString("id_huesped","")+" " +
                "and chr.id_servicio = csi.id_servicio  and " +
                "ch.id_huesped = chr.id_huesped and chr.fecha_reserva >= DATE(now()) order by fecha_reserva"
        );

    }

    /**
     * Builds a fresh list on every call. Each model takes the date, time, service name and status,
     * in that order. A missing column becomes null.
     */
    private void populateList(ArrayList<Dictionary<String,String>> arraySelect) {
        myReservModelList = new ArrayList<>();

        for(int i =0; i < arraySelect.size();i++){

            // Logs each reservation date.
            Log.i("Fecha->", "" + arraySelect.get(i).get("fecha_reserva"));

            MyReservModel item = new MyReservModel(arraySelect.get(i).get("fecha_reserva"), arraySelect.get(i).get("hora_reserva"),
                    arraySelect.get(i).get("nombre_servicio"), arraySelect.get(i).get("id_status"));
            myReservModelList.add(item);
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
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);
                if(arraySelect.size()>0){
                    // The list is built on the worker thread and read only in onPostExecute, after
                    // this method returns.
                    populateList(arraySelect);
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
                // Unlike MenuActivity, an empty result keeps the screen open.
                Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
            }else if(result.equals("2")){
                ListView listaMyRes = (ListView) findViewById(R.id.list_my_reserv);
                // The adapter receives the list built in populateList.
                listaMyRes.setAdapter(new MyReservAdapter(MyReservationActivity.this,1,myReservModelList));
            }
        }
    }
}
