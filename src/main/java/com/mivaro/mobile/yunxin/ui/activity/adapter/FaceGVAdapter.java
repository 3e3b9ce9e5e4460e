/*
 * Fills one grid page of expression cells from a list of GifResourseEntity, inflating a cell only
 * when no recycled view is passed in. Each bind sets both the image and the token text, so the
 * panel's handler reads the token of the entity now shown in that cell.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * One page of the expression panel. Each cell is a LinearLayout holding the expression's image
 * and, as its second child, a hidden TextView with the expression's token, which the panel's
 * click handler reads.
 */
public class FaceGVAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GifResourseEntity> mList;

    public FaceGVAdapter(Context context, List<GifResourseEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.face_image, parent, false);
        }
        GifResourseEntity entity = mList.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.face_img);
        TextView name = (TextView) convertView.findViewById(R.id.face_text);
        // A resource id of 0 means no image; the drawable is cleared so a recycled cell does not
        // keep the previous expression's picture.
        if (entity.getPhotoRes() != 0) {
            image.setImageResource(entity.getPhotoRes());
        } else {
            image.setImageDrawable(null);
        }
        // Set even when there is no image, so every cell still carries a token for the click
        // handler.
        name.setText(entity.getGifContent());
        return convertView;
    }
}
