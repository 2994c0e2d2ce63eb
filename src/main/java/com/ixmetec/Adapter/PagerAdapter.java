/*
 * Supplies ViewPager pages that are plain ImageViews, one per URL, created when the pager asks and
 * filled asynchronously by Glide. instantiateItem returns the view itself as the page key. That is
 * why isViewFromObject compares by identity and destroyItem can cast the key back to a View to
 * remove it.
 */
package com.ixmetec.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

// A ViewPager page a picture, from its URL
public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    private final Context context;
    /**
     * getCount reads the list's size on every call, so a change to the list has to be followed by
     * notifyDataSetChanged for the pager to see it.
     */
    private final ArrayList<String> urls;

    public PagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // Center crop fills the whole page and cuts off whatever overflows, rather than
        // letterboxing.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(urls.get(position)).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
