/*
 * Picks the AndroidSystem implementation for the device by comparing the lowercased
 * Build.MANUFACTURER against seven known maker names. Each call builds a new object. Any other
 * maker gets an anonymous AbstractAndroidSystem subclass whose only override returns the
 * lowercased maker name, so callers always receive a non-null result.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.permission.system.AndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.AbstractAndroidSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.HuaweiSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.MeizuSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.OppoSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.SamsungSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.SmartisanSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.VivoSystem;
import com.mivaro.mobile.ebuy.snsdk.permission.system.iml.XiaomiSystem;

/**
 *
 * 安卓系统工厂类
 * 用以从各个厂商机型激活手机权限界面
 */
public class AndroidSystemFactory {
    public static AndroidSystem findAndroidSystem() {
        AndroidSystem androidSystem;
        // Lowercasing the maker lets "Huawei", "HUAWEI" and "huawei" reach the same case.
        switch (Build.MANUFACTURER.toLowerCase()) {

            case "huawei":
                androidSystem = new HuaweiSystem();
                break;
            case "xiaomi":
                androidSystem = new XiaomiSystem();
                break;
            case "samsung":
                androidSystem = new SamsungSystem();
                break;
            case "meizu":
                androidSystem = new MeizuSystem();
                break;

            //oppo
            case "oppo":
                androidSystem = new OppoSystem();
                break;
            //vivo
            case "vivo":
                androidSystem = new VivoSystem();
                break;
            //锤子手机
            case "smartisan":
                androidSystem = new SmartisanSystem();
                break;
            //其他手机
            default:
                // Fallback for unlisted makers; everything except the system name comes from
                // AbstractAndroidSystem.
                androidSystem = new AbstractAndroidSystem() {
                    @Override
                    public String androidOperateSystemName() {
                        return Build.MANUFACTURER.toLowerCase();
                    }
                };
                break;

        }
        return androidSystem;
    }
}
