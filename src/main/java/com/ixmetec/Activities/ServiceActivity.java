/*
 * Shows a swipeable set of service pages for one service type or subtype, with a row of dot
 * indicators under them. onCreate reads the intent extras, picks one of two SQL queries by the
 * "tipo_ser" extra, and starts AsyncTaskSelect, which runs the query off the main thread and
 * stores the rows in the shared arraySelect field. When rows come back, onPostExecute builds the
 * PagerAdapter over arraySelect, sets NUM_PAGES, creates the dots and highlights the first one.
 * After that, each page change calls selectDot. The home image sets RESULT_OK before finishing, so
 * a caller that waits for a result can close as well.
 */
package com.ixmetec.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.List;

public class ServiceActivity extends FragmentActivity {
	 
	 /** The view pager widget, which handles animation and allows swiping horizontally between services. */
	 private ViewPager pager;
	 
	 /** The pager widget's adapter. */
	 private PagerAdapter adapter;
	
	 private ImageView goHome;
	 /**
	  * Query rows, one dictionary of column name to value per service page. It is written in
	  * doInBackground and read by the adapter, so it stays null until the task has finished.
	  */
	 private ArrayList<Dictionary<String, String>> arraySelect;
	 /**
	  * Page count, which is zero until rows arrive. addDots and selectDot both loop up to it, so
	  * it must be set before either of them runs.
	  */
	 private int NUM_PAGES = 0;
	 /**
	  * One indicator image per page, in page order. selectDot looks each one up by its page
	  * position.
	  */
	 private List<ImageView> dots;
	 /**
	  * Screen width in pixels, handed to every FragmentService page.
	  */
	 private int screenW;
	 private LinearLayout dotsContainer;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service);
        goHome = (ImageView)findViewById(R.id.home);
        SharedPreferences p = getSharedPreferences("prefs", MODE_PRIVATE);
		dotsContainer = (LinearLayout)findViewById(R.id.content_dots);
		// The preference stores a hex colour without the leading "#", so one is prefixed here. The
		// default "000000" gives a black background.
		dotsContainer.setBackgroundColor(Color.parseColor("#"+p.getString("color_fondo", "000000")));
        goHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so that the activity which started this one for
				// a result receives RESULT_OK. SummaryActivity finishes itself on that result.
				setResultOkSoSecondActivityWontBeShown();
				finish();	
			}
		});
        screenW = 0;
		Point screenSize = new Point();	        	
	    WindowManager wm = getWindowManager();

	    
	    // Display.getSize is only available from HONEYCOMB_MR2 (API 13), so older devices read the
	    // width through the deprecated getWidth.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2) {
	    	Display dd = wm.getDefaultDisplay(); 
	   	 	dd.getSize(screenSize);
	   	 	screenW = screenSize.x;		        	
	    }
	    else {
	   	 Display dd = wm.getDefaultDisplay();
	   	 screenW = dd.getWidth();
	    }
        
        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	// The language defaults to the passed idioma_idr. When "is_private" is present and not
        	// "0", the language is forced to "0". For example, "1" gives idioma "0", while "0" or
        	// a missing value keeps idioma_idr.
        	String idioma = extras.getString("idioma_idr");
	        if(extras.getString("is_private") != null){
	        	if (extras.getString("is_private").equals("0")) {
	        		idioma = extras.getString("idioma_idr");
	        	}else{
	        		idioma = "0";
	        	}
	        }
	        // The "tipo_ser" extra must be present, because equals is called on it. "1" selects
	        // the query filtered by cliente_tipo_servicio_id, and any other value, such as the "2"
	        // SummaryActivity sends, selects the one filtered by subtype.
	        if (extras.getString("tipo_ser").equals("1")) {
	        	
		        // The three ? placeholders are bound in order to the client id, the language and
		        // the type id. coalesce turns null columns into '' so the row dictionaries hold
		        // strings. When reserva_servicio is 3, idqblox_empleado carries the count of chat
		        // groups for the service; otherwise it is ''.
		        String q = "select cs.id_servicio, "
						+"csi.cliente_tipo_servicio_id, "
						+"cs.dia_servicio, "
						+"cs.hora_servicio, "
						+"csi.nombre_servicio,  "
		        		+"csi.descripcion_servicio, "
		        		+"csi.ubicacion_servicio, "
						+"cs.reserva_servicio, "
						+"cs.menu_servicio,  "
		        		+" coalesce(cs.imagen_servicio,'') as imagen_servicio, "
		        		+"cs.correo_reserva_servicio,  "
						+" coalesce(csi.imagen_menu,'') as imagen_menu, "
						+"coalesce(csi.btn_menu,'') as btn_menu,  "
						+" coalesce(cs.imagen_servicio_2,'') as imagen_servicio2, "
						+"coalesce(cs.imagen_servicio_3,'') as imagen_servicio3, "
						+ " coalesce(cs.video_servicio,'') as video_servicio, "
						+"coalesce(csi.btn_reservacion,'') as btn_reservacion, "
						+" coalesce(csi.texto_reservacion,'') as texto_reservacion, "
						+"coalesce(csi.texto_color_reservacion,'') as texto_color_reservacion,"
						+" coalesce(csi.hora_reservacion,'') as hora_reservacion, "
						+"coalesce(csi.horaini_reservacion,'') as horaini_reservacion, "
						+" coalesce(csi.horafin_reservacion,'') as horafin_reservacion, "
						+ " coalesce(csi.horaini_chat,'') as horaini_chat,"
						+" coalesce(csi.horafin_chat,'') as horafin_chat,  "
						+" coalesce(idpblox_servicio,'') as idpblox_servicio, "
						+" case when reserva_servicio = 3 then coalesce((SELECT ''+count(*)"
						+" FROM cliente_grupo_chat "
						+" WHERE id_servicio = cs.id_servicio),'')"
						+" else '' end as idqblox_empleado "
		        		+" from cliente_servicio cs, cliente_servicio_idioma csi "
		        		+"where cs.id_servicio = csi.id_servicio "
		        		+" and cs.cliente_idr = ? and csi.idioma_idr = ?"
		        		+"  and csi.cliente_tipo_servicio_id = ?"
		        		+" order by cs.orden ";
			        Log.i("HraIni3", "Q->"+q);
			        // The strings after the query are the bind values, in placeholder order.
			        new AsyncTaskSelect().execute(q, Utilities.getClienteIdr(this), idioma, extras.getString("cliente_tipo_servicio_id"));
	        } else {	        
		        // Same columns in a different order, filtered by cliente_subtipo_servicio_id.
		        // idqblox_empleado is built with GROUP_CONCAT over the employee ids of that
		        // service's chat groups with grupo_tipo 1 and grupo_status 1, and falls back to
		        // ''.
		        String q = "select cs.id_servicio, "
		        		+"cs.dia_servicio, "
		        		+"cs.hora_servicio, "
		        		+"csi.nombre_servicio,  "
				        +"csi.descripcion_servicio, "
				        +"csi.ubicacion_servicio, "
						+"cs.reserva_servicio, "
						+"cs.menu_servicio,"
						+" coalesce(cs.imagen_servicio,'') as imagen_servicio, "
						+" coalesce(cs.imagen_servicio_2,'') as imagen_servicio2, "
						+"coalesce(cs.imagen_servicio_3,'') as imagen_servicio3,"
						+ "coalesce(cs.video_servicio,'') as video_servicio, "
						+" cs.correo_reserva_servicio, "
						+"coalesce(csi.imagen_menu,'') as imagen_menu, "
						+"coalesce(csi.btn_menu,'') as btn_menu, "
						+" coalesce(csi.btn_reservacion,'') as btn_reservacion, "
						+" coalesce(csi.texto_reservacion,'') as texto_reservacion, "
						+"coalesce(csi.texto_color_reservacion,'') as texto_color_reservacion, "
						+"coalesce(csi.hora_reservacion,'') as hora_reservacion, "
						+" coalesce(csi.horaini_reservacion,'') as horaini_reservacion, "
						+"coalesce(csi.horafin_reservacion,'') as horafin_reservacion, "
						+" coalesce(csi.horaini_chat,'') as horaini_chat, "
						+"coalesce(csi.horafin_chat,'') as horafin_chat,  "
						+" coalesce(idpblox_servicio,'') as idpblox_servicio, "
						+" case when reserva_servicio = 3 || reserva_servicio = 0 then  "
						+" coalesce((SELECT GROUP_CONCAT(idqblox_empleado) " 
				        +"     FROM cliente_grupo_chat cgh, cliente_empleado ce "
				        +"    WHERE cgh.id_servicio = cs.id_servicio and cgh.grupo_tipo = 1 and cgh.grupo_status = 1"
				        +"     and cgh.grupo_ocupante_id = ce.id_empleado),'') "
		        		+"  else '' " 
		        		+" end as idqblox_empleado " 
		        		+" from cliente_servicio cs, cliente_servicio_idioma csi " 
		        		+" where cs.id_servicio = csi.id_servicio and cs.cliente_idr = ? and csi.idioma_idr = ?"
		        		+" and csi.cliente_subtipo_servicio_id = ?"
		        		+" order by cs.orden";
		        
		        // The fourth value still comes from the extra named cliente_tipo_servicio_id.
		        // SummaryActivity.openService fills that extra with a subtype id.
		        new AsyncTaskSelect().execute(q, Utilities.getClienteIdr(this), idioma, extras.getString("cliente_tipo_servicio_id"));
	        }
        }
	 }
	 
		/**
		 * Runs a query in the background and reports the outcome as a string code: "0" means no
		 * network, "1" means no rows, and "2" means rows were loaded into arraySelect.
		 */
		public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
			ProgressBar pb;
			@Override 
	        protected void onPreExecute()
	        {
	            super.onPreExecute();
	            // The progress bar is looked up on the main thread and kept in pb so that
	            // onPostExecute can hide it.
	            pb = (ProgressBar)findViewById(R.id.pb_wait);
	            pb.setVisibility(View.VISIBLE);
	               
	        }
			@Override
			protected String doInBackground(String... strings) {
				if (Utilities.isNetwork()) {
					// strings[0] is the SQL. The remaining strings are copied out as the bind
					// values.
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
				// The spinner is hidden before the branches, so every outcome clears it.
				pb.setVisibility(View.GONE);
				if (result.equals("0")) {
					Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1")) {
					Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
					// With no rows there is nothing to page through, so the screen closes after
					// the toast.
					finish();
				} else if (result.equals("2")) {
		 	    
			 	    // Instantiate a ViewPager and a PagerAdapter.
		            adapter = new PagerAdapter(getSupportFragmentManager());
		    	    pager = (ViewPager) findViewById(R.id.pager_services);
		    	    pager.setAdapter(adapter);
		    	    // NUM_PAGES has to be set before addDots runs. addDots also uses pager, which
		    	    // is why pager is assigned just above.
		    	    NUM_PAGES = arraySelect.size();
		    	    addDots();
		    	    // The first dot is highlighted here because the page listener only reacts to
		    	    // later page changes.
		    	    if (NUM_PAGES > 0) {
			    	    selectDot(0);
		    	    }
				}
			}
	    }

	 /**
	  * Adds NUM_PAGES unselected dots to R.id.dots, each with 5 px side margins, and records them
	  * in dots. It then hooks the pager so that every selected page repaints the dots.
	  */
	 public void addDots() {
			dots = new ArrayList<ImageView>();
			LinearLayout dotsLayout = (LinearLayout)findViewById(R.id.dots);
			ImageView dot;					
	        for(int i = 0; i< NUM_PAGES; i++) {
	        	dot = new ImageView(this);

	            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
					dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
			    } else {
			        dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
			    }
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
 	                LinearLayout.LayoutParams.WRAP_CONTENT, 
 	                LinearLayout.LayoutParams.WRAP_CONTENT);

	        	// Margins are raw pixels, not dp.
	        	params.setMargins(5, 0, 5, 0);

	        	dotsLayout.addView(dot, params);
	        	dots.add(dot);					            
	        }  
	        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int index) {
					// Keeps the highlighted dot in step with the page the user swiped to.
					selectDot(index);
				}   	    	
			});
		}

	/**
	 * Repaints every dot: the one at idx gets the selected drawable and all others the unselected
	 * one. For example, with 4 pages and idx 2, dots 0, 1 and 3 are unselected and dot 2 is
	 * selected. An idx outside 0..NUM_PAGES-1 leaves every dot unselected.
	 */
	public void selectDot(int idx)
	    {
	        Resources res = getResources();

	        for(int i = 0; i<NUM_PAGES; i++)
	        {
	        	Drawable drawable;
	            boolean isThisCurrentDot = (i == idx);
	            if (isThisCurrentDot) {
	            	drawable = res.getDrawable(R.drawable.pager_dot_selected);
	            } else {
	            	drawable = res.getDrawable(R.drawable.pager_dot_not_selected);
	            }

	            dots.get(i).setImageDrawable(drawable);
	        }
	    }	 

	/**
	 * Pages are backed directly by arraySelect. getCount is its size, and getItem wraps the row at
	 * that position, together with screenW, in a new FragmentService. FragmentPagerAdapter only
	 * calls getItem for positions it has no fragment for yet.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
	 
	     public PagerAdapter(FragmentManager fragmentManager) {
	         super(fragmentManager);
	     }
	 
	     @Override
	     public Fragment getItem(int position) {
	         return new FragmentService(arraySelect.get(position),screenW);
	     }
	 
	     @Override
	     public int getCount() {
	         return arraySelect.size();
	     }
	 }
	
	/**
	 * When this activity is embedded in a parent activity (getParent is non-null), the result is
	 * set on the parent instead, since that is the activity its caller hears from.
	 */
	private void setResultOkSoSecondActivityWontBeShown() {
		Intent returnIntent = new Intent();
		if(getParent() == null) {
		    setResult(RESULT_OK,returnIntent); 
		} else {
		    getParent().setResult(RESULT_OK, returnIntent);
		}	
	}
}
