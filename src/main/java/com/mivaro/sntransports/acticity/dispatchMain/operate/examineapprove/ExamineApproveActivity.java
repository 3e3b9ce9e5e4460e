/*
 * Shows the approval request list, reloads it whenever the screen resumes, and opens a details
 * screen chosen by each request's type. The base class binds the views and the shared dataList;
 * this subclass adds the presenter, the list and filter-menu listeners, and the loading logic. A
 * filter chip sets menuSelectedType, and getData passes that type to the presenter. The result
 * callback either replaces the list ("down") or appends to it ("up"), then refreshes the adapter
 * and the empty-state view.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove;

import android.content.Intent;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.ExamineApprovePresenter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.IExamineApproveBridge;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.ExamineApproveInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshBase;

public class ExamineApproveActivity extends ExamineApproveBase {

    /**
     * Created in initData, which the base onCreate runs before onResume, so getData can use it
     * from the first resume onward.
     */
    private IExamineApproveBridge.IFunctions presenter;
    protected int menuSelectedId = R.id.chip_0;
    /**
     * Type code sent with every query; an empty string is what the first chip sets, so the list
     * starts unfiltered.
     */
    protected String menuSelectedType = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads with "down", so the list is replaced, for example after returning
        // from a details screen.
        getData("down");
    }

    @Override
    protected void initData() {
        super.initData();

        presenter = new ExamineApprovePresenter(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes dataList directly, so the adapter must show dataList in the
                // same order.
                ExamineApproveInfoBean infoBean = dataList.get(position);
                intent.putExtra("EXAMINE_APPROVE_INFO", infoBean);
                // Each type code picks one details screen; each screen gets the clicked bean under
                // the extra key "EXAMINE_APPROVE_INFO".
                if ("0".equals(infoBean.getRequestType())) {
                    // 加班申请
                    intent.setClass(ExamineApproveActivity.this, WorkOvertimeDetailsActivity.class);
                } else if ("1".equals(infoBean.getRequestType())) {
                    // 换车申请
                    intent.setClass(ExamineApproveActivity.this, ChangeCarDetailsActivity.class);
                } else if ("3".equals(infoBean.getRequestType())) {
                    intent.setClass(ExamineApproveActivity.this, VirtualTransportDetailsActivity.class);
                } else if ("2".equals(infoBean.getRequestType())) {
                    // 换线申请
                    intent.setClass(ExamineApproveActivity.this, ChangeLineDetailsActivity.class);
                } else if ("5".equals(infoBean.getRequestType())) {
                    // 空装申请
                    intent.setClass(ExamineApproveActivity.this, WorkEmptyDetailsActivity.class);
                } else if ("4".equals(infoBean.getRequestType())) {
                    // 加班申请
                    intent.setClass(ExamineApproveActivity.this, OverTimeDetailsActivity.class);
                } else {
                    // An unknown type code only shows a toast and returns early, so no screen is
                    // started.
                    showToast(getApplicationContext(), 0, "无法审批此类型", false);
                    return;
                }
                startActivity(intent);
            }
        });
        // Pull-down reloads the list and pull-up appends more items; pull-up only works because
        // the base enables it with setPullLoadEnabled.
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData("down");
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData("up");
            }
        });
        chipMenu.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(ChipGroup chipGroup, int id) {
                // NO_ID means the current chip was unchecked, so the previous chip is checked
                // again and one filter always stays selected.
                if (id == ChipGroup.NO_ID) {
                    chipMenu.check(menuSelectedId);
                } else {
                    menuSelectedId = id;
                    Chip chip = ExamineApproveActivity.this.findViewById(menuSelectedId);
                    tvMenu.setText(chip.getText());
                    llMenu.setVisibility(View.GONE);
                    // The chip's position in the group, not its id, picks the type code; for
                    // example the third chip (index 2) sets "1", the same code that opens
                    // ChangeCarDetailsActivity.
                    switch (chipMenu.indexOfChild(chip)) {
                        case 0: {
                            menuSelectedType = "";
                            break;
                        }
                        case 1: {
                            menuSelectedType = "4";
                            break;
                        }
                        case 2: {
                            menuSelectedType = "1";
                            break;
                        }
                        case 3: {
                            menuSelectedType = "2";
                            break;
                        }
                        case 4: {
                            menuSelectedType = "3";
                            break;
                        }
                        case 5: {
                            menuSelectedType = "5";
                            break;
                        }
                        case 6: {
                            menuSelectedType = "0";
                            break;
                        }
                        // A position beyond 6 keeps the previous type code but still reloads.
                        default: {
                        }
                    }
                    // A new filter starts a fresh "down" load, so rows from the old filter are
                    // cleared.
                    getData("down");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
            // The search field is not focusable, so tapping it opens the search screen like the
            // row around it; overridePendingTransition(0, 0) turns off the transition animation.
            case R.id.et_search_content: {
                Intent intent = new Intent();
                intent.setClass(this, EASearchActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            }
            case R.id.tv_menu: {
                // Tapping the menu label toggles the filter panel; tapping the space area always
                // closes it.
                llMenu.setVisibility(llMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            }
            case R.id.space: {
                llMenu.setVisibility(View.GONE);
                break;
            }
            default: {
            }
        }
    }

    /**
     * Direction "up" appends the next results; any other value replaces the whole list.
     */
    private void getData(final String direction) {
        presenter.queryDataList(direction, "", menuSelectedType, new IExamineApproveBridge.IViewCallBack<ResponseBean<PageResult>>() {
            @Override public void refreshUI(ResponseBean<PageResult> data) {
                // The matching refresh indicator has to be stopped, otherwise the pull animation
                // keeps running.
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                    // The list is cleared only after a successful response, so a failed reload
                    // keeps the old rows visible.
                    dataList.clear();
                }
                // The base adapter already holds this same list, so setDataList plus
                // notifyDataSetChanged is enough to redraw it.
                dataList.addAll(data.getReturnData().getDatas());

                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
                // An empty result, for example a filter with no matching requests, shows the
                // no-data view.
                if (dataList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
            }

            // On failure the list is left unchanged; the indicator is stopped and the message is
            // shown as a toast.
            @Override public void requestFailed(String msg) {
                if ("up".equals(direction)) {
                    lvData.onPullUpRefreshComplete();
                } else {
                    lvData.onPullDownRefreshComplete();
                }
                CenterToast.showToast(ExamineApproveActivity.this, 0, msg);
            }
        });
    }
}
