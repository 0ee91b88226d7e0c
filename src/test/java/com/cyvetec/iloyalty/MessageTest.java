/*
 * Tests the member's messages and the app's push and usage-log paths against the backend's member
 * record. The message tests open the list from the action bar, tap and swipe rows, and compare
 * read flags, the unread count and the badge with AppState's retry count. The push tests deliver
 * an FCM broadcast or an XG click broadcast and follow the activities each one opens. The log
 * tests click the up button to add usage-log rows and check when UserLogDao's rows reach the
 * backend. Helpers find a message by content type or a row by its text, synthesise a left swipe,
 * and wait out a pending upload through AppState's loading-more flag.
 */
package com.cyvetec.iloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetec.iloyalty.activity.MessageActivity;
import com.cyvetec.iloyalty.activity.SplashScreenActivity;
import com.cyvetec.iloyalty.activity.detail.DetailActivity;
import com.cyvetec.iloyalty.activity.login.MemberOptionActivity;
import com.cyvetec.iloyalty.activity.onlinestore.StoreOrderHistoryActivity;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.fcm.FcmListenerService;
import com.cyvetec.iloyalty.fragment.account.MyAccountFragment;
import com.cyvetec.iloyalty_cn.R;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubs.backend.Member;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void readOpenAndDeleteMessages() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        Member member = AppRunner.backend.member("1234567890123");
        // The test expects AppState's retry count to equal the number of unread messages in the
        // member record, as counted by unread().
        assertEquals(unread(member), AppState.getInstance().getRetryCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.actionbar_item_c)).getChildCount()); // icon and badge

        Activity messages = openMessages(main);
        // By the time the list is open, the backend has recorded app version 2.2.2 for the member.
        assertEquals("2.2.2", member.appVersion);
        for (Member.Message message : member.messages) {
            assertTrue(AppRunner.texts(messages).contains(message.body));
        }
        // message() fails the test if a type is missing, so the member record must hold at least
        // one PROMOTION, one Online Store and one iReceipt message.
        Member.Message promotion = message(member, "PROMOTION"), order = message(member, "Online Store"),
                receipt = message(member, "iReceipt");

        // A promotion opens a detail screen. The 1000 ms settle lets the read mark reach the
        // backend before promotion.read and the count are checked.
        row(messages, promotion.body).performClick();
        assertTrue(AppRunner.next(messages) instanceof DetailActivity);
        AppRunner.settle(messages, 1000);
        assertTrue(promotion.read);
        assertEquals(unread(member), AppState.getInstance().getRetryCount());

        row(messages, order.body).performClick();
        assertTrue(AppRunner.next(messages) instanceof StoreOrderHistoryActivity);
        AppRunner.settle(messages, 1000);
        assertTrue(order.read);

        // A swipe asks for confirmation. The negative button keeps the message in both the backend
        // and the list; the positive button deletes it from both.
        int count = member.messages.size();
        swipe(messages, promotion.body);
        ((AlertDialog) AppRunner.dialogs(messages).get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.settle(messages, 500);
        assertEquals(count, member.messages.size());
        assertTrue(AppRunner.texts(messages).contains(promotion.body));

        swipe(messages, order.body);
        ((AlertDialog) AppRunner.dialogs(messages).get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(messages, 1000);
        assertEquals(count - 1, member.messages.size());
        assertFalse(member.messages.contains(order));
        assertFalse(AppRunner.texts(messages).contains(order.body));

        // An iReceipt row finishes the message screen instead of starting another one. Handing its
        // result back to main switches main to the account fragment. The retry count then drops to
        // 0 and the action bar item loses its badge, leaving one child.
        row(messages, receipt.body).performClick();
        assertTrue(messages.isFinishing());
        AppRunner.returnResult(main, messages);
        AppRunner.settle(main, 2000);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MyAccountFragment);
        assertEquals(0, AppState.getInstance().getRetryCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.actionbar_item_c)).getChildCount());
    }

    /**
     * Counts messages whose read flag is false; an empty list gives 0.
     */
    private static int unread(Member member) {
        int unread = 0;
        for (Member.Message message : member.messages) {
            unread += message.read ? 0 : 1;
        }
        return unread;
    }

    /**
     * Returns the first message whose content type equals the argument exactly, and fails the test
     * when none matches.
     */
    private static Member.Message message(Member member, String contentType) {
        for (Member.Message message : member.messages) {
            if (message.contentType.equals(contentType)) {
                return message;
            }
        }
        throw new AssertionError("no " + contentType + " message");
    }

    @Test
    public void messageListSurvivesRotation() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        main.findViewById(R.id.actionbar_item_c).performClick();
        // The activity is built from the intent main started, rather than through AppRunner.next,
        // because recreate() needs the ActivityController.
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRunner.settle(messages.get(), 3000);
        // recreate() rebuilds the activity as a rotation would. Each body must then appear exactly
        // once, so rows added twice across the rebuild fail the count below.
        messages.recreate();
        AppRunner.settle(messages.get(), 3000);
        List<String> texts = AppRunner.texts(messages.get());
        for (Member.Message message : AppRunner.backend.member("1234567890123").messages) {
            assertEquals(1, Collections.frequency(texts, message.body));
        }
    }

    @Test
    public void fcmPushOpensSplashAndLoginSendsToken() throws Exception {
        AppRunner.startApp();
        FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
        // The token reaches the service before any login. The end of the test checks that login
        // then sends it to the backend as the member's push token.
        service.onNewToken("fcm-token-1");
        // A high-priority FCM broadcast, as Play services sends it, reaches the service through the manifest's receiver.
        service.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(service.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("message", "Your order is ready"));
        // Idling delivers the broadcast. Robolectric only records the service start the receiver
        // makes, so the last started intent is replayed on a fresh service instance through
        // startCommand.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        Robolectric.buildService(FcmListenerService.class, started.get(started.size() - 1)).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits at most 100 x 20 ms, about 2 s, for notification id 1. If it never appears, the
        // lines below fail.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1) == null; i++) {
            Thread.sleep(20); // the service takes the message on its own thread
        }
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Your order is ready", shadowOf(notification).getContentText());
        // The notification's PendingIntent is unwrapped to its saved intent and launched as the
        // splash screen. With no member logged in, the splash leads to the member option screen
        // after the 10000 ms settle.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        Activity splash = AppRunner.launch(SplashScreenActivity.class, opened);
        AppRunner.settle(splash, 10000);
        assertTrue(AppRunner.next(splash) instanceof MemberOptionActivity);

        AppRunner.login("member@example.com", "Passw0rd!");
        assertEquals("fcm-token-1", AppRunner.backend.member("1234567890123").pushToken);
    }

    @Test
    public void xgPushClickOpensMessageAccountOrOrders() throws Exception {
        AppRunner.login("member@example.com", "Passw0rd!");
        Member.Message promotion = message(AppRunner.backend.member("1234567890123"), "PROMOTION");

        // The payload's type decides the target. "item" opens messages and then the detail of the
        // message with that id; "iReceipt" shows the account fragment on main; "Online Store"
        // opens order history.
        Activity messages = AppRunner.next(clickXgPush(promotion.id, "item"));
        assertTrue(String.valueOf(messages), messages instanceof MessageActivity);
        AppRunner.settle(messages, 3000);
        assertTrue(AppRunner.next(messages) instanceof DetailActivity);
        // Opening the item through the push also marks the promotion read in the backend.
        assertTrue(promotion.read);

        // Types other than item carry id 0, since only item uses the id.
        Activity main = clickXgPush(0, "iReceipt");
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof MyAccountFragment);

        assertTrue(AppRunner.next(clickXgPush(0, "Online Store")) instanceof StoreOrderHistoryActivity);
    }

    /** Sends the XG SDK's broadcast for a clicked push, then opens the app as the click does. */
    private static Activity clickXgPush(int id, String type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The custom content is JSON built by concatenation, with the id quoted as a string; for
        // example, id 7 and type item give {"id":"7","type":"item"}.
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_EVENT).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_EVENT, XGPushBaseReceiver.EVENT_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}"));
        // Idling delivers the broadcast to the receiver before the app starts, so the click has
        // been taken in by then.
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = AppRunner.startApp();
        AppRunner.settle(main, 5000);
        // Waiting here keeps the start's pending reply from arriving during the caller's own
        // assertions.
        awaitUpload(main);
        return main;
    }

    /** Runs the main looper until the usage-log upload that the start made has its reply. */
    private static void awaitUpload(Activity activity) throws InterruptedException {
        // Loops while AppState reports loading-more, for at most 100 rounds, about 10 s in all.
        // Each round sleeps for real so the reply can arrive and settles the activity so the work
        // it queues can run. It returns quietly if the flag never clears, leaving the caller's
        // assertions to fail.
        for (int i = 0; i < 100 && AppState.getInstance().isLoadingMore(); i++) {
            AppRunner.settle(activity, 50);
            Thread.sleep(50);
        }
    }

    @Test
    public void usageLogUploadedAtTenRowsAndAtStart() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        awaitUpload(main);
        // The baselines are read after login's own upload has finished, so the later counts are
        // measured from them.
        int uploaded = AppRunner.backend.uploadedLogRows(), uploadedByMember = AppRunner.backend.member("1234567890123").uploadedLogRows;
        // Each click is counted as one row, so the loop runs until the log reaches 10. For
        // example, 3 rows after login means 7 clicks. The tenth row triggers an upload that
        // empties the table.
        for (long rows = UserLogDao.getInstance().getLogCount(); rows < 10; rows++) {
            main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        }
        awaitUpload(main);
        assertEquals(uploaded + 10, AppRunner.backend.uploadedLogRows());
        assertEquals(0, UserLogDao.getInstance().getLogCount());

        // Two rows stay below the threshold, so they wait for the next app start. That start's
        // upload sends them, making 12 in all, and the backend credits them to the member too.
        main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        awaitUpload(AppRunner.startApp());
        assertEquals(uploaded + 12, AppRunner.backend.uploadedLogRows());
        assertEquals(uploadedByMember + 12, AppRunner.backend.member("1234567890123").uploadedLogRows);
        assertEquals(0, UserLogDao.getInstance().getLogCount());
    }

    @Test
    public void usageLogKeptWhenItsUploadFails() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        awaitUpload(main);
        int uploaded = AppRunner.backend.uploadedLogRows();
        // While the upload path fails, the tenth row still makes an attempt, but all 10 rows stay.
        // The finally clears the failure even if an assertion throws, so the rest of the test sees
        // a working backend.
        AppRunner.backend.setFailing("api/dataUploadV2.do", true);
        try {
            for (long rows = UserLogDao.getInstance().getLogCount(); rows < 10; rows++) {
                main.findViewById(R.id.actionbar_up_btn_layout).performClick();
            }
            awaitUpload(main);
            assertEquals(10, UserLogDao.getInstance().getLogCount());
        } finally {
            AppRunner.backend.setFailing("api/dataUploadV2.do", false);
        }
        // The eleventh row triggers an upload that sends all 11 rows, showing the failed batch was
        // kept rather than dropped.
        main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        awaitUpload(main);
        assertEquals(uploaded + 11, AppRunner.backend.uploadedLogRows());
        assertEquals(0, UserLogDao.getInstance().getLogCount());
    }

    @Test
    public void usageLogRowLoggedDuringItsUploadIsKept() throws Exception {
        Activity main = AppRunner.login("member@example.com", "Passw0rd!");
        AppRunner.settle(main, 3000);
        awaitUpload(main);
        int uploaded = AppRunner.backend.uploadedLogRows();
        for (long rows = UserLogDao.getInstance().getLogCount(); rows < 10; rows++) {
            main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        }
        // the tenth row started the upload; this one is logged before its reply
        main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        awaitUpload(main);
        // Only the 10 rows of the batch are sent and removed. The row logged while the upload was
        // pending stays in the table.
        assertEquals(uploaded + 10, AppRunner.backend.uploadedLogRows());
        assertEquals(1, UserLogDao.getInstance().getLogCount());
    }

    /**
     * Clicks the message icon, asserts that a MessageActivity started, and settles it for 3000 ms
     * so its rows are in place before texts or rows are read.
     */
    private static Activity openMessages(Activity main) throws Exception {
        main.findViewById(R.id.actionbar_item_c).performClick();
        Activity messages = AppRunner.next(main);
        assertTrue(messages instanceof MessageActivity);
        AppRunner.settle(messages, 3000);
        return messages;
    }

    /** The message row that shows this text. */
    private static View row(Activity messages, String body) {
        // Only rows laid out as current RecyclerView children are searched, so a message scrolled
        // out of view leads to the AssertionError.
        RecyclerView list = messages.findViewById(R.id.messages_fragment_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.message_fragment_layout_row_content);
            if (content != null && body.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + body);
    }

    /** Swipes the row with this text to the left, as a finger would. */
    private static void swipe(Activity messages, String body) {
        RecyclerView list = messages.findViewById(R.id.messages_fragment_recycler_view);
        View row = row(messages, body);
        // The gesture runs along the row's vertical middle, from 90% to 10% of the list width:
        // DOWN at 0.9, MOVEs at 0.8, 0.5 and 0.1, and UP at 0.1.
        float y = row.getTop() + row.getHeight() / 2f;
        float[] xs = {list.getWidth() * 0.9f, list.getWidth() * 0.8f, list.getWidth() * 0.5f, list.getWidth() * 0.1f};
        // All events share this down time, with event times down + i*50. The list therefore sees
        // one continuous 200 ms gesture, and the 50 ms looper idle keeps the clock in step with
        // it.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action, xs[Math.min(i, xs.length - 1)], y, 0);
            list.dispatchTouchEvent(event);
            // Each event comes from MotionEvent.obtain and is recycled once dispatched.
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The 2 s idle lets whatever the swipe posts run, including the dialog the callers read
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
