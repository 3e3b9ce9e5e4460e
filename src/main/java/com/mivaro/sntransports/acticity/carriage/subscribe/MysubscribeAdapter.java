/*
 * Backs a RecyclerView that shows a list of city names followed by one trailing "add" tile, with
 * the item count capped at ten. getItemViewType and getItemCount decide which positions are cities
 * and whether the add tile appears, and onCreateViewHolder inflates the matching layout. Taps on a
 * delete icon and taps on the add tile go to two optional listeners that the host sets. The delete
 * icon carries its row position as its tag.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sntransports.R;

import java.util.ArrayList;
import java.util.List;

public class MysubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_CITY = 0; // 正常数据类型

    private static final int TYPE_ADD = 1;// 添加城市布局类型

    /**
     * List owned by the adapter. setData replaces its contents, so later edits to the caller's
     * list are not seen here.
     */
    private List<String> datas = new ArrayList<String>();

    private Context mContext;

    public MysubscribeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> list) {
        datas.clear();
        datas.addAll(list);
    }

    public class ViewHolderCity extends RecyclerView.ViewHolder {
        TextView tv_city;
        ImageView iv_delete;

        public ViewHolderCity(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public class ViewHolderAdd extends RecyclerView.ViewHolder {

        public ViewHolderAdd(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_CITY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_choice, parent, false);
                holder = new ViewHolderCity(view);
                break;
            case TYPE_ADD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_add, parent, false);
                holder = new ViewHolderAdd(view);
                // Only the add tile gets the adapter itself as its click listener. Its taps go
                // through onClick below and then to itemAddListener.
                view.setOnClickListener(this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the data size are the add tile, which has nothing to bind. For
        // positions below the size, getItemViewType returned TYPE_CITY, so the cast matches the
        // holder that was created.
        if (position < datas.size()) {
            ((ViewHolderCity)holder).tv_city.setText(datas.get(position));
            ((ViewHolderCity) holder).iv_delete.setTag(position);
            ((ViewHolderCity) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDelListener != null) {
                        itemDelListener.onItemDelClick(v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= datas.size()) {
            return TYPE_ADD;
        }
        return TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        // With 3 cities this returns 4, and position 3 is the add tile. With 9 cities it returns
        // 10, including the add tile. From 10 cities on it returns 10 and every position is below
        // the size, so the add tile disappears and any city past the tenth is not shown.
        if (datas.size() >= 10) {
            return 10;
        }
        return datas.size() + 1;
    }

    public interface OnItemDelListener {
        void onItemDelClick(View v);
    }

    private OnItemDelListener itemDelListener;

    public void setItemDelListener(OnItemDelListener onItemDelListener) {
        this.itemDelListener = onItemDelListener;
    }

    public interface OnItemAddListener {
        void onItemAddClick(View v);
    }

    private OnItemAddListener itemAddListener;

    public void setItemAddListener(OnItemAddListener onItemAddListener) {
        this.itemAddListener = onItemAddListener;
    }

    @Override
    public void onClick(View v) {
        if (itemAddListener != null) {
            itemAddListener.onItemAddClick(v);
        }
    }
}
