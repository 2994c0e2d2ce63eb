/*
 * Shows the options of one service as tappable rows and opens each option's document or link in
 * WebActivity. onCreate reads the service id and image name from the launching intent and loads
 * the background image from a URL built from a string resource plus that image name. It then runs
 * AsyncTaskSelect with a query bound to service, language and client. When rows come back,
 * onPostExecute adds one TextView per row to the scroll container, and getListener chooses each
 * row's target from its tipo_id. Rows pass from the worker thread to the UI thread through the
 * arraySelect field.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;

/*
 * Objetivo:Activity que muestra el contenido de un arreglo en un Scroll
 * */

public class SummaryMenuActivity extends Activity {


    //Declaracion de variables
    private TextView titulo_servicio;
    private ImageView fondo_summary;
    private String id_servicio;
    private String image_summary;
    /**
     * Option rows keyed by column name; written in doInBackground, then read in onPostExecute for
     * labels and listener values.
     */
    private ArrayList<Dictionary<String, String>> arraySelect;
    private AQuery aquery;
    private ListView list_forecast;
    private LinearLayout linear_opciones,linear_scroll_op;
    private String cod;
    private ScrollView scroll_opciones;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_summary_menu);



        aquery = new AQuery(this);

        fondo_summary = (ImageView) findViewById(R.id.fondo_summary);

        titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);

        linear_opciones = (LinearLayout) findViewById(R.id.linear_opciones);

        linear_scroll_op = (LinearLayout) findViewById(R.id.linear_scroll_op);

        scroll_opciones = (ScrollView) findViewById(R.id.scroll_opciones);

        ////////////////////////////PARAMETROS///////////////////////////////////////////////////
        Bundle extras = getIntent().getExtras();
        // Without extras both values stay null, so the image URL below gets the text "null"
        // appended through string concatenation.
        if (extras != null) {
            id_servicio = extras.getString("id_servicio");
            image_summary = extras.getString("imagen_menu");
        }
        //Image resource
        new AQuery(this).id(R.id.fondo_summary_menu).image(getString(R.string.imageurl)+image_summary,false,false);

        //CONSULTA DE OPCIONES DEL SERVICIO
        String query = "select *, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link from carta_servicios_tipo_cliente " +
                    "where idstatus = 1 and id_servicio=? and idioma_idr = ?" +
                    " and cliente_idr = ? order by orden ";

        // The first argument is the SQL and the rest bind to its three placeholders in order:
        // service id, the language id held statically by CronoActivity, and the client id. The
        // computed link column is image_pdf for tipo_id 1 or 2, url for 3, and empty otherwise.
        new AsyncTaskSelect().execute(query, id_servicio, CronoActivity.idioma_idr, Utilities.getClienteIdr(this));

    }

    //ASYNCTASK PARA OPCIONES DEL SERVICIO
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout's shared progress bar stays visible until onPostExecute hides it,
            // whatever the result code.
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... par) {
            String resultado;
            if(Utilities.isNetwork())
            {
                // copyOfRange drops the SQL so only the bind values are passed; execute(query,
                // "5", "1", "3") yields ["5", "1", "3"].
                SummaryMenuActivity.this.arraySelect = Utilities.qry(getApplicationContext(), par[0], Arrays.copyOfRange(par, 1, par.length));
                if(SummaryMenuActivity.this.arraySelect.size() > 0)
                {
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
            int i;
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            } else if (result.equals("2")) {



                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                // Each option is one sixth of the screen height; a 1920 px tall display gives 320
                // px rows, so six options fill the screen and more scroll.
                height = height /6;

                for( i=0;i<SummaryMenuActivity.this.arraySelect.size();i++){
                    TextView op = new TextView(SummaryMenuActivity.this);
                    op.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    // Prefixing with an empty string shows a missing column as the text "null"
                    // instead of passing null to setText.
                    op.setText(""+arraySelect.get(i).get("carta_servicios_tipo_desc"));
                    op.setTextColor(Color.WHITE);
                    op.setGravity(Gravity.CENTER);
                    op.setPadding(10, 30, 10, 30);
                    op.setTextAppearance(SummaryMenuActivity.this, R.style.SubMenuStyle);
                    // The listener captures this row's values when it is created, so each view
                    // opens its own target regardless of later changes to arraySelect.
                    op.setOnClickListener(getListener(arraySelect.get(i).get("image_pdf"),arraySelect.get(i).get("link"),arraySelect.get(i).get("tipo_id")));
                    linear_scroll_op.addView(op);
                    linear_scroll_op.setGravity(Gravity.CENTER);

                }
            }
        }
    }

    /**
     * Maps tipo_id to an action: "1" opens imageurl plus image_pdf with urlTipo "2", "2" opens the
     * same address with urlTipo "1", "3" opens the row's link with urlTipo "2", and "4" or any
     * other value does nothing. action must be non-null because equals is called on it.
     */
    private View.OnClickListener getListener(final String image_pdf, final String link, final String action) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (action.equals("1")) {
                    // The string is parsed to a Uri and turned back into a string for the extra,
                    // so WebActivity receives the concatenated address.
                    Uri uri = Uri.parse(""+getString(R.string.imageurl)+image_pdf);
                    Intent intent = new Intent(SummaryMenuActivity.this.getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", "" + uri);
                    intent.putExtra("urlTipo", "2");
                    startActivity(intent);
                }

                if (action.equals("2")) {
                    Uri uri = Uri.parse(""+getString(R.string.imageurl)+image_pdf);
                    Intent intent = new Intent(SummaryMenuActivity.this.getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", "" + uri);
                    intent.putExtra("urlTipo", "1");
                    startActivity(intent);
                }

                if (action.equals("3")) {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(SummaryMenuActivity.this.getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", "" + uri);
                    intent.putExtra("urlTipo", "2");
                    startActivity(intent);
                }

                if (action.equals("4")) {

                }
            }
        };

    }




}
