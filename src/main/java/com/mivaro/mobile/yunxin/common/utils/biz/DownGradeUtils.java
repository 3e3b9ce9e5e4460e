package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;

/**
 * The IM socket is downgraded (not connected) while the downgrade switch is on and the current
 * time lies in the window the downgrade service gave (see SocketDowngradeTask).
 */
public class DownGradeUtils {

    private DownGradeUtils() {
    }

    public static boolean isNeedDownGrade(Context context) {
        if (context == null || !YxSwitchManager.getInstance().getNeedEffectSocketDowngradeSwitch(context)) {
            return false;
        }
        long start = YunxinPreferenceUtil.getDowngradeStartTime(context);
        long end = YunxinPreferenceUtil.getDowngradeEndTime(context);
        long now = System.currentTimeMillis();
        return start > 0 && end > start && now >= start && now <= end;
    }
}
