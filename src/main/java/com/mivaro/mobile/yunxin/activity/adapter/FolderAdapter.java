/*
 * Lists album folders straight from AlbumActivity's static content list. The list is read anew on
 * every call, so the adapter keeps no copy and shows whatever that list holds when the view
 * redraws. Each row decodes its cover synchronously from the folder's first image path.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.AlbumActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageBucket;

import java.util.List;

/**
 * The album folders of AlbumActivity.getContentList(), in that order: name, photo count and the
 * first photo as cover.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context mContext;

    public FolderAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Single access point, so every method sees the same current static list.
     */
    private List<ImageBucket> buckets() {
        return AlbumActivity.getContentList();
    }

    @Override
    public int getCount() {
        // A null list shows as no rows.
        return buckets() == null ? 0 : buckets().size();
    }

    @Override
    public Object getItem(int position) {
        return buckets().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
        }
        ImageBucket bucket = buckets().get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.file_image);
        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        TextView count = (TextView) convertView.findViewById(R.id.file_count);
        name.setText(bucket.bucketName);
        // Shows the bucket's count field, not the size of imageList.
        count.setText(String.valueOf(bucket.count));
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of each side; 4000x3000 becomes 500x375.
            options.inSampleSize = 8;
            cover.setImageBitmap(BitmapFactory.decodeFile(bucket.imageList.get(0).getImagePath(), options));
        } else {
            // Placeholder for a folder with no images.
            cover.setImageResource(R.drawable.plugin_camera_no_pictures);
        }
        return convertView;
    }
}
