/*
 * Checks the invite screen: once the task centre has loaded the user's profile, the register-task
 * screen shows an invite code starting with INV, a QR image and the remaining invite count, copies
 * a text with the code and link, and shares a screenshot. It reuses TaskCenterTest's open, which
 * seeds the profile and preferences, and await, which polls the main looper while requests reach
 * the server.
 */
package com.mivaro.dreamhome.task;

import static com.mivaro.dreamhome.task.TaskCenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.mobile.share.ui.ShareActivity;
import com.mivaro.stub.server.StandInServer;
import com.mivaro.stub.server.TaskRoutes;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTaskTest {

    /**
     * Set in startServer before any test runs; its baseUrl is compared with the copied link.
     */
    static StandInServer SERVER;

    @BeforeClass
    public static void startServer() {
        SERVER = StandInServer.startAll();
    }

    @Test
    public void showsInviteCodeAndQrThenCopiesAndSharesTheScreenshot() throws Exception {
        // Two friends recorded for user inv leave 10 − 2 = 8 invites, the count the limit line
        // shows.
        TaskRoutes.FRIENDS.put("inv", new ArrayList<String[]>());
        TaskRoutes.FRIENDS.get("inv").add(new String[] {"Bo", "2026-12-01"});
        TaskRoutes.FRIENDS.get("inv").add(new String[] {"Cy", "2026-12-02"});
        // the profile the app loads at start, then the screen as the task centre opens it
        TaskCenterTest.open(TaskCenterActivity2.class, "suning.intent.action.TaskCenter", "inv");
        // The register-task screen is opened only after the user id from that profile is in the
        // user service.
        await(() -> "inv".equals(SuningApplication.getInstance().getUserService().getUserId()));
        RegisterTaskActivity activity = TaskCenterTest.open(RegisterTaskActivity.class, "suning.intent.action.RegistTask", "inv");
        TextView code = activity.findViewById(R.id.tv_invite_code);
        ImageView qr = activity.findViewById(R.id.iv_qrcode);
        // The code text and the QR bitmap arrive separately from requests, so the wait covers
        // both.
        await(() -> code.length() > 0 && qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(code.getText().toString().startsWith("INV"));
        assertEquals("剩余邀请人数8/10", ((TextView) activity.findViewById(R.id.tv_used_limit)).getText().toString());

        activity.findViewById(R.id.tv_invite_copy).performClick();
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied.contains("邀请码：" + code.getText() + "，"));
        assertTrue(copied.endsWith(SERVER.baseUrl() + "invite.htm?code=" + code.getText()));
        // The copy toast uses a custom view; its text is read from tv_suning_toast inside it.
        assertEquals("链接复制成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_suning_toast)).getText());

        activity.findViewById(R.id.tv_share).performClick();
        AtomicReference<Intent> share = new AtomicReference<Intent>();
        // The share screen starts only after the screenshot is saved, so the started intent is
        // polled on every round.
        await(() -> share.get() != null, () -> share.set(shadowOf(activity).getNextStartedActivity()));
        assertEquals(ShareActivity.class.getName(), share.get().getComponent().getClassName());
        assertEquals("1,2,3", share.get().getStringExtra("shareWays"));
        // The first path in filePath is the screenshot, whose name starts with sc_ and whose file
        // is not empty.
        File shot = new File(share.get().getStringArrayListExtra("filePath").get(0));
        assertTrue(shot.getName().startsWith("sc_") && shot.length() > 0);
    }
}
