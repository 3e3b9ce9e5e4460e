/*
 * Searches transport plan details by the text typed into one box and shows the matches in a list.
 * The launching Intent supplies the title, a MenuItemBean, an OperationBean and a start date, and
 * every query sends the operation code, item code and date along with the text. Typing is
 * debounced through mHander, which runs query once the text has been still for 500 ms, while the
 * keyboard's search action runs query at once. query shows a loading dialog and requests page 1
 * with five rows. On a success code it replaces the contents of dataList, the list the adapter was
 * given, and then refreshes the list view.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch;

import com.mivaro.sntransports.acticity.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.adapter.PlanItemAdapter;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.MenuItemBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.OperationBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.TransportPlanInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 模糊查询页
 */
public class PlanFuzzySearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private TextView editBtn;
    private EditText etSearchContent;
    private ImageView ivTextClear;
    private ListView lvData;
    private IDataSource mDataSource;
    private DialogConnectionNew loadingDlg;
    private List<TransportPlanInfoBean> dataList = new ArrayList<>();
    private PlanItemAdapter adapter;
    private String startDate = "";
    private MenuItemBean mMenuItemBean;
    private OperationBean mOperationBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_search_select);
        initViews();
        initEvents();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog when the screen leaves the foreground; a response that arrives
        // later only calls dismiss again.
        if(loadingDlg.isShowing()){
            loadingDlg.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a query that is still waiting out its 500 ms delay, so it does not run query after
        // the screen is destroyed.
        mHander.removeMessages(Constant.MSG_WHAT_QUERY);
        super.onDestroy();
    }

    private void initViews(){
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        editBtn = findViewById(R.id.edit_btn);
        etSearchContent = findViewById(R.id.et_search_content);
        ivTextClear = findViewById(R.id.iv_text_clear);
        lvData = findViewById(R.id.lv_data);
        loadingDlg = new DialogConnectionNew(this);
    }

    private void initEvents(){
        subBackTitle.setOnClickListener(this);
        ivTextClear.setOnClickListener(this);
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while there is text. INVISIBLE, rather than GONE,
                // keeps its space in the layout.
                if(editable!=null&&!TextUtils.isEmpty(editable.toString())){
                    ivTextClear.setVisibility(View.VISIBLE);
                }else{
                    ivTextClear.setVisibility(View.INVISIBLE);
                }
                // The last edit within 500 ms wins. Any queued MSG_WHAT_QUERY message is removed before the
                // new one is sent, so typing "abc" quickly runs one query, 500 ms after the "c".
                Message msg = mHander.obtainMessage();
                mHander.removeMessages(Constant.MSG_WHAT_QUERY);
                msg.what = Constant.MSG_WHAT_QUERY;
                msg.obj = editable.toString();
                mHander.sendMessageDelayed(msg,500);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. It hides the keyboard and queries right away,
                // skipping the 500 ms wait and the empty-text check, and returning true marks the
                // action as consumed. Other actions return false and keep their default handling.
                if(i==EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(),0);
                    query(etSearchContent.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Created in a field initializer without a Looper, so it is bound to the thread that
     * constructs the activity, and handleMessage runs there.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The emptiness check uses the text captured when the message was sent, while the
            // query itself reads the box's current text. Because only the last keystroke's message
            // is kept, the two normally match.
            if(msg.what == Constant.MSG_WHAT_QUERY && !TextUtils.isEmpty((String) msg.obj)){
                query(etSearchContent.getText().toString());
            }
        }
    };

    private void initData(){
        // These four extra keys must match the ones the launcher puts, and
        // TransportPlanInfoActivity supplies all four. If TRANSPORT_ITEM or LINE_TYPE is missing,
        // the beans stay null and query fails when it reads their codes.
        subTitle.setText(getIntent().getStringExtra("SEARCH_TITLE"));
        etSearchContent.setHint("请输入线路名称查询");
        mDataSource = new DataSource();
        mMenuItemBean = getIntent().getParcelableExtra("TRANSPORT_ITEM");
        mOperationBean = getIntent().getParcelableExtra("LINE_TYPE");
        startDate = getIntent().getStringExtra("SEARCH_DATE");
        adapter = new PlanItemAdapter(this);
        // dataList is handed to the adapter once here. query later changes it in place and calls
        // notifyDataSetChanged instead of passing a new list.
        adapter.setDataList(dataList);
        lvData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also empties the results. The empty text produced by setText("")
        // schedules a MSG_WHAT_QUERY message, but the check above ignores it.
        switch (v.getId()){
            case R.id.iv_text_clear:
                etSearchContent.setText("");
                dataList.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.sub_back_title:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition, matching how
        // TransportPlanInfoActivity opens it.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started with request code 1005 returns RESULT_OK, this screen hands the
        // same result to its own caller and closes as well.
        if(resultCode==RESULT_OK && requestCode==1005){
            setResult(resultCode);
            finish();
        }
    }

    /**
     * 查询数据
     * @param searchContent
     */
    private void query(String searchContent){
        loadingDlg.setMessage(getResources().getString(R.string.notice_text_searching));
        loadingDlg.show();
        // Page 1 and page size 5 are fixed, so at most the first five matches are shown and there
        // is no further paging. The last two arguments are sent as empty strings.
        mDataSource.queryPlanDetail(mOperationBean.getOperationCode(),mMenuItemBean.getItemCode(),startDate,searchContent,1,5,"","",new IOKHttpCallBack<ResponseBean<PageResultBean>>() {
            @Override
            public void onSuccess(ResponseBean<PageResultBean> result) {
                loadingDlg.dismiss();
                if(result!=null){
                    // A return code of "S" means success, and the old rows are replaced by this
                    // page. Any other code shows the server's message and keeps the previous rows.
                    if(TextUtils.equals("S",result.getReturnCode())){
                        dataList.clear();
                        dataList.addAll(result.getReturnData().getPageResult().getDatas());
                    }else{
                        showToast(PlanFuzzySearchActivity.this,Toast.LENGTH_SHORT,result.getReturnMessage());
                    }
                }else{
                    showToast(PlanFuzzySearchActivity.this,Toast.LENGTH_SHORT,getResources().getString(R.string.request_response_error));
                }
                // Runs on every onSuccess branch; onFailed leaves the list untouched and only
                // reports the error text.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result) {
                loadingDlg.dismiss();
                showToast(PlanFuzzySearchActivity.this,Toast.LENGTH_SHORT,result);
            }
        });
    }
}
