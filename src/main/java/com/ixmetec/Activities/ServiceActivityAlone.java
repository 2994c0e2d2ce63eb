/*
 * Shows the detail screen for one service. onCreate starts ConsultServiceInfoTask with the client
 * id, the stored language (default "0"), the "idServ" extra and "2". It then styles the title,
 * description, buttons and background from saved colour preferences. The menu and reservation
 * buttons start invisible with the back drawable as their background.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixmetec.R;
import com.ixmetec.Task.ConsultServiceInfoTask;
import com.ixmetec.utilities.Utilities;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.Dictionary;

public class ServiceActivityAlone extends Activity {
	/**
	 * Request code constant.
	 */
	private static final int REQUEST_MARK_READ = 165;
	private LinearLayout mainLinear;
	private LinearLayout botones;
	private Dictionary<String, String> stringStringDictionary;
	private int screenW;
	private Button bt_menu;
	private Button bt_reservacion;
	private Button bt_chat;
	private AQuery aquery;
	private SharedPreferences prefs;
	private QBRequestGetBuilder requestBuilder;
	private View view;
	private TextView tv_titulo;
	private TextView tv_descripcion;
	private ImageView im_service;
	WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_service_alone);
	    prefs = getSharedPreferences("prefs", MODE_PRIVATE);
	    aquery = new AQuery(this);
	    tv_titulo = (TextView)findViewById(R.id.tv_titulo);
	    tv_descripcion = (TextView)findViewById(R.id.tv_descripcion);
	    Bundle extras = getIntent().getExtras();
		ConsultServiceInfoTask csitask = new ConsultServiceInfoTask(this);
		// The task is started before the views are styled, so its results can arrive while
		// onCreate is still running. The intent must carry extras, because getString is called on
		// them directly.
		csitask.execute(Utilities.getClienteIdr(getApplicationContext()),prefs.getString("idioma_idr", "0"),extras.getString("idServ"),"2");
	    Drawable backImg = getResources().getDrawable(R.drawable.back);
	    
	    bt_menu = (Button)findViewById(R.id.bt_menu);
		// Starts hidden and stays hidden here; nothing in onCreate makes it visible.
		bt_menu.setVisibility(View.INVISIBLE);
	    bt_menu.setBackgroundColor(Color.TRANSPARENT);
	    // Colour preferences hold hex digits without "#", so one is prefixed. The default "ffffff"
	    // gives white text.
	    bt_menu.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));
	    
	    // View.setBackground exists only from JELLY_BEAN (API 16), so older devices fall back to
	    // setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			bt_menu.setBackground(backImg);
	    else
	    	bt_menu.setBackgroundDrawable(backImg);
		
	    bt_reservacion = (Button)findViewById(R.id.bt_reservacion);
	    bt_chat = (Button)findViewById(R.id.bt_chat_srv);
	    bt_reservacion.setVisibility(View.INVISIBLE);
	    bt_reservacion.setBackgroundColor(Color.TRANSPARENT);
	    bt_reservacion.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));
	    
	    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
	    	bt_reservacion.setBackground(backImg);
	    else
	    	bt_reservacion.setBackgroundDrawable(backImg);
	    
	    // The button label comes from the "reser" preference and falls back to "0" when it is
	    // unset.
	    bt_reservacion.setText(prefs.getString("reser", "0"));
	    bt_reservacion.setGravity(Gravity.CENTER);	  
	    
	    mainLinear = (LinearLayout)findViewById(R.id.back_service);
	    botones = (LinearLayout)findViewById(R.id.botones);
	    
	    tv_titulo.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo", "ffffff")));
	    tv_descripcion.setTextColor(Color.parseColor("#"+prefs.getString("color_texto", "ffffff")));
	    
	    // The background colour comes from "color_fondo", with "000000" (black) as the default.
	    mainLinear.setBackgroundColor(Color.parseColor("#"+prefs.getString("color_fondo", "000000")));
	    
	}
}
