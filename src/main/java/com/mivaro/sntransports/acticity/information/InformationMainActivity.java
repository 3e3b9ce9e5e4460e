package com.mivaro.sntransports.acticity.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.information.exception.ExceptionMessageActivity;
import com.mivaro.sntransports.acticity.information.notice.NoticeMessageActivity;
import com.mivaro.sntransports.acticity.information.platform.PlatformMessageActivity;
import com.mivaro.sntransports.bean.ExceptionMessage;
import com.mivaro.sntransports.bean.Notice;
import com.mivaro.sntransports.bean.PlatformMessage;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.json.JsonInformation;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.view.ImageTextLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class InformationMainActivity extends BaseActivity implements View.OnClickListener {
    public enum InformationType {
        Notice, Exception, Platform
    }

    ;//公告、异常、申请

    ImageTextLinearLayout mNoticeLayout;
    ImageTextLinearLayout mPlatformLayout;
    ImageTextLinearLayout mExceptionLayout;

    private FinalHttp mFinalHttp;
    private FinalDb mFinalDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_information);
        super.initBase();
        super.setMenu(false);
        super.setBack(true);
        super.hideNotifiction();
        super.setTitleText(getString(R.string.common_title_bar_information));

        mFinalHttp = new FinalHttp();
        mFinalDb = DBConfig.create(this);

        mNoticeLayout = (ImageTextLinearLayout) findViewById(R.id.ll_information_notice);
        mExceptionLayout = (ImageTextLinearLayout) findViewById(R.id.ll_information_exception);
        mPlatformLayout = (ImageTextLinearLayout) findViewById(R.id.ll_information_platform);

        mNoticeLayout.setOnClickListener(this);
        mExceptionLayout.setOnClickListener(this);
        mPlatformLayout.setOnClickListener(this);

        if ("D".equals(SNTransportApplication.getInstance().getmUser().getUserType())) { // 司机没有异常消息
            mExceptionLayout.setVisibility(View.GONE);
        } else if ("A".equals(SNTransportApplication.getInstance().getmUser().getUserType())) { // 部长没有异常平台消息
            mPlatformLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessagesFromServer();
    }

    private void getMessagesFromServer() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userType", SNTransportApplication.getInstance().getmUser().getUserType());
        params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_NOTICE), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JsonInformation jsonInformation = gson.fromJson(result,
                        new TypeToken<JsonInformation>() {
                        }.getType());
                List<Notice> notices = jsonInformation.getMessageList();
                List<ExceptionMessage> exceptions = jsonInformation.getExceptionList();
                List<PlatformMessage> platforms = jsonInformation.getPlatFormList();
                saveIntoDB(notices, exceptions, platforms);
                getMessagesFromDB();
            }

            @Override
            public void onFailed(String result) {
                CenterToast.showToast(InformationMainActivity.this, 0, getResources().getString(R.string.common_message_get_fail));
            }
        });
    }

    private boolean saveIntoDB(List<Notice> notices, List<ExceptionMessage> exceptions, List<PlatformMessage> platforms) {
        if (mFinalDb == null) {
            mFinalDb = DBConfig.create(this);
        }
        if (notices != null && notices.size() > 0) {
            for (Notice notice : notices) {
                // 初始化title，取消息的前15个字符
                if (notice.getMessage().length() > 15) {
                    notice.setMessageTitle(notice.getMessage().substring(0, 15));
                } else {
                    notice.setMessageTitle(notice.getMessage());
                }
                mFinalDb.save(notice);
            }
        }
        if (exceptions != null && exceptions.size() > 0) {
            for (ExceptionMessage exception : exceptions) {
                mFinalDb.save(exception);
            }
        }
        if (platforms != null && platforms.size() > 0) {
            for (PlatformMessage platform : platforms) {
                mFinalDb.save(platform);
            }
        }
        return true;
    }

    private void getMessagesFromDB() {
        if (mFinalDb == null) {
            mFinalDb = DBConfig.create(this);
        }
        List<Notice> notices = mFinalDb.findAllByWhere(Notice.class, " read=0");
        if (notices != null && notices.size() > 0) {
            mNoticeLayout.showBadgeView(String.valueOf(notices.size()));
        }

        List<ExceptionMessage> exceptions = mFinalDb.findAllByWhere(ExceptionMessage.class, " read=0");
        if (exceptions != null && exceptions.size() > 0) {
            mExceptionLayout.showBadgeView(String.valueOf(exceptions.size()));
        }
        List<PlatformMessage> platforms = mFinalDb.findAllByWhere(PlatformMessage.class, " read=0");
        if (platforms != null && platforms.size() > 0) {
            mPlatformLayout.showBadgeView(String.valueOf(platforms.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_information_notice: // 公告
                Intent intent = new Intent(this, NoticeMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_information_exception: // 异常消息
                intent = new Intent(this, ExceptionMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_information_platform: // 平台申请
                intent = new Intent(this, PlatformMessageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
