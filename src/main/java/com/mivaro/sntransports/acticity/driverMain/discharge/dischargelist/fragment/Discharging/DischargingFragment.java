/*
 * Replaces the box strings in the list that the inherited adapter displays with newly loaded ones,
 * and redraws the list on every load except the first.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.fragment.Discharging;

import java.util.List;

/**
 * 废弃
 */
@Deprecated
public class DischargingFragment extends DischargingFragmentInit {

    public void setDischargingData(boolean isFirst, List<String> loadedDatas) {
        if (loadedDatas != null && dischargingDatas != null) {
            dischargingDatas.clear();
            dischargingDatas.addAll(0, loadedDatas);
        }

        if (!isFirst && dischargingAdapter != null) {
            dischargingAdapter.notifyDataSetChanged();
        }
    }


}
