/*
 * Shows one product of an order as a row. setOrderItemProduct fills the image, name, supplier
 * text, price and quantity, and three setters show or hide the supplier line, the right part and
 * the top divider. The supplier line starts hidden, so callers turn it on for the rows that should
 * show it.
 */
package com.mivaro.mobile.yunxin.view.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;

/**
 * One product row of an order in the order picker: image, name, price and quantity, with an
 * optional supplier line above it, a right part (price and quantity) and a top divider.
 */
public class ChatOrderItemView extends LinearLayout {
    private final View mSupplierLayout;
    private final TextView mSupplierText;
    private final View mTopLine;
    private final View mRightLayout;
    private final ImageView mProductImage;
    private final TextView mProductName;
    private final TextView mProductPrice;
    private final TextView mProductQuantity;

    public ChatOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates its layout into itself as a vertical stack, then looks up each part once.
        LayoutInflater.from(context).inflate(R.layout.chat_order_item_view, this, true);
        mSupplierLayout = findViewById(R.id.order_item_supplier_layout);
        mSupplierText = (TextView) findViewById(R.id.order_item_supplier_text);
        mTopLine = findViewById(R.id.order_item_top_line);
        mRightLayout = findViewById(R.id.order_item_right_layout);
        mProductImage = (ImageView) findViewById(R.id.order_item_product_image);
        mProductName = (TextView) findViewById(R.id.order_item_product_name);
        mProductPrice = (TextView) findViewById(R.id.order_item_product_price);
        mProductQuantity = (TextView) findViewById(R.id.order_item_product_quantity);
        setSupplierLayoutVisible(false);
    }

    public void setOrderItemProduct(OrderInfoEntity order, OrderItemInfoEntity product) {
        // A null product leaves every field as it was, including values from an earlier product.
        if (product == null) {
            return;
        }
        mSupplierText.setText(product.getVendorCode());
        mProductName.setText(product.getProdName());
        // A null price or quantity gives an empty label; otherwise a price of 59.9 shows as ¥59.9
        // and a quantity of 3 as x3.
        mProductPrice.setText(product.getPrice() == null ? "" : "¥" + product.getPrice());
        mProductQuantity.setText(product.getQuantity() == null ? "" : "x" + product.getQuantity());
        // The image is requested by its url for mProductImage, passing the no-pictures drawable
        // along with it.
        Meteor.with(getContext()).loadImage(product.getImgUrl(), mProductImage, R.drawable.plugin_camera_no_pictures);
    }

    public void setRightVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden part takes no space in the row.
        mRightLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSupplierLayoutVisible(boolean visible) {
        mSupplierLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProductTopLineVisible(boolean visible) {
        mTopLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
