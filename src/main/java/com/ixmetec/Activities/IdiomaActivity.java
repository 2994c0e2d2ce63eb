/*
 * Shows up to five tappable labels, one per language row linked to the current client, and opens
 * PortadasPager for the label tapped. onCreate binds the views and starts AsyncTaskSelect with the
 * query. The task runs Utilities.qry off the UI thread, keeps the rows in the activity field
 * arraySelect, and returns a status code. onPostExecute turns that code into a toast, or into
 * label text, backgrounds and click listeners.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class IdiomaActivity extends Activity{
	private TextView tv_l1,tv_l2,tv_l3,tv_l4,tv_l5;
	/**
	 * Written in doInBackground and read only after onPostExecute receives "2". Holds one
	 * Dictionary per row, keyed by the column names idioma_idr, idioma_des and idioma_pdf.
	 */
	private ArrayList<Dictionary<String, String>> arraySelect; //variable para almacenar la consulta
	private LinearLayout linear_idiomas;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 // Must come before setContentView, because window features cannot be requested once
		 // content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_idioma);
		 
		 linear_idiomas = (LinearLayout)findViewById(R.id.linear_idiomas);
		 tv_l1 = (TextView) findViewById(R.id.tv_l1);
		 tv_l2 = (TextView) findViewById(R.id.tv_l2);
		 tv_l3 = (TextView) findViewById(R.id.tv_l3);
		 tv_l4 = (TextView) findViewById(R.id.tv_l4);
		 tv_l5 = (TextView) findViewById(R.id.tv_l5);
		 
		 // The CASE rewrites the stored label 'English-Europa' to 'English-Europe' in the result
		 // only. "order by 1" sorts by idioma_idr, so the lowest id lands on tv_l1, the next on
		 // tv_l2, and so on.
		 new AsyncTaskSelect().execute("select i.idioma_idr, i.idioma_des, case i.idioma_pdf when  'English-Europa' then 'English-Europe' else i.idioma_pdf end as idioma_pdf "
				    + " from cliente_idiomas ci, idiomas i where ci.cliente_idr ="
				    +Utilities.getClienteIdr(IdiomaActivity.this) +" and ci.idioma_idr = i.idioma_idr order by 1");
	 }
	 
	 /**
	  * Each label gets its own listener that captures that row's idioma_idr and sends it to
	  * PortadasPager as a String extra. The ""+ prefix turns a null id into the text "null" rather
	  * than passing null.
	  */
	 View.OnClickListener getListener(final String idioma_idr) {
	        return new View.OnClickListener() {
	            public void onClick(View v) {
	            	Intent i = new Intent(IdiomaActivity.this, PortadasPager.class);
	        		i.putExtra("idioma_idr", ""+idioma_idr);
	        		startActivity(i);
	            }
	        };
	    }

	 	public class AsyncTaskSelect extends AsyncTask<String, Void, String>
		{
		   ProgressBar pb;
		   @Override
		   protected void onPreExecute() 
		   {
		      super.onPreExecute();
		      // Looked up on every run, so the layout must contain a view with id pb_wait.
		      pb = (ProgressBar) findViewById(R.id.pb_wait);
		      pb.setVisibility(View.VISIBLE);
		   }

		   @Override
		   protected String doInBackground(String... qry)
		   {
		      String res = "0"; // 0 = no hay internet, 1=no hay,  resultados en el query, 2=hay resultados en el query
		      if(Utilities.isNetwork()){
		    	  // Runs on a worker thread. The rows go into the outer field, and only the status
		    	  // string is returned to onPostExecute.
		    	  arraySelect = Utilities.qry(getApplicationContext(),qry[0]);
		    	  if(arraySelect.size()>0)
		    	        res = "2";
		    	    else
		    	        res = "1"; 
		      }else{
		    	  res = "0";
		      }
		      return res;
		   }

		   @Override
		   protected void onPostExecute(String res)
		   {
			   super.onPostExecute(res);
		      // Hidden before the status check, so the spinner stops for all three outcomes.
		      pb.setVisibility(View.GONE);
		      
		      if (res.equals("0")){
		         Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
		      }else if (res.equals("1")){
		         Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
		      }else if (res.equals("2")){ //se prodiga el proceso para asignar los valores obtenidos de la consulta
		    	// Only indices 0 to 4 match a branch, so a sixth row or later is ignored. Labels
		    	// without a row keep their layout look and get no listener. Example: three rows
		    	// fill tv_l1 to tv_l3 and leave tv_l4 and tv_l5 unchanged.
		    	for(int ind =0; ind<arraySelect.size();ind++){  
		    		if(ind==0){
		    			// setBackground exists from API 16 (JELLY_BEAN); older devices get the
		    			// same drawable through the deprecated setBackgroundDrawable.
		    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
		    				tv_l1.setBackground(getResources().getDrawable( R.drawable.back ));
		    			}else{ 
		    				//noinspection deprecation
		    				tv_l1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		    			}
		    			// A missing idioma_pdf value is shown as the text "null" because of the ""
		    			// + concatenation.
		    			tv_l1.setText(""+arraySelect.get(ind).get("idioma_pdf"));
		    			tv_l1.setOnClickListener(getListener(arraySelect.get(ind).get("idioma_idr")));
		    		}
		    		if(ind==1){
		    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
		    				tv_l2.setBackground(getResources().getDrawable( R.drawable.back ));
		    			}else{ 
		    				//noinspection deprecation
		    				tv_l2.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));    				 
		    			}
		    			tv_l2.setText(""+arraySelect.get(ind).get("idioma_pdf"));
		    			tv_l2.setOnClickListener(getListener(arraySelect.get(ind).get("idioma_idr")));
		    		}
		    		if(ind==2){
		    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
		    				tv_l3.setBackground(getResources().getDrawable( R.drawable.back ));
		    			}else{ 
		    				//noinspection deprecation
		    				tv_l3.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		    			}
		    			tv_l3.setText(""+arraySelect.get(ind).get("idioma_pdf"));
		    			tv_l3.setOnClickListener(getListener(arraySelect.get(ind).get("idioma_idr")));
		    		}
		    		if(ind==3){
		    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
		    				tv_l4.setBackground(getResources().getDrawable( R.drawable.back ));
		    			}else{ 
		    				//noinspection deprecation
		    				tv_l4.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		    			}
		    			tv_l4.setText(""+arraySelect.get(ind).get("idioma_pdf"));
		    			tv_l4.setOnClickListener(getListener(arraySelect.get(ind).get("idioma_idr")));
		    		}
		    		if(ind==4){
		    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
		    				tv_l5.setBackground(getResources().getDrawable( R.drawable.back ));
		    			}else{ 
		    				//noinspection deprecation
		    				tv_l5.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		    			}
		    			tv_l5.setText(""+arraySelect.get(ind).get("idioma_pdf"));
		    			tv_l5.setOnClickListener(getListener(arraySelect.get(ind).get("idioma_idr")));
		    		}
		    	}
		      }
		   }
		}
}
