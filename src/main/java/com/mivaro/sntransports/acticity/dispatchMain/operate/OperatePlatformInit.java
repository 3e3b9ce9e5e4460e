/*
 * Empty subclass of BaseActivity that adds no members or behavior.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate;

import com.mivaro.sntransports.acticity.BaseActivity;

public class OperatePlatformInit extends BaseActivity {

}
