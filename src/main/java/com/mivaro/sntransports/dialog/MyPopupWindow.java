/*
 * A full-width popup list that shows either the route strings passed in or a fixed set of four
 * titles, and reports the tapped entry to a MapMarker. The constructor builds the content from the
 * inflated layout before it configures the window as focusable and touchable outside. Tapping an
 * entry or the cancel button dismisses the popup.
 */
package com.mivaro.sntransports.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.sntransports.R;

/**
 *      在地图上显示各种数据的popupwindow
 */
public class MyPopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout mLinearLayout;

    private ListView mListView;

    private ImageButton mCancel;

    private Context mContext;

    private String[] mRoutes;

    private MapMarker mapMarker;

    private ArrayAdapter<String> mAdapter;

    private String[] titles = new String[]{"工具","帮助","关于","主题"};

    private LayoutInflater inflater;

    /**
     * Leaves mContext null and sets no content; initViewInWin needs mContext, so it can only run
     * on an instance made with the other constructor.
     */
    public MyPopupWindow(){

    }
    public MyPopupWindow(Context context, String[] routes){
        super(context);
        this.mContext=context;
        this.mRoutes=routes;
        // mRoutes must already be assigned before this call, because the adapter chooses its item
        // source from it.
        initViewInWin();
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        setContentView(mLinearLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    public String[] getmRoutes() {
        return mRoutes;
    }

    /**
     * Only the field changes; the list keeps the array that was given to its adapter in
     * initViewInWin.
     */
    public void setmRoutes(String[] mRoutes) {
        this.mRoutes = mRoutes;
    }

    public void initViewInWin(){
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout=(LinearLayout)inflater.inflate(R.layout.popup_window_display_on_map,null);
        mListView =(ListView)mLinearLayout.findViewById(R.id.lv_display_on_map_popup_window);

        // A null routes array falls back to the four fixed titles, shown with the platform's
        // simple list item layout.
        if (mRoutes == null) {
            mAdapter=new ArrayAdapter<>(mContext,
                    android.R.layout.simple_list_item_1,titles);
        } else {

            mAdapter=new ArrayAdapter<>(mContext,
                    R.layout.item_popup_window_list_item, mRoutes);

        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes mRoutes when it was given, and the fixed titles otherwise.
            // The window is dismissed after every tap, even when no marker is set.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mapMarker != null) {
                    mapMarker.onAdd(mRoutes != null ? mRoutes[position] : titles[position]);
                }
                dismiss();
            }
        });
        mListView.setAdapter(mAdapter);
        mCancel=(ImageButton)mLinearLayout.findViewById(R.id.ib_popup_window_cancel);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public MapMarker getMapMarker() {
        return mapMarker;
    }

    public void setMapMarker(MapMarker mapMarker) {
        this.mapMarker = mapMarker;
    }

    /**
     * Callback for a chosen entry; it receives the string shown at the tapped position.
     */
    public interface MapMarker {
        void onAdd(String route);
    }

}
