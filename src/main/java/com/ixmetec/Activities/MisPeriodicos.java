/*
 * Pages through the files under "primeguest" on external storage whose names contain "pdf". Each
 * file gets one FragmentPortadas page and one dot indicator. onCreate sets the background colour
 * from preferences, lists the directory, builds the pager, then calls addDots. addDots creates the
 * dots and registers a page listener that calls selectDot. The adapter and the dot code share file
 * and NUM_PAGES, so both must be set before the pager or the dots are used.
 */
package com.ixmetec.Activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmetec.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MisPeriodicos extends FragmentActivity {

    private PagerAdapter adapter;
    private ViewPager pager;
    private RelativeLayout backMis;
    private String[] file;
    private List<ImageView> dots;
    /**
     * Number of pages and dots. It stays 0 unless the directory listing succeeds.
     */
    private int NUM_PAGES = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_periodicos);

        backMis = (RelativeLayout)findViewById(R.id.back_periodicos);
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // The stored colour is hex without '#'. The default "000000" gives black.
        backMis.setBackgroundColor(Color.parseColor("#" + prefs.getString("color_fondo", "000000")));

        String path = Environment.getExternalStorageDirectory().toString() + "/primeguest";
        Log.d("Files", "Path: " + path);
        File f = new File(path);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Matches "pdf" anywhere in the name, not only as an extension, so "pdfnotes.txt"
                // is accepted too.
                return name.contains("pdf");
            }
        };
        // File.list returns null when the path is not a readable directory. In that case no
        // adapter, pager or dots are set up.
        file = f.list(filter);
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                Log.d("Files", "FileName:" + file[i]);
            }

            adapter = new PagerAdapter(getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.pager_periodicos);
            pager.setAdapter(adapter);

            // Must be set before addDots, which loops up to NUM_PAGES.
            NUM_PAGES = file.length;
            addDots();

            // An empty directory produces no dots, so selecting dot 0 would index an empty list.
            if (NUM_PAGES > 0) {
                selectDot(0);
            }
        }
    }

    /**
     * Expects pager to be set already, because the page listener is attached to it at the end.
     */
    public void addDots() {

        dots = new ArrayList<ImageView>();
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dots_news);

        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView dot = new ImageView(MisPeriodicos.this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
            } else {
                dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // setMargins takes pixels, so each dot gets 5 px on its left and right.
            params.setMargins(5, 0, 5, 0);

            dotsLayout.addView(dot, params);

            dots.add(dot);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // Keeps the highlighted dot in step with the page the user swipes to.
            @Override
            public void onPageSelected(int i) {
                selectDot(i);
            }
        });

    }

    /**
     * Resets every dot and highlights only idx. For example, idx 2 of 4 gives unselected,
     * unselected, selected, unselected. An idx outside 0..NUM_PAGES-1 leaves every dot unselected.
     */
    public void selectDot(int idx) {

        Resources res = getResources();

        for (int i = 0; i < NUM_PAGES; i++) {
            int drawableId = (i == idx) ? (R.drawable.pager_dot_selected) : (R.drawable.pager_dot_not_selected);
            Drawable drawable = res.getDrawable(drawableId);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives a file name and a null row, the reverse of what PortadasPager
            // passes.
            return new FragmentPortadas(null,file[position]);
        }

        @Override
        public int getCount() {
            // Reads the array length directly, which equals NUM_PAGES.
            return file.length;
        }

    }
}
