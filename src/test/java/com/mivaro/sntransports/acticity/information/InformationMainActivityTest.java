/*
 * Opens the message centre with accounts prepared by AccountTestSupport. It polls until the unread
 * badges of the notice and exception rows show counts, and checks that the notice row opens
 * NoticeMessageActivity. It then deletes every notice from that list through edit mode, select-all
 * and the confirm dialog, until the empty-list image shows.
 */
package com.mivaro.sntransports.acticity.information;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.information.notice.NoticeMessageActivity;
import com.mivaro.sntransports.acticity.register.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre fetches new messages, keeps them in the local database, shows the unread
 * counts and opens the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationMainActivityTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        // A fresh AccountTestSupport per test, stopped in tearDown, so state from one test does
        // not reach the next.
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static String badge(View row) {
        ViewGroup group = (ViewGroup) row;
        // The badge is taken as the row's last child; it reads as an empty string when it is not
        // visible, so hidden and zero counts are the same to callers.
        TextView badge = (TextView) group.getChildAt(group.getChildCount() - 1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void a8NewMessagesAreCountedAndTheNoticesOpen() throws Exception {
        InformationMainActivity messages = Robolectric.buildActivity(InformationMainActivity.class).setup().get();
        View notices = messages.findViewById(R.id.ll_information_notice);

        // Messages are fetched asynchronously; the notice badge is awaited, after which the
        // exception badge must already read "1".
        waitFor(() -> "1".equals(badge(notices)));
        assertEquals("1", badge(messages.findViewById(R.id.ll_information_exception)));

        notices.performClick();
        assertEquals(NoticeMessageActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a8DeletingEveryNoticeShowsTheNoMessageView() throws Exception {
        InformationMainActivity messages = Robolectric.buildActivity(InformationMainActivity.class).setup().get();
        View notices = messages.findViewById(R.id.ll_information_notice);
        // Notices must have arrived before the list is opened, or the no-message view could show
        // from the start.
        waitFor(() -> !badge(notices).isEmpty());
        notices.performClick();
        NoticeMessageActivity list = Robolectric.buildActivity(NoticeMessageActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        // With notices present, the empty-list image starts hidden.
        assertEquals(View.GONE, list.findViewById(R.id.iv_no_message).getVisibility());

        // Deleting needs edit mode first; select-all then marks every notice before delete is
        // pressed.
        list.findViewById(R.id.edit_btn).performClick();
        list.findViewById(R.id.delete_all_check).performClick();
        list.findViewById(R.id.message_delete_btn).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        // The delete asks for confirmation, and its button is found by its text in the latest
        // dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();

        // With every notice removed, the empty-list image shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_no_message).getVisibility());
    }
}
