/*
 * Lists the app languages enabled for the current client as up to five labels over a blurred
 * background, and records the one chosen. onCreate starts AsyncTaskImage, which loads the
 * background path from settings through Glide. It also starts AsyncTaskSelect, which fills the
 * labels and tags each with its id and title for clickListener. A tap either writes the id into
 * CronoActivity's static field or saves it in the "prefs" preferences and opens CronoActivity.
 * Logout clears those preferences and the chat session, then opens MainActivity.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixmetec.R;
import com.ixmetec.qb.ChatHelper;
import com.ixmetec.qb.GooglePlayServicesHelper;
import com.ixmetec.qb.QbDialogHolder;
import com.ixmetec.qb.SharedPreferencesUtil;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LanguageActivity extends Activity{
	private TextView tv_l1,tv_l2,tv_l3,tv_l4,tv_l5;
	private ImageView im_background;
    /**
     * Made visible by AsyncTaskSelect only after language rows arrive.
     */
    ImageButton tvLogout;
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 // Must come before setContentView, because window features cannot be requested once
		 // content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_language);
		 
		 im_background = (ImageView)findViewById(R.id.im_background);
		 tv_l1 = (TextView) findViewById(R.id.tv_l1);
		 tv_l2 = (TextView) findViewById(R.id.tv_l2);
		 tv_l3 = (TextView) findViewById(R.id.tv_l3); 
		 tv_l4 = (TextView) findViewById(R.id.tv_l4);
		 tv_l5 = (TextView) findViewById(R.id.tv_l5);
		 tvLogout = (ImageButton) findViewById(R.id.tvLogout);

        // Both tasks show the same pb_wait bar in onPreExecute and hide it in onPostExecute.
        // Whichever finishes first hides the bar, even while the other task is still working.
        new AsyncTaskImage().execute("select valor_setting from settings where id_setting =2");

        // Joins languages, client links and titles on the language id, and keeps only titles with
        // id_tit_pantalla=4. Each row therefore carries idioma_app_idr, idioma_app_desc and
        // titulo.
        new AsyncTaskSelect().execute("select ia.*,ta.titulo from idiomas_app ia, cliente_idiomas_app cia,titulos_app ta "
				    + " where ia.idioma_app_idr = cia.idioma_idr and cliente_idr ="
				    +Utilities.getClienteIdr(getApplicationContext())
				    +" and ta.idioma_idr=ia.idioma_app_idr  and id_tit_pantalla=4 ");

        tvLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blanks the stored guest, client and language values and clears
                // isLanguageSelected. commit writes synchronously, so the values are saved before
                // MainActivity starts.
                SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("id_huesped", "");
                editor.putString("cliente_idr", "");
                editor.putString("idioma_idr", "");
                editor.putBoolean("isLanguageSelected", false);
                editor.commit();

                // The && short-circuits. Chat logout is attempted only when a chat user is stored,
                // and unregistration and local chat cleanup run only if logout returns true.
                if (SharedPreferencesUtil.hasQbUser() && ChatHelper.getInstance().logout()) {
                    GooglePlayServicesHelper googlePlayServicesHelper = new GooglePlayServicesHelper();

                    // Unregistration is attempted only when checkPlayServicesAvailable returns
                    // true.
                    if (googlePlayServicesHelper.checkPlayServicesAvailable()) {
                        googlePlayServicesHelper.unregisterFromGcm("YOUR_GCM_SENDER_ID");
                    }

                    SharedPreferencesUtil.removeQbUser();
                    QbDialogHolder.getInstance().clear();
                }

                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                startActivity(intent);
                // Closes this screen so Back from MainActivity does not return here.
                finish();
            }

        });

	 }

	 /**
	  * One instance serves all five labels. It reads the language id and title from the tapped
	  * view's tags, not from captured variables.
	  */
	 View.OnClickListener clickListener = new View.OnClickListener() {
		    public void onClick(View v) {

		    			// When the launching Intent carries extras, the chosen id goes straight
		    			// into CronoActivity's static idioma_idr. This screen then closes without
		    			// touching preferences.
		    			if(getIntent().getExtras()!=null){
		    				CronoActivity.idioma_idr = v.getTag(R.string.idioma_app).toString();
		    				finish();
		    			}else{
                            // Language id "1" gets the fixed title "Mis periodicos", and any other
                            // id uses the row's titulo tag. Example: tags "2" and "Diario" save
                            // periodico "Diario".
                            String tituloParam = v.getTag(R.string.idioma_app).toString().equals("1") ? "Mis periodicos" : v.getTag(R.string.idioma_tit).toString();

                            SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("isLanguageSelected", true);
                            editor.putString("idioma_idr", "" + v.getTag(R.string.idioma_app).toString());
                            editor.putString("periodico", "" + tituloParam);
                            editor.commit();
                            // finish only schedules this activity to close. The code below still
                            // runs, so CronoActivity is still started.
                            finish();

                            Intent i = new Intent(LanguageActivity.this, CronoActivity.class);
                            // If a CronoActivity already sits in the task, the activities above it
                            // are closed so it comes to the top instead of a second copy being
                            // stacked.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            i.putExtra("idioma_idr", "" + v.getTag(R.string.idioma_app).toString());
                            // This extra is always the row's titulo, unlike the saved preference,
                            // which uses "Mis periodicos" for language "1".
                            i.putExtra("periodico", "" + v.getTag(R.string.idioma_tit).toString());
                            startActivity(i);

			    	}
		    }
	    };

	    public class AsyncTaskSelect extends AsyncTask<String, Void, String>
	 		{
	 		   ProgressBar pb;
	 		   /**
	 		    * Kept per task instance, so the two tasks here never overwrite each other's rows.
	 		    */
	 		   ArrayList<Dictionary<String, String>> arraySelect; //variable para almacenar la consulta
	 		   @Override
	 		   protected void onPreExecute() 
	 		   {
	 		      super.onPreExecute();
	 		      pb = (ProgressBar) findViewById(R.id.pb_wait);
	 		      pb.setVisibility(View.VISIBLE);
	 		   }

			   @Override
	 		   protected String doInBackground(String... qry)
	 		   {
	 		      String res = "0"; // 0 = no hay internet, 1=no hay resultados en el query, 2=hay resultados en el query
	 		      if(Utilities.isNetwork()){
	 		    	  // Runs on a worker thread. Only the status string reaches onPostExecute, and
	 		    	  // the rows travel through arraySelect.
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
                   pb.setVisibility(View.GONE);

                   if (res.equals("0")){
                       Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
                   }else if (res.equals("1")){
                       Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
                   }else if (res.equals("2")){ //se prodiga el proceso para asignar los valores obtenidos de la consulta

                       Log.i("size", "-->" + arraySelect.size());
                       // Only rows 0 to 4 are shown, and extra rows are dropped. Example: two rows
                       // fill tv_l1 and tv_l2, while tv_l3 to tv_l5 keep their layout look and
                       // have no listener.
                       for (int ind = 0; ind < arraySelect.size(); ind++) {
                           if (ind == 0) {
                               // setBackground needs API 16; earlier versions get the same
                               // drawable through the deprecated setBackgroundDrawable.
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   tv_l1.setBackground(getResources().getDrawable(R.drawable.back));
                               } else {//noinspection deprecation
                                   tv_l1.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                               }
                               // A missing idioma_app_desc shows as the text "null" because of the
                               // "" + concatenation.
                               tv_l1.setText("" + arraySelect.get(ind).get("idioma_app_desc"));
                               // Keyed tags need an app resource id, so the R.string ids serve as
                               // keys. clickListener reads the language id and title back with
                               // these same two keys.
                               tv_l1.setTag(R.string.idioma_app, arraySelect.get(ind).get("idioma_app_idr"));
                               tv_l1.setTag(R.string.idioma_tit, arraySelect.get(ind).get("titulo"));
                               tv_l1.setOnClickListener(clickListener);
                           }

                           if (ind == 1) {
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   tv_l2.setBackground(getResources().getDrawable(R.drawable.back));
                               } else {
                                   //noinspection deprecation
                                   tv_l2.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                               }
                               tv_l2.setText("" + arraySelect.get(ind).get("idioma_app_desc"));
                               tv_l2.setTag(R.string.idioma_app, arraySelect.get(ind).get("idioma_app_idr"));
                               tv_l2.setTag(R.string.idioma_tit, arraySelect.get(ind).get("titulo"));
                               tv_l2.setOnClickListener(clickListener);
                           }

                           if (ind == 2) {
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   tv_l3.setBackground(getResources().getDrawable(R.drawable.back));
                               } else {
                                   //noinspection deprecation
                                   tv_l3.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                               }
                               tv_l3.setText("" + arraySelect.get(ind).get("idioma_app_desc"));
                               tv_l3.setTag(R.string.idioma_app, arraySelect.get(ind).get("idioma_app_idr"));
                               tv_l3.setTag(R.string.idioma_tit, arraySelect.get(ind).get("titulo"));
                               tv_l3.setOnClickListener(clickListener);
                           }

                           if (ind == 3) {
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   tv_l4.setBackground(getResources().getDrawable(R.drawable.back));
                               } else {
                                   //noinspection deprecation
                                   tv_l4.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                               }
                               tv_l4.setText("" + arraySelect.get(ind).get("idioma_app_desc"));
                               tv_l4.setTag(R.string.idioma_app, arraySelect.get(ind).get("idioma_app_idr"));
                               tv_l4.setTag(R.string.idioma_tit, arraySelect.get(ind).get("titulo"));
                               tv_l4.setOnClickListener(clickListener);
                           }

                           if (ind == 4) {
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   tv_l5.setBackground(getResources().getDrawable(R.drawable.back));
                               } else {
                                   //noinspection deprecation
                                   tv_l5.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                               }
                               tv_l5.setText("" + arraySelect.get(ind).get("idioma_app_desc"));
                               tv_l5.setTag(R.string.idioma_app, arraySelect.get(ind).get("idioma_app_idr"));
                               tv_l5.setTag(R.string.idioma_tit, arraySelect.get(ind).get("titulo"));
                               tv_l5.setOnClickListener(clickListener);
                           }
                       }

                       // Shown only in the "2" case. With no network or no rows, the logout button
                       // keeps whatever visibility the layout gives it.
                       tvLogout.setVisibility(View.VISIBLE);

                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                           tvLogout.setBackground(getResources().getDrawable(R.drawable.botones_log));
                       } else {
                           //noinspection deprecation
                           tvLogout.setBackgroundDrawable(getResources().getDrawable(R.drawable.botones_log));
                       }

                   }
               }
	 		}

   	public class AsyncTaskImage extends AsyncTask<String, Void, String>
	 		{
	 		   ProgressBar pb;
	 		   ArrayList<Dictionary<String, String>> arraySelect; //variable para almacenar la consulta
	 		   @Override
	 		   protected void onPreExecute() 
	 		   {
	 		      super.onPreExecute();
	 		      pb = (ProgressBar) findViewById(R.id.pb_wait);
	 		      pb.setVisibility(View.VISIBLE);
	 		   }

			   @Override
	 		   protected String doInBackground(String... qry)
	 		   {
	 		      String res = "0"; // 0 = no hay internet, 1=no hay resultados en el query, 2=hay resultados en el query
	 		      if(Utilities.isNetwork()){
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
                   pb.setVisibility(View.GONE);

                   if (res.equals("0")){
                       Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
                   }else if (res.equals("1")){
                       Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
                   }else if (res.equals("2")){ //se prodiga el proceso para asignar los valores obtenidos de la consulta
                       // Only the first row is used. Its valor_setting is appended to the imageurl
                       // string to form the full address.
                       String url = arraySelect.get(0).get("valor_setting");
                       ImageView img = (ImageView) findViewById(R.id.im_background);
                       // Glide loads asynchronously and is tied to this activity's lifecycle.
                       // BlurTransformation with radius 25 and sampling 2 blurs the bitmap before
                       // it is placed in im_background.
                       Glide.with(LanguageActivity.this)
                               .load(getString(R.string.imageurl) + url)
                               .bitmapTransform(new BlurTransformation(LanguageActivity.this, 25, 2))
                               .into(img);

                   }

               }
	 		}
}
