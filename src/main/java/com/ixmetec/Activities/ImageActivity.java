/*
 * Shows a swipeable photo gallery for one service, with a row of dots marking the visible page.
 * onCreate passes svcID, idioma_idr and tipo_serv from the Intent to PropFotosTask. setValuesPhoto
 * then hands the photo names to generaPV, which builds the URLs and the adapter, while addDots and
 * selectDot build and highlight the indicators.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmetec.Adapter.PagerAdapter;
import com.ixmetec.R;
import com.ixmetec.Task.PropFotosTask;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity {
	private ViewPager mPager;
	private static int currentPage = 0;
	/**
	 * Static, so it is shared by every instance. generaPV sets it to the count of kept URLs, and
	 * addDots and selectDot both loop up to it, so it must equal dots.size().
	 */
	private static int NUM_PAGES = 0;
	private List<ImageView> dots;
	private ArrayList<String> ImagesArray = new ArrayList<>();
	String[] imagesProp;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_galery);
		
		 Bundle extras = getIntent().getExtras();
		 // getExtras() returns null when the Intent carries no extras, so this screen must be
		 // started with them.
		 String svc_id= extras.getString("svcID");
		 String idioma_idr= extras.getString("idioma_idr");
		 String tipo_serv= extras.getString("tipo_serv");
		 
		 //Se realiza la consulta para buscar las fotos
		 PropFotosTask asynchtask = new PropFotosTask(ImageActivity.this);
		 asynchtask.setActividad(ImageActivity.this);
		 asynchtask.execute(svc_id, idioma_idr, tipo_serv);
	}

	 //funcion para asignar las imagenes al pager
	private void generaPV(String[] imageProp){
		for (String anImageProp : imageProp) {
			// Skips both real nulls and the literal text "null". Example: {"a.jpg", null, "null"}
			// yields one page, with URL imageurl + "a.jpg".
			if (anImageProp != null && !anImageProp.equals("null")) {
				String url = getString(R.string.imageurl);
				ImagesArray.add(url + anImageProp);
			}
		}
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter(ImageActivity.this, ImagesArray));
		NUM_PAGES =imagesProp.length;
		// This second assignment wins, so the page count is the number of URLs kept, not the raw
		// array length.
		NUM_PAGES = ImagesArray.size();
		//Indicador
		addDots();
		if(NUM_PAGES > 0) {
			selectDot(0);
		}
 }
	//Desde Async Task se recuperan las fotos
	public void setValuesPhoto(int longArray, String[] imageProp){
	   imagesProp = imageProp; //guardar las imagenes en variable de la clase (this.imagesProp)
	   generaPV(imagesProp);//llamada a la funcion para generar el viewPager
	}

	public void addDots() {
		dots = new ArrayList<>();
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dots);
		// Each dot is added to the layout and to dots in the same order, so dots.get(i) is the
		// indicator for page i.
		for(int i = 0; i <	NUM_PAGES; i++) {
			ImageView dot = new ImageView(this);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
		    	dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
		    else
		    	//noinspection deprecation
		    	dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(5, 0, 5, 0);
			
			dotsLayout.addView(dot, params);
			
			dots.add(dot);
		}
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position){
				selectDot(position);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			
			public void onPageScrollStateChanged(int arg0) {	}
		});
  }
	
	public void selectDot(int idx) {
		Resources res = getResources();
		// Gives the dot at idx the selected drawable and every other dot the unselected one. For 0
		// <= idx < NUM_PAGES, exactly one dot shows as current.
		for(int i = 0; i < NUM_PAGES; i++) {
			Drawable drawable;
			//noinspection deprecation
			drawable = (i == idx) ? res.getDrawable(R.drawable.pager_dot_selected) : res.getDrawable(R.drawable.pager_dot_not_selected);
			dots.get(i).setImageDrawable(drawable);
		}
	}
	
}
