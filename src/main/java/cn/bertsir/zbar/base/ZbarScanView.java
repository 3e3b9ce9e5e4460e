package cn.bertsir.zbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivaro.sntransports.R;

public class ZbarScanView extends RelativeLayout {
    private View zbarModScanView;

    public ZbarScanView(Context context) {
        this(context, null);
    }

    public ZbarScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZbarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor delegates here to inflate the layout. Because the parent is null,
        // the layout root's layout_* attributes are ignored.
        zbarModScanView=LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_zbar_more_base,null);
        addView(zbarModScanView);
    }
}
