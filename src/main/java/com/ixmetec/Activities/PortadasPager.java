/*
 * Shows a pager of cover images for the day's PDFs. onCreate reads the language id from the extras
 * and sets the background colour. It picks today's or tomorrow's date depending on the hour, then
 * queries covers, languages and PDFs for the client. AsyncTaskSelect stores the rows in
 * arraySelect. On success it builds a PagerAdapter that gives each row to its own FragmentPortadas
 * page. getCount and getItem read arraySelect directly, so the adapter is created only after the
 * rows arrive.
 */
package com.ixmetec.Activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.GregorianCalendar;

public class PortadasPager extends FragmentActivity {

    private ViewPager pager;
    private PagerAdapter adapter;
    private ArrayList<Dictionary<String, String>> arraySelect;
    private RelativeLayout backPortadas;
    private String idioma_idr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_portadas_pager);

        backPortadas = (RelativeLayout)findViewById(R.id.back_portadas);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Without extras idioma_idr stays null and appears in the query as the text "null".
            idioma_idr = bundle.getString("idioma_idr");
        }

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // The default "000000" gives a black background.
        backPortadas.setBackgroundColor(Color.parseColor("#" + prefs.getString("color_fondo", "000000")));

        Date hour = new Date();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(hour);

        // HOUR_OF_DAY runs from 0 to 23.
        int hour24hrs = cal.get(Calendar.HOUR_OF_DAY);

        // Late in the day, show the next day's covers
        if(hour24hrs > 18){
            // hour > 18 holds from 19:00 to 23:59. At 18:45 the hour is 18, so today's date is
            // used.
            new AsyncTaskSelect().execute("select url_imagen, pdf_url, p.pdf_url from pdfs_portada pi, idiomas i, pdfs p where " +
                    "p.cliente_idr = "+ Utilities.getClienteIdr(this) +" and " +
                    "p.pdf_fecha = '"+Utilities. getDateNowPlusOne()+"' and " +
                    "pi.idioma_idr = "+idioma_idr+" and " +
                    "pi.idioma_idr = i.idioma_idr and " +
                    "p.pdf_idioma = i.idioma_pdf");
        }else{
            // Same query as the branch above, differing only in the date string, which is
            // single-quoted in both.
            new AsyncTaskSelect().execute("select url_imagen, pdf_url, p.pdf_url from pdfs_portada pi, idiomas i, pdfs p where " +
                    "p.cliente_idr = "+ Utilities.getClienteIdr(this) +" and " +
                    "p.pdf_fecha = '"+Utilities. getDateNow()+"' and " +
                    "pi.idioma_idr = "+idioma_idr+" and " +
                    "pi.idioma_idr = i.idioma_idr and " +
                    "p.pdf_idioma = i.idioma_pdf");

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
                    return "2";
                }else{
                    // No rows shows a toast and leaves the screen open with no adapter.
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
                Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
            }else if(result.equals("2")){
                adapter = new PagerAdapter(getSupportFragmentManager());
                // The pager is found and given its adapter only on success.
                pager = (ViewPager) findViewById(R.id.pager_periodicos);
                pager.setAdapter(adapter);
            }
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its own row and a null file name.
            return new FragmentPortadas(arraySelect.get(position),null);
        }

        @Override
        public int getCount() {
            // One page per returned row.
            return arraySelect.size();
        }
    }
}
