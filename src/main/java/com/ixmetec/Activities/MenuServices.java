/*
 * Sends one encrypted request when the screen opens and reports the outcome in a toast. onCreate
 * builds a pipe-separated code from a fixed prefix, the client id and the current language id. It
 * encrypts that code with a Utilities instance that was given a key, then passes the result to
 * AsyncTaskSelect. The task posts the code to a service off the UI thread, and any non-empty JSON
 * reply is treated as success.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import org.json.JSONObject;

public class MenuServices extends Activity {

    private String cod;
    private Utilities util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_services);

        // With client "7" and language "2" this gives "003B|7|2" before encryption.
        cod = "003B|"+Utilities.getClienteIdr(this)+"|"+CronoActivity.idioma_idr;
        util = new Utilities();
        util.addKey("ENCRYPTION_KEY_PLACEHOLDER");
        // addKey and encriptar run on the same util instance, and the key is added first.
        cod = util.encriptar(cod);
        new AsyncTaskSelect().execute(cod);
    }

    public class AsyncTaskSelect extends AsyncTask<String, Void, JSONObject> {

        ProgressBar pb;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if(Utilities.isNetwork()) {
                // A null result from this call is handled in onPostExecute the same way as having
                // no network.
                jsonObject = Utilities.callPostService(getApplicationContext(),null,params[0]);
                return jsonObject;
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // This task never assigns pb, so the null check keeps onPostExecute from dereferencing
            // it.
            if(pb != null){
                pb.setVisibility(View.GONE);
            }
            // A null result (no network or no reply) and an empty JSON object both show "Sin
            // resultados". An object with at least one key shows the success message.
            if(result != null && result.length()>0){
                Log.i("result","-->"+result);
                Toast.makeText(getApplicationContext(),"Reserva realizada correctamente",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
