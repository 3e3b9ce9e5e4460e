/*
 * Lets the user edit two city lists, departure and destination, each shown in a three-column grid
 * and capped at 10 entries when cities are added. Cities the ViewModel loads from the server
 * replace the local lists. Adding a city opens ProvinceActivity with a separate request code for
 * each list, and deleting uses the row position stored in the clicked view's tag. The confirm
 * button sends both lists to the ViewModel, which closes the activity through its finish LiveData
 * once the save succeeds.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.acticity.Constant;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.dialog.CenterToast;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mSubBack;
    private TextView mSubTitle;
    private RecyclerView mRvSetOutList;
    private RecyclerView mRvEndList;
    private Button mBtPositive;
    private MysubscribeAdapter mySetOutAdapter;
    private MysubscribeAdapter myEndAdapter;
    /**
     * These list objects are what the adapters display and what gets saved. Observers clear and
     * refill them in place, so the references given to the adapters stay the same.
     */
    private ArrayList<String> setOutCityList = new ArrayList<>();
    private ArrayList<String> endCityList = new ArrayList<>();
    private MySubscribeViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        // Has to exist before initData, which starts the server fetch through it.
        mViewModel = ViewModelProviders.of(this).get(MySubscribeViewModel.class);
        initView();
        initData();
        getCityData();
        //显示消息
        mViewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Null or empty messages are ignored.
                if (!TextUtils.isEmpty(message)) {
                    CenterToast.showToast(MySubscribeActivity.this, 0, message);
                }
            }
        });
        //发货城市数据更新
        mViewModel.getStartCityList().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> StartCityList) {
                // Server cities replace the local list. The local list is what the adapter
                // shows and what the confirm button saves.
                setOutCityList.clear();
                setOutCityList.addAll(StartCityList);
                mySetOutAdapter.setData(setOutCityList);
                mySetOutAdapter.notifyDataSetChanged();
            }
        });
        //目的城市数据获取更新
        mViewModel.getEndCityList().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> EndCityList) {
                endCityList.clear();
                endCityList.addAll(EndCityList);
                myEndAdapter.setData(endCityList);
                myEndAdapter.notifyDataSetChanged();
            }
        });
        //关闭页面
        mViewModel.getFinish().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true closes the page.
                if (aBoolean) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        mSubBack = findViewById(R.id.sub_iv_back);
        mSubTitle = findViewById(R.id.sub_tv_title);
        mSubTitle.setText("我的订阅");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvSetOutList = findViewById(R.id.rv_set_out_list);
        mRvEndList = findViewById(R.id.rv_end_list);
        mBtPositive = findViewById(R.id.bt_positive);
        mBtPositive.setOnClickListener(this);

        // Three cities per row in both grids.
        mRvSetOutList.setLayoutManager(new GridLayoutManager(this, 3));
        mRvEndList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    //如果不分发货和目的 发货和目的地 adapter是一样的造成listener也是一样的 再启动得请求码就识别不了

    private void initData() {
        mySetOutAdapter = new MysubscribeAdapter(this);
        myEndAdapter = new MysubscribeAdapter(this);
        mRvSetOutList.setAdapter(mySetOutAdapter);
        mRvEndList.setAdapter(myEndAdapter);
        mySetOutAdapter.setData(setOutCityList);
        myEndAdapter.setData(endCityList);
        mySetOutAdapter.notifyDataSetChanged();
        myEndAdapter.notifyDataSetChanged();

        //设置监听

        //删除城市监听事件
        mySetOutAdapter.setItemDelListener(new MysubscribeAdapter.OnItemDelListener() {
            @Override
            public void onItemDelClick(View view) {
                // The tag holds the row position as an Integer; calling intValue picks
                // remove(int), which removes by index, instead of remove(Object).
                setOutCityList.remove(((Integer) view.getTag()).intValue());
                mySetOutAdapter.setData(setOutCityList);
                mySetOutAdapter.notifyDataSetChanged();
            }
        });
        //添加城市监听事件
        mySetOutAdapter.setItemAddListener(new MysubscribeAdapter.OnItemAddListener() {
            @Override
            public void onItemAddClick(View view) {
                // Both lists open the same picker; the request code tells the results apart.
                Intent intent = new Intent(MySubscribeActivity.this, ProvinceActivity.class);
                // Request code SET_OUT_CITY_CHOICE sends the picked city to the departure list in
                // onActivityResult.
                startActivityForResult(intent, Constant.SET_OUT_CITY_CHOICE);
            }
        });
        myEndAdapter.setItemDelListener(new MysubscribeAdapter.OnItemDelListener() {
            @Override
            public void onItemDelClick(View view) {
                endCityList.remove(((Integer) view.getTag()).intValue());
                myEndAdapter.setData(endCityList);
                myEndAdapter.notifyDataSetChanged();
            }
        });
        myEndAdapter.setItemAddListener(new MysubscribeAdapter.OnItemAddListener() {
            @Override
            public void onItemAddClick(View view) {
                Intent intent = new Intent(MySubscribeActivity.this, ProvinceActivity.class);
                // Request code END_CITY_CHOICE sends the picked city to the destination list.
                startActivityForResult(intent, Constant.END_CITY_CHOICE);
            }
        });
        // The adapters are attached before the fetch, and LiveData delivers values only to active
        // observers, so the city observers always have adapters to update.
        mViewModel.getCityData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any returned Intent is used, and a null Intent is ignored.
        switch (requestCode) {
            case Constant.SET_OUT_CITY_CHOICE:
                if (data != null) {
                    addSetOutCity(data.getStringExtra("city"));
                }
                break;
            case Constant.END_CITY_CHOICE:
                if (data != null) {
                    addEndCity(data.getStringExtra("city"));
                }
                break;
        }
    }

    private void addSetOutCity(String city) {
        // With 10 cities already chosen the pick is dropped without a message; with 9 it becomes
        // the tenth. A duplicate only shows a toast.
        if (setOutCityList.size() < 10) {
            if (setOutCityList.contains(city)) {
                show(city + "已选择");
            } else {
                setOutCityList.add(city);
                mySetOutAdapter.setData(setOutCityList);
                mySetOutAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addEndCity(String city) {
        // Same rules as addSetOutCity, applied to the destination list.
        if (endCityList.size() < 10) {
            if (endCityList.contains(city)) {
                show(city + "已选择");
            } else {
                endCityList.add(city);
                myEndAdapter.setData(endCityList);
                myEndAdapter.notifyDataSetChanged();
            }
        }
    }

    private void show(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    private void getCityData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_positive) {
            // Sends the current lists, including any server cities loaded into them, to be joined
            // and saved.
            mViewModel.upDataList(setOutCityList, endCityList);
        }
    }
}
