/*
 * Binds album photos to grid cells and decodes each thumbnail synchronously inside getView. A cell
 * shows as checked when its item is in selectedDataList. The adapter only reads that list and
 * never changes it; a tap flips the cell's toggle and hands the new state to the listener. Views
 * are recycled, so every bind resets the image, both checked states and both click listeners.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;

import java.util.ArrayList;

/**
 * The album grid: each cell shows a photo's thumbnail and a check button; a tap on either reports
 * the cell, its position and its new checked state to the listener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied; getCount allows null, but getItem and getView assume a list.
     */
    private final ArrayList<ImageItem> dataList;
    /**
     * Read only, to set each cell's checked state.
     */
    private final ArrayList<ImageItem> selectedDataList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; everything below rebinds them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
        ImageItem item = dataList.get(position);
        // Prefers the thumbnail path and falls back to the full image path.
        Bitmap thumbnail = decodeThumbnail(item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getImagePath());
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else {
            // Placeholder when neither path decodes.
            imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        }
        boolean selected = selectedDataList != null && selectedDataList.contains(item);
        toggleButton.setChecked(selected);
        // The toggle and the choose button always mirror the same state.
        chooseBt.setSelected(selected);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips itself on click, so only a tap on chooseBt needs to flip it
                // here; both paths then report the new state.
                if (v != toggleButton) {
                    toggleButton.setChecked(!toggleButton.isChecked());
                }
                if (mOnItemClickListener != null) {
                    // position is captured per bind, so a recycled cell reports its current row.
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        };
        toggleButton.setOnClickListener(listener);
        chooseBt.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Same two-pass decode as elsewhere, with a bound of 200. 3000x2000 doubles the sample size up
     * to 16, giving about 187x125.
     */
    private static Bitmap decodeThumbnail(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 200 || options.outHeight / sample > 200) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
