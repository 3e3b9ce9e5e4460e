/*
 * Runs the two-tab task list: each child page asks this fragment for data through refreshData,
 * which sends a paged request to the presenter, and the presenter answers through refreshDataBack,
 * which fills the page and stops its spinner. The last successful response of each tab is kept so
 * that requests past its total page count are refused locally. The tab and pull direction of the
 * last refresh are remembered so that the next refresh first stops that spinner. The tab to open
 * is held in jumpFlag, applied by initData when the view is built and at once by setJumpFlag
 * afterwards.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.ITaskListBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskListPresenter;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;

public class TaskListFragment extends TaskListInit implements ITaskListBridge.IFragmentCallBack, ITaskListBridge.IViewBack {
    private ITaskListBridge.ITaskListPresenter presenter;
    /**
     * Set only after the base onViewCreated has run initData, so until then setJumpFlag just
     * stores the flag and initData applies it.
     */
    private boolean viewCreated = false;
    private String jumpFlag = "0"; //	页面标识，0/1,表示需要跳转到 运输任务(未完成)/运输任务(已完成)
    private TaskListResponseBean myTaskResponse;
    private TaskListResponseBean historyTaskResponse;
    /**
     * -1 means no refresh has been requested yet, so there is no earlier spinner to stop.
     */
    private int lastRefrshTag = -1;
    private String lastPullDirection = null;
    /**
     * Set on the first onPause and never cleared, so every later onResume reloads the first tab
     * when it is showing.
     */
    private boolean paused = false;

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;

        if (viewCreated) {
            if ("0".equals(jumpFlag)) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The presenter reports back to this fragment, so its results arrive in refreshDataBack.
        presenter = new TaskListPresenter(getContext(), this);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Both pages route their pull-to-refresh and paging requests to refreshData here.
        myTaskFragment.setRefreshCallBack(this);
        hisTaskFragment.setRefreshCallBack(this);
    }

    @Override
    public void refreshData(String tag, int page, String pullDirection) {
        // Stops the spinner that the previous refresh may have left running before a new one
        // starts.
        if (!TextUtils.isEmpty(lastPullDirection) && lastRefrshTag != -1) {
            stopRefreshAnimation(lastRefrshTag, lastPullDirection);
        }

        switch (tag) {
            case "0":
                // With 3 total pages and page 4 asked, no request is sent; the spinner stops and a
                // no-more-data toast shows. With no stored response or 0 total pages the request
                // always goes out, 10 items per page.
                if (myTaskResponse != null && myTaskResponse.getTotalPages() > 0 && page > myTaskResponse.getTotalPages()) {
                    stopRefreshAnimation(0, pullDirection);
                    CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, getString(com.mivaro.sntransports.R.string.pull_to_refresh_no_more_data));
                } else {
                    presenter.loadData(tag, startDate, endDate, page, 10, pullDirection);
                }
                // Recorded even when no request was sent. A tag other than "0" or "1" leaves the
                // tag unchanged but still replaces lastPullDirection.
                lastRefrshTag = 0;
                break;
            case "1":
                if (historyTaskResponse != null && historyTaskResponse.getTotalPages() > 0 && page > historyTaskResponse.getTotalPages()) {
                    stopRefreshAnimation(1, pullDirection);
                    CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, getString(com.mivaro.sntransports.R.string.pull_to_refresh_no_more_data));
                } else {
                    presenter.loadData(tag, startDate, endDate, page, 10, pullDirection);
                }
                lastRefrshTag = 1;
                break;
        }
        lastPullDirection = pullDirection;
    }

    @Override
    public void refreshDataBack(TaskListResponseBean responseBean, String back, String pullDirection, String flag) {
        // A null bean means the request failed; the presenter's message is shown, or a fixed retry
        // prompt when it is empty.
        if (responseBean == null) {
            if (!TextUtils.isEmpty(back)) {
                CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, back);
            } else {
                CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, "请重试");
            }
        }
        // Data is applied only when the visible page matches the response flag; if the user
        // switched tabs meanwhile, the data is dropped but the closing stopRefreshAnimation still
        // runs.
        switch (viewPager.getCurrentItem()) {
            case FIRST_TAB:
                if ("0".equals(flag)) {
                    if (responseBean == null) {
                        myTaskFragment.setDataList(null);
                        // Stops this tab's spinner before returning.
                        stopRefreshAnimation(0, pullDirection);
                        return;
                    } else {
                        // Only a return code of "S" replaces the stored response, so a failed page
                        // keeps the previous page limit while its list is cleared.
                        if ("S".equals(responseBean.getReturnCode())) {
                            myTaskResponse = responseBean;
                            myTaskFragment.setDataList(responseBean.getTaskList());
                        } else {
                            myTaskFragment.setDataList(null);
                            CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, responseBean.getReturnMessage());
                        }
                    }
                }
                break;
            case SECOND_TAB:
                if ("1".equals(flag)) {
                    if (responseBean == null) {
                        hisTaskFragment.setDataList(null);
                        stopRefreshAnimation(1, pullDirection);
                        return;
                    } else {
                        if ("S".equals(responseBean.getReturnCode())) {
                            historyTaskResponse = responseBean;
                            hisTaskFragment.setDataList(responseBean.getTaskList());
                        } else {
                            hisTaskFragment.setDataList(null);
                            CenterToast.showToast(getContext(), Toast.LENGTH_SHORT, responseBean.getReturnMessage());
                        }
                    }
                }
                break;
        }
        // Stops the spinner on the page that the response's flag names.
        stopRefreshAnimation("0".equals(flag) ? 0 : 1, pullDirection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
    }

    @Override
    protected void initData() {
        super.initData();

        if ("0".equals(jumpFlag)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Registers the callback again on both pages each time this fragment is shown.
        if (!hidden) {
            if (myTaskFragment != null) {
                myTaskFragment.setRefreshCallBack(this);
            }
            if (hisTaskFragment != null) {
                hisTaskFragment.setRefreshCallBack(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paused) {
            // Only the first tab is reloaded on resume; the second keeps its list.
            if (viewPager.getCurrentItem() == 0) {
                myTaskFragment.loadData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }
}
