/*
 * Binds each WerkSite into a site_item row, putting its code in tv_no and its name in tv_name. The
 * list comes from the constructor.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkSite;

import java.util.List;

public class SitesAdapter extends BaseQuickAdapter<WerkSite, BaseViewHolder> {
    public SitesAdapter(List<WerkSite> data) {
        super(R.layout.site_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WerkSite data) {
        helper.setText(R.id.tv_no, data.getWerks())
                .setText(R.id.tv_name, data.getWerksName());
    }
}
