/*
 * Feeds a ViewPager one ImageView per string in paths, building each page only when the pager asks
 * for it and removing it when the pager drops it. The page view itself is the key object handed
 * back to the pager, which is why isViewFromObject compares by identity.
 */
package com.mivaro.sntransports.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One full-screen page per photo: a local file path or a URL, loaded with Glide.
 */
public class FilePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> paths;

    public FilePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = paths.get(position);
        // A string naming an existing file loads from disk; anything else, such as a URL, is
        // handed to Glide as the string itself.
        if (path != null && new File(path).exists()) {
            Glide.with(context).load(new File(path)).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
