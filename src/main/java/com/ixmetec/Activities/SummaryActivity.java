/*
 * Lists the subtypes of one service type as full-width tappable rows over a background image.
 * onCreate reads the type id, image and description extras, chooses the language, loads the image
 * with AQuery, and runs AsyncTaskSelect on cliente_subtipo_servicio. onPostExecute adds one
 * TextView per row, with a listener built by getListener. Each listener acts on the row's tipo_id
 * and apply_to: it opens ServiceActivity or ExternalServicesActivity for a result, opens
 * WebActivity with a PDF or URL and finishes, or opens ImageActivity. A RESULT_OK coming back for
 * REQUEST_MARK_READ finishes this screen too.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;

public class SummaryActivity extends Activity {
	
	private LinearLayout linear_opciones;
	private ImageView fondo_summary;
	private TextView titulo_servicio;
	private String cliente_tipo_servicio_id;
	private String image_summary;
	private String cliente_tipo_servicio_desc;
	private AQuery aquery;
	private ListView list_forecast;
	/**
	 * Filled by the background task and read on the main thread in onPostExecute.
	 */
	private ArrayList<Dictionary<String, String>> arraySelect;
	private String cod="";
	private String idioma_idr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_summary);
		aquery = new AQuery(this);
		fondo_summary = (ImageView)findViewById(R.id.fondo_summary);
		titulo_servicio = (TextView)findViewById(R.id.titulo_servicio);
		linear_opciones = (LinearLayout)findViewById(R.id.linear_opciones);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cliente_tipo_servicio_id = extras.getString("cliente_tipo_servicio_id");
			image_summary = extras.getString("image_summary");
			cliente_tipo_servicio_desc = extras.getString("cliente_tipo_servicio_desc");
			// A missing or "0" is_private uses the shared CronoActivity.idioma_idr; any other
			// value uses language "0".
			if (extras.getString("is_private") == null || extras.getString("is_private").equals("0")) {
				idioma_idr = CronoActivity.idioma_idr;
			}else{
				idioma_idr="0";
			}
			Log.i("-->SUMMARY ", image_summary+"");
			Log.i("-->SUMMARY ", cliente_tipo_servicio_desc+"");
		}
		
		
		// Encrypted code: prefix + cliente_tipo_servicio_id + idioma
		cod = "005C|"+cliente_tipo_servicio_id+"|"+CronoActivity.idioma_idr;
		// The key is registered on this Utilities instance before encriptar is called on it.
		Utilities util = new Utilities();
		util.addKey("YOUR_ENCRYPTION_KEY");
		cod = util.encriptar(cod);
		Log.i("COD-->", cod);
		
		
		titulo_servicio.setText(cliente_tipo_servicio_desc+"");
        // The path is the base URL resource followed by the file name. If image_summary is null,
        // Java string concatenation appends the text "null".
        String path = getString(R.string.imageurl)+image_summary;
		aquery.id(R.id.fondo_summary).image(path, false, false);
		// type is 2 when apply_to is 2 and 1 otherwise. link is image_pdf for tipo_id 1 or 2, url
		// for 3, and '' otherwise. Only rows with idstatus 1 are returned, in orden order, with
		// the two ? bound to the type id and the language.
		new AsyncTaskSelect().execute("select *, case apply_to when 2 then 2 else 1 end as type, tipo_id as accion, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link  from cliente_subtipo_servicio where cliente_tipo_servicio_id = ? and idstatus = 1 and idioma_idr = ? order by orden", cliente_tipo_servicio_id, idioma_idr);
		
		
	}
	
	/**
	 * Captures one row's values as finals and returns a new listener for that row. The checks are
	 * separate ifs, not else-ifs, but no two conditions can match the same action and apply_to. A
	 * combination that matches none of them, such as action "5", or "6" with apply_to "2", makes
	 * the tap do nothing.
	 */
	private View.OnClickListener getListener(final String cliente_subtipo_servicio_id, final String cliente_subtipo_servicio_desc, final String action, final String idioma_idr, final String image_pdf, final String link, final String apply_to) {
        View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Log.i("action_type", "->"+action+" ->"+apply_to);
                	if (action.equals("4") && apply_to.equals("1")) {
                    	openService(cliente_subtipo_servicio_id, cliente_subtipo_servicio_desc, idioma_idr);
                    }
                	
                	if (action.equals("4") && apply_to.equals("2")) {
						// The extras carry this activity's type id and description, not the tapped
						// row's values.
						Intent extServ =new Intent(SummaryActivity.this, ExternalServicesActivity.class);
						extServ.putExtra("cliente_tipo_servicio_id",cliente_tipo_servicio_id + "");
						extServ.putExtra("cliente_tipo_servicio_desc",cliente_tipo_servicio_desc + "");
						extServ.putExtra("type","2");
						startActivityForResult(extServ, REQUEST_MARK_READ);
                    }
                	
                	// Actions 1 and 2 both open image_pdf under the base URL and differ only in
                	// urlTipo ("2" versus "1"). Action 3 opens the row's link unchanged. Each of
                	// the three finishes this screen after starting WebActivity.
                	if (action.equals("1")) {
                    	String url = getString(R.string.imageurl)+image_pdf;
                		Uri path = Uri.parse(url);
                		
	                    Intent gotoWeb = new Intent(getBaseContext(), WebActivity.class);
	                    gotoWeb.putExtra("urlOpen", "" + path);
	                    gotoWeb.putExtra("urlTipo", "2");
	                    startActivity(gotoWeb);
                    	finish();
	                }
                	if (action.equals("2")) {
                    	String url = getString(R.string.imageurl)+image_pdf;
                		Uri path = Uri.parse(url);
                		
	                    Intent gotoWeb = new Intent(getBaseContext(), WebActivity.class);
	                    gotoWeb.putExtra("urlOpen", "" + path);
	                    gotoWeb.putExtra("urlTipo", "1");
	                    startActivity(gotoWeb);
                    	finish();
	                }					
	                if (action.equals("3")) {
                    	String url = link;
                		Uri path = Uri.parse(url);
                		
	                    Intent gotoWeb = new Intent(getBaseContext(), WebActivity.class);
	                    gotoWeb.putExtra("urlOpen", "" + path);
	                    gotoWeb.putExtra("urlTipo", "2");
	                    startActivity(gotoWeb);
                    	finish();
	                }	
                	// Only apply_to "1" opens the image viewer, with the subtype id and tipo_serv
                	// "2".
                	if (action.equals("6") && apply_to.equals("1")) {
        				Intent nextScreen = new Intent().setClass(SummaryActivity.this, ImageActivity.class);
        				nextScreen.putExtra("svcID", cliente_subtipo_servicio_id);
        				nextScreen.putExtra("idioma_idr", idioma_idr);
        				nextScreen.putExtra("tipo_serv", "2");
        				startActivity(nextScreen);
        			}		
                }			
        };
        return listener;
	}
	
	public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
		ProgressBar pb;
		@Override 
        protected void onPreExecute()
        {
            super.onPreExecute();
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
               
        }
		@Override
		protected String doInBackground(String... strings) {
			if (Utilities.isNetwork()) {
				arraySelect = Utilities.qry(getApplicationContext(),strings[0], Arrays.copyOfRange(strings, 1, strings.length));
				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";    
				}
			} else {
				return "0";
			}
		}
		@Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// Stays 0 unless rows arrived.
			int heightButtons = 0;
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
		 	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 	    // Each row is one sixth of the screen height, so a 1920 px screen gives 320 px
		 	    // rows.
		 	    heightButtons = displayMetrics.heightPixels / 6;
	 	    
				for (int i = 0; i < arraySelect.size(); i++) {
					Log.i("SERVI-->", ""+arraySelect.get(i).get("cliente_subtipo_servicio_desc"));
					Log.i("SERVI-->", ""+arraySelect.get(i).get("cliente_tipo_servicio_id"));
					TextView nButon = new TextView(SummaryActivity.this);
					nButon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightButtons));
					nButon.setText(""+arraySelect.get(i).get("cliente_subtipo_servicio_desc"));
					nButon.setTextColor(Color.WHITE);
					
					nButon.setGravity(Gravity.CENTER);
									
					// Padding in pixels: 10 left and right, 30 top and bottom.
					nButon.setPadding(10, 30, 10, 30);
					nButon.setTextAppearance(SummaryActivity.this, R.style.SubMenuStyle);
					// The row's tipo_id is passed as the action, and the language is read from
					// CronoActivity.idioma_idr at the moment the row is built.
					nButon.setOnClickListener(SummaryActivity.this.getListener(arraySelect.get(i).get("cliente_subtipo_servicio_id"),arraySelect.get(i).get("cliente_subtipo_servicio_desc"),arraySelect.get(i).get("tipo_id"),CronoActivity.idioma_idr,arraySelect.get(i).get("image_pdf"),arraySelect.get(i).get("link"),arraySelect.get(i).get("apply_to")));
					
					linear_opciones.addView(nButon);
					linear_opciones.setGravity(Gravity.CENTER);

				}	
				
			}
		}
    }
	
	/**
	 * The subtype id and description are sent under the cliente_tipo_* extra names, and tipo_ser
	 * "2" makes ServiceActivity filter on cliente_subtipo_servicio_id.
	 */
	private void openService(String cliente_subtipo_servicio_id,String cliente_subtipo_servicio_desc, String idioma){
		Intent intent =new Intent(this, ServiceActivity.class);
			intent.putExtra("cliente_tipo_servicio_id", "" + cliente_subtipo_servicio_id);
			intent.putExtra("cliente_tipo_servicio_desc", "" + cliente_subtipo_servicio_desc);
			intent.putExtra("idioma_idr", "" + idioma);
			intent.putExtra("tipo_ser","2");
		startActivityForResult(intent,REQUEST_MARK_READ);
		
	}
	/**
	 * Static constant, so its position after the methods that use it makes no difference.
	 */
	private final static int REQUEST_MARK_READ = 123;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ServiceActivity's home button returns RESULT_OK, which closes this screen as well. A
		// plain back press returns the default RESULT_CANCELED, which keeps it open.
		if (requestCode == REQUEST_MARK_READ) {
		    if (RESULT_OK == resultCode) {
		    	finish();
		    }
		}
	}
}
