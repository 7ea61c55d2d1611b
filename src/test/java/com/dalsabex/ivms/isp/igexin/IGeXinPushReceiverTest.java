/*
 * Robolectric tests that deliver a push intent straight to IGeXinPushReceiver.onReceive, then
 * check what reaches the shadowed NotificationManager and the broadcasts recorded on the app. A
 * second test checks that MessageDialog's view button starts MainActivity and finishes the dialog.
 * Both tests use the ISPMobileApp instance as their context, and the first sets the current city
 * before delivering any payload.
 */
package com.dalsabex.ivms.isp.igexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.message.MessageDialog;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IGeXinPushReceiverTest {

    /**
     * Builds the intent the tests deliver: action extra 10001 and the JSON encoded as UTF-8 bytes
     * under "payload", so Chinese text such as 长安街拥堵 keeps its characters.
     */
    private static Intent payload(String json) {
        Intent intent = new Intent("com.igexin.sdk.action.ispmobile");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        return intent;
    }

    @Test
    public void payloadPostsNotificationAndUnreadBroadcast() {
        ISPMobileApp app = ISPMobileApp.getIns();
        TestSupport.city("1101", "北京市");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message whose title and text are both empty must post nothing. This is checked before
        // the second delivery, so the later size of 1 counts only the non-empty message.
        new IGeXinPushReceiver().onReceive(app, payload("{\"id\":\"7\",\"content\":{\"title\":\"\",\"text\":\"\"}}"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        new IGeXinPushReceiver().onReceive(app,
                payload("{\"id\":\"8\",\"content\":{\"title\":\"\",\"text\":\"长安街拥堵\"}}"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // With an empty title, the posted notification takes the title 新消息 and shows the message
        // text as its content.
        assertEquals("新消息", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("长安街拥堵", shadowOf(posted.get(0)).getContentText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, since the app's shadow keeps every broadcast sent
        // so far in the test.
        Intent unread = sent.get(sent.size() - 1);
        assertEquals("action.msg.unread", unread.getAction());
        assertEquals("长安街拥堵", unread.getStringExtra("notify_msg_text"));
    }

    @Test
    public void messageDialogViewOpensMain() {
        Intent intent = new Intent(ISPMobileApp.getIns(), MessageDialog.class).putExtra("NOTIFICATION_MESSAGE", "长安街拥堵");
        // setup() runs the activity through create, start and resume, so the view button exists
        // before it is clicked.
        MessageDialog dialog = Robolectric.buildActivity(MessageDialog.class, intent).setup().get();
        dialog.findViewById(R.id.viewBtn).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
