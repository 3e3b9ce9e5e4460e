/*
 * Maps a module code to the module name shown in permission prompts; only the chat code is listed,
 * and every other code also returns the chat name.
 */
package com.mivaro.mobile.yunxin.ui.permission;

/**
 * <p>
 * 功能：模块请求权限 </p>
 */
public class ModuleCodeUtils {

    public static final int MODULE_CODE_ChATTING = 27;//   聊天模块


    /**弹窗权限申请功能相关提示文字*/
    public static String obtainModuleName(int moduleCode){
        String moduleName = "聊天";
        switch (moduleCode){
            case MODULE_CODE_ChATTING:
                moduleName = "聊天";
                break;

        }
        return moduleName;
    }
}
