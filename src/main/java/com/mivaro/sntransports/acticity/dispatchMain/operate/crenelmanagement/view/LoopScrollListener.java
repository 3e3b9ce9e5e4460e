/*
 * Callback that receives the position of a selected item.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.view;

public interface LoopScrollListener {
    void onItemSelect(int position);
}
