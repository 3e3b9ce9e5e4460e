package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.activity.PointChatActivity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatContract;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/**
 * Job 18: rating the service session from the evaluation row the chat's adapter shows, with the description
 * written in EvaluateDetailDialogFragment, sent by EvaluationTask to the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailDialogFragmentTest {
    private ImServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
    }

    @Test
    public void job18_twoStarsAReasonAndAWrittenRemarkReachTheServer() throws Exception {
        server = new ImServer();
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, server.baseUrl());
        final SuningBaseActivity activity = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        final boolean[] accepted = new boolean[1];
        // the chat screen the presenter reports to: only its context and the evaluation result matter here
        YXChatContract.BaseChatView chat = (YXChatContract.BaseChatView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YXChatContract.BaseChatView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("handleEvaluateResult")) {
                        accepted[0] = (Boolean) args[0];
                    }
                    return method.getName().equals("getThat") ? activity
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        YXChatPresenter presenter = new YXChatPresenter(chat);
        presenter.attachView(chat);
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChatId("CHAT-1");
        conversation.setChannelId("YX_CHANNEL_ORDER");
        conversation.setContactId("KF0001");
        MsgEntity request = new MsgEntity();
        request.setMsgType("102");
        request.setMsgDirect(1);
        View row = new ChatMsgViewAdapter(activity, Collections.singletonList(request), conversation, presenter)
                .getView(0, null, null);
        assertTrue(row instanceof EvaluateLeftMessageView);

        row.findViewById(R.id.evaluate_more).performClick();
        ShadowLooper.idleMainLooper();
        EvaluateDetailDialogFragment editor =
                (EvaluateDetailDialogFragment) activity.getFragmentManager().findFragmentByTag("evaluate");
        ((EditText) editor.getDialog().findViewById(R.id.evaluate_edit)).setText(" 等了很久 ");
        assertEquals("4/500", ((TextView) editor.getDialog().findViewById(R.id.evaluate_num)).getText().toString());
        editor.getDialog().findViewById(R.id.evaluate_send_btn).performClick();
        assertEquals("等了很久", ((TextView) row.findViewById(R.id.evaluate_more)).getText().toString());

        row.findViewById(R.id.evaluate_star_two).performClick();
        assertEquals("不满意", ((TextView) row.findViewById(R.id.evaluate_result)).getText().toString());
        row.findViewById(R.id.evaluate_fmanmi_one).performClick();
        row.findViewById(R.id.submit_btn).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!accepted[0]) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Map<String, String> rating = server.evaluation("CHAT-1");
        assertEquals("2", rating.get("opinion"));
        assertEquals("1", rating.get("unsatisfy"));
        assertEquals("等了很久", rating.get("desp"));
    }
}
