/*
 * Renders one line of a package's container list, with a container code and a count. The row at
 * adapter position 0 is the header that the parent adapter inserts, and it is drawn in the
 * common_text2 color. Every other row uses common_text1.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoBean;

import java.util.List;

public class PackageInfoListChildAdapter extends BaseQuickAdapter<PackageInfoBean.PackageInfoDetailBean, BaseViewHolder> {

    public PackageInfoListChildAdapter(List<PackageInfoBean.PackageInfoDetailBean> data) {
        super(R.layout.activity_package_info_list_child_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageInfoBean.PackageInfoDetailBean bean) {
        int textColor;
        // Position is checked instead of the bean's content, because the header is told apart only
        // by being first in the list.
        if (helper.getAdapterPosition() == 0) {
            textColor = mContext.getResources().getColor(R.color.common_text2);
        } else {
            textColor = mContext.getResources().getColor(R.color.common_text1);
        }
        helper.setText(R.id.activity_package_info_list_child_item_tvName, bean.getContainerNo())
                .setText(R.id.activity_package_info_list_child_item_tvCount, bean.getContainerNumber())
                .setTextColor(R.id.activity_package_info_list_child_item_tvName, textColor)
                .setTextColor(R.id.activity_package_info_list_child_item_tvCount, textColor);
    }
}
