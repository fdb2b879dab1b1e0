/*
 * Exercises the task centre screen against routes of a test server: listing with status labels,
 * reload after a failed load, each task's explanation and the screen it opens, and the walking
 * task with its sensor permission. open signs a user in by storing a profile in AppRoutes and the
 * phone and customer number in preferences, then builds the screen, and row finds a task by its
 * displayed name across both grids. Requests go out on other threads, so await alternates 20 ms of
 * main-looper time, an optional poll and a check, failing after 1500 rounds. Tests steer the
 * answers through TaskRoutes: the down flag, done tasks, members, the task table and the recorded
 * steps.
 */
package com.mivaro.dreamhome.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.task.model.TaskListData;
import com.mivaro.dreamhome.task.request.TaskListRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.stub.server.AppRoutes;
import com.mivaro.stub.server.StandInServer;
import com.mivaro.stub.server.TaskRoutes;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    static StandInServer SERVER;

    /** Before the Application starts, so that it reads the stand-in's address. */
    @BeforeClass
    public static void startServer() {
        SERVER = StandInServer.startAll();
    }

    /** Signs the user in as the login leaves it (saved phone and customer number) and opens the screen. */
    static <T extends Activity> T open(Class<T> type, String action, String user) throws Exception {
        // The profile key is C plus the user, matching userCust, and idCard is ID plus the user;
        // user "shop" gives customer Cshop and phone Pshop.
        AppRoutes.MEMBERS.put("C" + user, "{\"userId\":\"" + user + "\",\"idCard\":\"ID" + user + "\"}");
        PreferenceHelper.getInstance().putString("userPhone", "P" + user);
        PreferenceHelper.getInstance().putString("userCust", "C" + user);
        // Only the action is set on the intent, so the screen starts with no extras.
        return Robolectric.buildActivity(type, new Intent(action)).setup().get();
    }

    private static TaskCenterActivity2 openTasks(String user) throws Exception {
        TaskCenterActivity2 activity = open(TaskCenterActivity2.class, "suning.intent.action.TaskCenter", user);
        // Either the walking row or the no-data panel means the first load has answered, whatever
        // it returned.
        await(() -> row(activity, "健康行走") != null || shown(activity, R.id.ll_task_nodata));
        return activity;
    }

    /** The task row showing the given name, in either grid. */
    private static View row(Activity activity, String name) {
        // Searches the daily grid before the custom grid and returns the first child whose name
        // matches; null when none does, which callers treat as not loaded yet.
        for (int grid : new int[] {R.id.gv_normal_task, R.id.gv_custom_task}) {
            ViewGroup view = activity.findViewById(grid);
            for (int i = 0; i < view.getChildCount(); i++) {
                if (name.equals(text(view.getChildAt(i), R.id.tv_task_name))) {
                    return view.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a task, checks the explanation that comes up first and confirms it. */
    private static void tap(Activity activity, String name, String explanation) {
        // The dialog shown before the tap is kept so the check below proves the tap opened a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        row(activity, name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        assertEquals(explanation, text(dialog.getWindow().getDecorView(), R.id.tv_content));
        // Confirming through tv_dialog_btn lets the task go on to its action.
        dialog.findViewById(R.id.tv_dialog_btn).performClick();
    }

    /** The next screen the app starts, once its requests came back. */
    private static Intent next(Activity activity) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        // The next screen starts only after the task's requests return, so the intent is fetched
        // on every round and the first non-null one ends the wait.
        await(() -> next.get() != null, () -> next.set(shadowOf(activity).getNextStartedActivity()));
        return next.get();
    }

    private static boolean done(Activity activity, String name) {
        View row = row(activity, name);
        // A row counts as done only when it exists and its finished label reads 已完成.
        return row != null && "已完成".equals(text(row, R.id.tv_task_finished));
    }

    static void await(BooleanSupplier done) throws Exception {
        await(done, () -> { });
    }

    /** Polls up to about 30 s while the app's requests go to the stand-in and back. */
    static void await(BooleanSupplier done, Runnable poll) throws Exception {
        for (int i = 0; ; i++) {
            // Polling after the looper time and before the check lets a value the poll sets be
            // seen in the same round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            poll.run();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails once i reaches 1500, after about 1500 real sleeps of 20 ms, roughly 30 s.
            assertTrue("timed out", i < 1500);
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTasksWithStatusAndReloadsAfterFailedLoad() throws Exception {
        // down makes the first load fail, so the screen opens on the no-data panel.
        TaskRoutes.down = true;
        TaskCenterActivity2 activity = openTasks("list");
        assertTrue(shown(activity, R.id.ll_task_nodata));
        assertFalse(shown(activity, R.id.ll_task_data));
        // a failed load tells its kind: the maintenance page does not parse
        AtomicReference<ResultInfo> failed = new AtomicReference<ResultInfo>();
        // A request built with the same argument 0 captures the ResultInfo the screen does not
        // expose; a failed parse gives code 1.
        TaskListRequest request = new TaskListRequest(0);
        request.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> r, ResultInfo result) {
                failed.set(result);
            }
        });
        request.execute();
        await(() -> failed.get() != null);
        assertFalse(failed.get().isSuccess());
        assertEquals(1, failed.get().getCode());

        TaskRoutes.down = false;
        // Marks the harvest task done for this user before the reload.
        TaskRoutes.DONE.put("list", java.util.Collections.singleton("harvest"));
        // The reload link on the no-data panel sends the list request again.
        activity.findViewById(R.id.tv_load_again).performClick();
        await(() -> row(activity, "健康行走") != null);
        assertTrue(shown(activity, R.id.ll_task_data));
        View walk = row(activity, "健康行走");
        assertEquals("今日步数0", text(walk, R.id.tv_task_desc));
        assertEquals("+10", text(walk, R.id.tv_task_mana));
        View harvest = row(activity, "收获魔力");
        assertTrue(harvest.findViewById(R.id.ll_task_finished).getVisibility() == View.VISIBLE);
        assertEquals("已完成", text(harvest, R.id.tv_task_finished));
        // A task that has not started shows its coming-soon label in place of the reward, an ended
        // one its ended label.
        assertEquals("敬请期待", text(row(activity, "城市新玩法"), R.id.tv_task_mana));
        assertEquals("活动已结束", text(row(activity, "城市旧活动"), R.id.tv_task_mana));
        // soon and ended tasks take no taps; their rules still show
        row(activity, "城市旧活动").performClick();
        // Tapping an ended row opens no TaskInfoDialog and starts nothing, while its info icon
        // still opens the rules dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TaskInfoDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(activity, "城市旧活动").findViewById(R.id.iv_task_info).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("任务规则", text(rules.getWindow().getDecorView(), R.id.tv_title_task));
        assertEquals("城市旧活动规则：每日一次", text(rules.getWindow().getDecorView(), R.id.tv_content));
        // an open row recycled for the coming task loses its button look
        AdapterView<?> custom = activity.findViewById(R.id.gv_custom_task);
        // Position 2 is rendered into the open task's row as convertView; the reward background
        // left from the open task must be gone.
        View recycled = custom.getAdapter().getView(2, row(activity, "互动城市"), custom);
        assertNull(recycled.findViewById(R.id.tv_task_mana).getBackground());
        // a reply without the custom list still gives the daily tasks
        TaskListData data = (TaskListData) new TaskListRequest(0).parseResponse(new JSONObject(
                "{\"code\":\"XJ0000\",\"data\":{\"dailyList\":[{\"taskName\":\"健康行走\"}]}}")).getPayload();
        assertEquals(1, data.getDailyTasks().size());
    }

    @Test
    public void aSectionEmptyAtFirstShowsWhenALaterLoadFillsIt() throws Exception {
        List<String[]> all = new ArrayList<String[]>(TaskRoutes.TASKS);
        // Entries whose first field is custom are the custom tasks; they are removed for the first
        // load only and restored in finally even if opening fails.
        TaskRoutes.TASKS.removeIf(task -> "custom".equals(task[0]));
        TaskCenterActivity2 activity;
        try {
            activity = openTasks("later");
        } finally {
            TaskRoutes.TASKS.clear();
            TaskRoutes.TASKS.addAll(all);
        }
        // The custom title stays hidden after an empty first load and shows once the reload brings
        // custom tasks.
        assertFalse(shown(activity, R.id.tv_title_custom));
        activity.findViewById(R.id.tv_load_again).performClick();
        await(() -> row(activity, "互动城市") != null);
        assertTrue(shown(activity, R.id.tv_title_custom));
    }

    @Test
    public void harvestAndSpreadExplainOnceADayThenOpenTheirScreens() throws Exception {
        TaskCenterActivity2 activity = openTasks("harvest");
        tap(activity, "收获魔力", "收获魔力说明");
        Intent home = next(activity);
        assertEquals("suning.intent.action.HOME", home.getAction());
        // The harvest task opens home with a scene extra of 1.
        assertEquals("1", home.getStringExtra("scene"));
        // A second tap the same day starts home at once, with no dialog to confirm.
        row(activity, "收获魔力").performClick();
        assertEquals("suning.intent.action.HOME", shadowOf(activity).getNextStartedActivity().getAction());
        tap(activity, "邀请好友", "邀请好友说明");
        assertEquals("suning.intent.action.RegistTask", next(activity).getAction());
    }

    @Test
    public void shopInteractAndSupperTasks() throws Exception {
        TaskCenterActivity2 activity = openTasks("shop");
        tap(activity, "逛商城", "逛商城说明");
        Intent shop = next(activity);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("shopapp://m.shop.example/index", shop.getDataString());
        // The server records the shop task as done for this user.
        await(() -> TaskRoutes.DONE.get("shop").contains("shop"));

        tap(activity, "互动城市", "互动城市说明");
        Intent city = next(activity);
        assertEquals("suning.intent.action.WEB", city.getAction());
        // The interactive city page gets the user id in its query.
        assertEquals(SERVER.baseUrl() + "interactcity.htm?userId=shop", city.getDataString());

        // not yet a member: the member page opens; once a member, the list reloads with the task done
        tap(activity, "超级会员", "超级会员说明");
        // Cshop is not in TaskRoutes.MEMBERS yet, so the task opens the member page.
        assertEquals(SERVER.baseUrl() + "supper.htm", next(activity).getDataString());
        TaskRoutes.MEMBERS.add("Cshop");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Counter values stored under today's and yesterday's yyyy-MM-dd keys in preferences.
        PreferenceHelper.getInstance().putInt(day.format(new Date()), 1500);
        PreferenceHelper.getInstance().putInt(day.format(new Date(System.currentTimeMillis() - 86400000L)), 1000);
        // Now a member, the tap reloads the list, which shows the task done, and starts no screen.
        row(activity, "超级会员").performClick();
        await(() -> done(activity, "超级会员"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // without the sensor permission no steps were read: the reload sends 0
        List<String> sent = TaskRoutes.STEPS.get("shop");
        assertEquals("0", sent.get(sent.size() - 1));
    }

    @Test
    public void walkAsksForSensorPermissionThenSendsTheDaysSteps() throws Exception {
        TaskCenterActivity2 activity = openTasks("walk");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // The first load, before the counter was added, already sent 0 steps.
        assertEquals("0", TaskRoutes.STEPS.get("walk").get(0));

        tap(activity, "健康行走", "健康行走需同步您设备的数据");
        // With a step counter present but no permission, confirming the first explanation requests
        // BODY_SENSORS.
        assertEquals(Manifest.permission.BODY_SENSORS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // the user grants it; the counter read 1000 at the start of yesterday and reads 7000 now
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        PreferenceHelper.getInstance().putInt(yesterday, 1000);
        // The grant is delivered by hand with request code 0; after it the screen shows the
        // walking task's own explanation.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.BODY_SENSORS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("健康行走说明", text(explain.getWindow().getDecorView(), R.id.tv_content));
        explain.findViewById(R.id.tv_dialog_btn).performClick();
        // A reading of 7000 against the 1000 stored for yesterday gives 7000 − 1000 = 6000 steps.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {7000}).build());
        List<String> sent = TaskRoutes.STEPS.get("walk");
        // 6000 steps reach the goal: the reloaded list shows the walk done
        await(() -> sent.size() == 2 && done(activity, "健康行走"));
        assertEquals("6000", sent.get(sent.size() - 1));
    }

    @Test
    public void withoutSensorPermissionNoStepListenerOutlivesPauseOrClose() throws Exception {
        ActivityController<TaskCenterActivity2> screen = Robolectric.buildActivity(TaskCenterActivity2.class).setup();
        SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
        // The counter is added after setup, while the permission was never granted.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        screen.pause();
        // Neither pause nor stop and destroy leaves a listener on the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        screen.stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void walkWithoutSensorOrAfterARefusalOnlyExplains() throws Exception {
        TaskCenterActivity2 activity = openTasks("nosensor");
        // With no step sensor, the tap only explains and requests no permission.
        tap(activity, "健康行走", "您的设备或版本暂不支持同步运动数据");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // A step detector, not a counter, is added for the second tap.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        // The key joins the user, refuse and the task name; with it stored, the tap shows the
        // settings hint and again requests no permission.
        PreferenceHelper.getInstance().putBoolean("nosensor" + "refuse" + "健康行走", false);
        tap(activity, "健康行走", "请您前往:设置-应用程序-星际家园-权限 进行授权设置");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
