/*
 * Backs a list of route exception reports: each row shows plate number, start time, car
 * description, exception type, address and a status text, and can expand to show up to five
 * photos. The caller sets the list with setmFeedBackList, then calls initSelection before the list
 * view asks for rows, because getView and setSelection read a selection flag for every position.
 * setSelection keeps at most one row expanded. Tapping an expanded photo opens
 * PhotoDisplayActivity with that photo's URL, and the cancel button hands its row's entity to the
 * FeedBackRelieveCallBack.
 */
package com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.bean.RouteExceptionEntity;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.util.List;

/**
 * Binds recycled row views through a ViewHolder stored in each row's tag, so the findViewById
 * lookups and click listeners are set up once per inflated view and not on every bind.
 */
public class FeedBackFragmentAdapter extends BaseAdapter {
    /**
     * Supplied and owned by the caller. It must be non-null before getCount, getItem or
     * initSelection run, since each dereferences it directly.
     */
    List<RouteExceptionEntity> mFeedBackList;
    /**
     * Scratch field that getView overwrites on every call with the entity for the position being
     * bound.
     */
    RouteExceptionEntity routeException;
    /**
     * Reassigned by every getView call, so it only refers to the current row's holder during that
     * call.
     */
    ViewHolder holder;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receives the entity whose cancel button was tapped. The adapter itself does nothing else on
     * that tap.
     */
    private FeedBackRelieveCallBack mFeedBackRelieve;
    /**
     * The five photo URL fields are shared by all rows. An expanded row overwrites them on each
     * bind, and each photo click handler reads the field with its own number at tap time.
     */
    private String pic1 = "";
    private String pic2 = "";
    private String pic3 = "";
    private String pic4 = "";
    private String pic5 = "";
    /**
     * Maps position to expanded state. getView and setSelection unbox the stored Boolean, so every
     * position needs an entry first.
     */
    private SparseArray<Boolean> selection = new SparseArray<>();

    /**
     * Only stores the collaborators. No list is set here, so setmFeedBackList must run before the
     * adapter is attached.
     */
    public FeedBackFragmentAdapter(Context ctx,
                                   FeedBackRelieveCallBack feedBackRelieve) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mFeedBackRelieve = feedBackRelieve;
    }

    /**
     * Only replaces the reference. It neither resets the selection flags nor calls
     * notifyDataSetChanged, so a longer list needs initSelection again before its new positions
     * are drawn.
     */
    public void setmFeedBackList(List<RouteExceptionEntity> mFeedBackList) {

        this.mFeedBackList = mFeedBackList;
    }

    /**
     * Sets positions 0 to size-1 to collapsed. Because the keys are contiguous from zero,
     * setSelection can treat key and index alike.
     */
    public void initSelection() {
        int size = mFeedBackList.size();
        for (int i = 0; i < size; i++) {
            selection.put(i, false);
        }
    }

    /**
     * Toggles the tapped row and collapses every other row, so at most one stays open. For
     * example, with {0:true, 1:false, 2:false}, setSelection(2) sets 2 to true and then clears 0.
     * Tapping an open row closes it and leaves all rows closed. The loop uses i both as a key and
     * as a count bound, which relies on the keys running from 0 to size-1.
     */
    public void setSelection(int position) {
        selection.put(position, !selection.get(position));
        for (int i = 0; i < selection.size(); i++) {
            if (i != position) {
                if (selection.get(i))
                    selection.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return mFeedBackList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeedBackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated only when the list has nothing to recycle. Every listener below
        // is attached once here and must find its data at click time, not from captured locals.
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root layout params from the XML are not applied to the row.
            convertView = mInflater.inflate(R.layout.item_feed_back_fragment, null);
            holder.car_num = (TextView) convertView.findViewById(R.id.car_num);
            holder.car_num_title = (TextView) convertView.findViewById(R.id.car_num_title);
            holder.feed_back_time = (TextView) convertView.findViewById(R.id.feed_back_time);
            holder.car_describe_title = (TextView) convertView.findViewById(R.id.car_describe_title);
            holder.car_describe = (TextView) convertView.findViewById(R.id.car_describe);
            holder.car_ex_type_title = (TextView) convertView.findViewById(R.id.car_ex_type_title);
            holder.car_ex_type = (TextView) convertView.findViewById(R.id.car_ex_type);
            holder.car_ex_type_loc_title = (TextView) convertView.findViewById(R.id.car_ex_type_loc_title);
            holder.car_ex_type_loc = (TextView) convertView.findViewById(R.id.car_ex_type_loc);
            holder.car_ex_type_status_title = (TextView) convertView.findViewById(R.id.car_ex_type_status_title);
            holder.car_ex_type_status = (TextView) convertView.findViewById(R.id.car_ex_type_status);
            holder.cancel_btn = (RelativeLayout) convertView.findViewById(R.id.cancel_btn);
            // The handler looks its entity up again through getItem on each tap, so it follows the
            // list as it stands when clicked.
            holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row's current position is kept in the button's tag, since views are recycled
                    mFeedBackRelieve.relieveException((RouteExceptionEntity)getItem((Integer) v.getTag()));
                }
            });
            holder.arrow_icon = (ImageView) convertView.findViewById(R.id.arrow_icon);
            holder.ex_photo1 = (ImageView) convertView.findViewById(R.id.ex_photo1);
            holder.ex_photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null URL leaves the tap doing nothing, which covers rows that
                    // have fewer than five photos.
                    if (pic1 != null && pic1.length() > 0) {
                        Intent intent = new Intent(mContext, PhotoDisplayActivity.class);
                        intent.putExtra("photo_url",pic1);
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.ex_photo2 = (ImageView) convertView.findViewById(R.id.ex_photo2);
            holder.ex_photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic2 != null && pic2.length() > 0) {
                        Intent intent = new Intent(mContext, PhotoDisplayActivity.class);
                        intent.putExtra("photo_url",pic2);
                        mContext.startActivity(intent);
                    }

                }
            });
            holder.ex_photo3 = (ImageView) convertView.findViewById(R.id.ex_photo3);
            holder.ex_photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic3 != null && pic3.length() > 0) {
                        Intent intent = new Intent(mContext, PhotoDisplayActivity.class);
                        intent.putExtra("photo_url",pic3);
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.ex_photo4 = (ImageView) convertView.findViewById(R.id.ex_photo4);
            holder.ex_photo4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic4 != null && pic4.length() > 0) {
                        Intent intent = new Intent(mContext, PhotoDisplayActivity.class);
                        intent.putExtra("photo_url",pic4);
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.ex_photo5 = (ImageView) convertView.findViewById(R.id.ex_photo5);
            holder.ex_photo5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pic5 != null && pic5.length() > 0) {
                        Intent intent = new Intent(mContext, PhotoDisplayActivity.class);
                        intent.putExtra("photo_url",pic5);
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.ex_pic_list = (HorizontalScrollView) convertView.findViewById(R.id.ex_pic_list);
            // Storing the holder in the view's tag is what lets the else branch skip all the
            // lookups above.
            convertView.setTag(holder);
        } else {
            // A recycled view keeps its old texts, colours and visibility, so every bind below
            // must set each of them again.
            holder = (ViewHolder) convertView.getTag();
        }
        // This must run on every bind, not only at inflation, or a recycled button would report
        // the position it was first created for.
        holder.cancel_btn.setTag(position);
        routeException = (RouteExceptionEntity) getItem(position);

        // Unboxing fails if initSelection has not covered this position.
        if (selection.get(position)) {
            holder.ex_pic_list.setVisibility(View.VISIBLE);
            holder.arrow_icon.setImageResource(R.drawable.list_ic_arrow_up);
            // Images load only for the expanded row. Collapsed rows neither load photos nor touch
            // the shared pic fields.
            Glide.with(mContext).load(routeException.getPicURL1()).asBitmap().into(holder.ex_photo1);
            pic1 = routeException.getPicURL1();
            Glide.with(mContext).load(routeException.getPicURL2()).asBitmap().into(holder.ex_photo2);
            pic2 = routeException.getPicURL2();
            Glide.with(mContext).load(routeException.getPicURL3()).asBitmap().into(holder.ex_photo3);
            pic3 = routeException.getPicURL3();
            Glide.with(mContext).load(routeException.getPicURL4()).asBitmap().into(holder.ex_photo4);
            pic4 = routeException.getPicURL4();
            Glide.with(mContext).load(routeException.getPicURL5()).asBitmap().into(holder.ex_photo5);
            pic5 = routeException.getPicURL5();
        } else {
            // Hiding the strip with GONE lets the row shrink back to its text-only height.
            holder.ex_pic_list.setVisibility(View.GONE);
            holder.arrow_icon.setImageResource(R.drawable.list_ic_arrow_down);
        }

        // A null end flag shows the entry as processed and a null start time shows an empty time.
        // Any other exception is only printed, and the row keeps whatever was set before the failure.
        try {
            // Only an end flag equal to the string "1" takes this branch. Any other value,
            // including null, takes the gray branch.
            if("1".equals(routeException.getExceptionEndFlag())){
                holder.car_num.setText(routeException.getPlateNum());

                holder.feed_back_time.setText(routeException.getExceptionStartTime());

                holder.car_describe.setText(routeException.getRegCarDesc());

                holder.car_ex_type.setText(routeException.getExceptionTypeDesc());

                holder.car_ex_type_loc.setText(routeException.getAddress());

                // Colours are set explicitly in both branches because a recycled view may still
                // carry the gray from the other branch.
                holder.car_ex_type_status_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_ex_type_status.setText("未处理");
                holder.car_ex_type_status.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.car_num_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_num.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.feed_back_time.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_describe_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_describe.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_ex_type_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_ex_type.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_ex_type_loc_title.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.car_ex_type_loc.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
                holder.cancel_btn.setVisibility(View.VISIBLE);
            }else{
                // Every field is filled with the same data as in the first branch. The two
                // branches differ only in the gray colours, the status text and the hidden cancel
                // button.
                holder.car_num.setText(routeException.getPlateNum());
                holder.car_num_title.setTextColor(mContext.getResources().getColor(R.color.gray8));
                holder.car_num.setTextColor(mContext.getResources().getColor(R.color.gray8));

                holder.feed_back_time.setText(routeException.getExceptionStartTime());
                holder.feed_back_time.setTextColor(mContext.getResources().getColor(R.color.gray8));

                holder.car_describe.setText(routeException.getRegCarDesc());
                holder.car_describe_title.setTextColor(mContext.getResources().getColor(R.color.gray8));
                holder.car_describe.setTextColor(mContext.getResources().getColor(R.color.gray8));

                holder.car_ex_type.setText(routeException.getExceptionTypeDesc());
                holder.car_ex_type_title.setTextColor(mContext.getResources().getColor(R.color.gray8));
                holder.car_ex_type.setTextColor(mContext.getResources().getColor(R.color.gray8));

                holder.car_ex_type_loc.setText(routeException.getAddress());
                holder.car_ex_type_loc_title.setTextColor(mContext.getResources().getColor(R.color.gray8));
                holder.car_ex_type_loc.setTextColor(mContext.getResources().getColor(R.color.gray8));

                holder.car_ex_type_status.setText("已处理");
                holder.car_ex_type_status_title.setTextColor(mContext.getResources().getColor(R.color.gray8));
                holder.car_ex_type_status.setTextColor(mContext.getResources().getColor(R.color.gray8));
                // The cancel button is hidden here, so only rows from the first branch can reach
                // relieveException.
                holder.cancel_btn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same view is returned even if the try block failed partway through.
        return convertView;
    }

    /**
     * Holds the views of one inflated row. The adapter, as the outer class, reads its private
     * fields directly.
     */
    class ViewHolder {
        private TextView car_num_title;
        private TextView car_num;
        private TextView feed_back_time;
        private TextView car_describe_title;
        private TextView car_describe;
        private TextView car_ex_type_title;
        private TextView car_ex_type;
        private TextView car_ex_type_loc_title;
        private TextView car_ex_type_loc;
        private TextView car_ex_type_status_title;
        private TextView car_ex_type_status;
        private RelativeLayout cancel_btn;
        private ImageView arrow_icon;
        private ImageView ex_photo1;
        private ImageView ex_photo2;
        private ImageView ex_photo3;
        private ImageView ex_photo4;
        private ImageView ex_photo5;
        private HorizontalScrollView ex_pic_list;
    }

    /**
     * Implemented by the host to act on a cancel tap. It receives the list's own entity object
     * taken from getItem.
     */
    public interface FeedBackRelieveCallBack {

        public void relieveException(RouteExceptionEntity reg);
    }
}
