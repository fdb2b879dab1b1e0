/*
 * Shows a task center screen that fetches a task list, splits it into daily and custom grids, and
 * sends each tap to an action chosen by task code and status. Step counting links the parts:
 * onResume resolves the user id, reads the hardware step counter once, turns that reading into
 * today's steps through values kept in PreferenceHelper under date keys and "changed", and sends
 * the result with the list request. onResult handles only requests tagged priority 1 and redraws
 * the grids through updateTaskViews. Per-user, per-day preference keys decide whether a tap first
 * shows an explanation dialog or goes straight to the action, and onPause and onDestroy each take
 * one more counter reading to keep the stored values current.
 */
package com.mivaro.dreamhome.task;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.task.adapter.TaskListAdapter;
import com.mivaro.dreamhome.task.model.StatusInfo;
import com.mivaro.dreamhome.task.model.TaskItem;
import com.mivaro.dreamhome.task.model.TaskListData;
import com.mivaro.dreamhome.task.request.MemberStatusRequest;
import com.mivaro.dreamhome.task.request.SignInRequest;
import com.mivaro.dreamhome.task.request.TaskListRequest;
import com.mivaro.dreamhome.user.account.UserInfoCallback;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.dreamhome.view.ExpandGridView;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own ResultCallback for task list requests; the member status request in
 * fetchTaskStatus uses a separate anonymous callback.
 */
public class TaskCenterActivity2 extends SuningActivity implements Nameable, BaseRequest.ResultCallback {

    private View noDataView, dataView;
    private View normalTitle, customTitle;
    private ExpandGridView normalGrid, customGrid;
    private List<TaskItem> normalTasks = new ArrayList<>();
    private List<TaskItem> customTasks = new ArrayList<>();

    private TaskListAdapter taskAdapter;
    /**
     * Filled in onResume from the user service and used as the prefix of the per-user preference
     * keys; openInteractUrl loads the user again while it is still empty.
     */
    private String userId = "";

    /**
     * Last raw step counter reading; 0 means no reading has arrived yet, which updateTaskViews and
     * handleCheckResult test before deriving steps from it.
     */
    int stepCount = 0;

    String bodySensorPermission = Manifest.permission.BODY_SENSORS;
    /**
     * Set on every tap in the grid listener, before any handler runs, because isTaskDoneToday,
     * isStepRefused and the showTaskDialog confirm build their keys from taskName; taskDesc is the
     * text shown again once the sensor permission is granted.
     */
    private String taskName;
    private String taskDesc;

    private int selectedIndex = -1;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_task_center, true);
        // The spinner stays up until a priority 1 result reaches onResult.
        showLoading();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on each return to the screen, so the task list and step count are
        // requested again every time.
        UserInfo user = getUserService().getUserInfo();
        if (user == null) {
            // Async path: userId must be set before refreshTasks so that keys built afterwards
            // include it.
            getUserService().loadUserInfo(new UserInfoCallback() {
                @Override
                public void showUserInfo(UserInfo userInfo) {
                    userId = userInfo.getUserId();
                    refreshTasks();
                }

                @Override
                public void showResult(boolean b) {

                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            });
        } else {
            userId = user.getUserId();
            refreshTasks();
        }

    }

    /**
     * With permission and a step sensor the list request waits for the first counter event, which
     * submitSteps turns into the request; otherwise the list is fetched at once with 0 steps.
     */
    private void refreshTasks() {
        boolean canListenStep = hasPermission(bodySensorPermission) && isStepSensorReady();
        if (canListenStep) {
            listenStepCount();
        } else {
            requestTaskList(0);
        }
    }

    /**
     * The step total goes to TaskListRequest. Priority 1 is the tag onResult uses to recognise
     * this request.
     */
    private void requestTaskList(int steps) {
        TaskListRequest taskRequest = new TaskListRequest(steps);
        taskRequest.setResultCallback(this);
        taskRequest.setPriority(1);
        taskRequest.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener removes itself after its first event, so each pause stores a single reading
        // under "changed" for calcNewSteps to use after a reset. Without the permission no event
        // comes, so none is registered.
        if (!hasPermission(bodySensorPermission)) {
            return;
        }
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensorManager != null;
        sensorManager.registerListener(new SensorEventListener() {
                                           @Override
                                           public void onSensorChanged(SensorEvent event) {
                                               if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                                                   // The counter reports a float total since the last
                                                   // reboot; it is truncated to int for storage.
                                                   int steps = (int) event.values[0];
                                                   // 用户暂停任务前，需要记录任务清零状态前的累计步数
                                                   PreferenceHelper.getInstance().putInt("changed", steps);
                                               }

                                               // Unregistering outside the type check means the
                                               // first event of any kind removes the listener.
                                               sensorManager.unregisterListener(this);
                                           }

                                           @Override
                                           public void onAccuracyChanged(Sensor sensor, int accuracy) {

                                           }
                                       },
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Handles only the first counter event: it keeps the reading, requests the list with derived
     * steps, removes itself, then updates an existing adapter. calcNewSteps runs twice on the same
     * reading and gives the same result both times; after the reboot case below, the second call
     * finds "changed" equal to the reading and returns the stored today value minus yesterday's
     * again.
     */
    private void listenStepCount() {
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensorManager != null;
        sensorManager.registerListener(new SensorEventListener() {
                                           @Override
                                           public void onSensorChanged(SensorEvent event) {
                                               if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                                                   stepCount = (int) event.values[0];
                                                   submitSteps(stepCount);
                                                   sensorManager.unregisterListener(this);
                                                   if (taskAdapter != null) {
                                                       int tmpStep = calcNewSteps(stepCount);
                                                       taskAdapter.setStepCount(tmpStep);
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onAccuracyChanged(Sensor sensor, int accuracy) {

                                           }
                                       },
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Turns a raw counter reading into steps counted since the value stored under yesterday's
     * date, never below 0. Example with nothing stored and reading 5000: yesterday and today keys
     * both become 5000, result 0. Later reading 5800: today becomes 5800, result 800. After a
     * reboot the reading drops to 200 with "changed" at 0: "changed" becomes 200, today becomes
     * 200 - 0 + 5800 = 6000, result 6000 - 5000 = 1000.
     */
    private int calcNewSteps(int step) {
        // Read before any write below, so the else branch works with the value stored by the
        // previous reading, not this one.
        int changed = PreferenceHelper.getInstance().getInt("changed", 0);

        // 用户清零过步数，清零前的累计步数需要重置为0
        if (step == 0) {
            changed = 0;
        }
        String today = formatDate(System.currentTimeMillis());
        String yesterday = formatDate(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        // 重启或首次启动时需要记录昨日开始时
        int yesterdayStartSteps = PreferenceHelper.getInstance().getInt(yesterday, 0);
        // A stored 0 counts as missing, so the first reading seen becomes yesterday's base.
        if (yesterdayStartSteps == 0) {
            PreferenceHelper.getInstance().putInt(yesterday, step);
            yesterdayStartSteps += step;
        }
        int todayStartSteps = PreferenceHelper.getInstance().getInt(today, 0);
        // A reading at or above today's stored value is taken as the counter still running since
        // the last store.
        if (step >= todayStartSteps) {
            PreferenceHelper.getInstance().putInt(today, step);
        } else {
            PreferenceHelper.getInstance().putInt("changed", step);
            if (changed != step) {
                PreferenceHelper.getInstance().putInt(today, step - changed + todayStartSteps);
            }
            step = step - changed + todayStartSteps;
        }
        // Negative results, such as a reading below yesterday's base, are clamped to 0.
        final int newSteps = step - yesterdayStartSteps;
        if (newSteps >= 0) {
            return newSteps;
        } else {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveDailySteps();
    }

    /**
     * On destroy, today's key is only raised, never lowered. The key is fixed before registering,
     * so a reading that arrives after midnight still goes under the day the screen closed.
     * Without the permission no event comes, so no listener is registered.
     */
    private void saveDailySteps() {
        if (!hasPermission(bodySensorPermission)) {
            return;
        }
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensorManager != null;
        final String key = formatDate(System.currentTimeMillis());
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    int steps = (int) event.values[0];
                    if (steps > PreferenceHelper.getInstance().getInt(key, 0)) {
                        PreferenceHelper.getInstance().putInt(key, steps);
                    }
                    sensorManager.unregisterListener(this);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Marks firstLoad after the request is sent.
     */
    private void submitSteps(int count) {
        requestTaskList(calcNewSteps(count));
        firstLoad = false;
    }

    @Override
    protected void setupHeaderBack(HeaderBar headerView) {
        super.setupHeaderBack(headerView);
        headerView.setTitle(getString(R.string.getmana));
        headerView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before finish so it is recorded while the activity is still
                // active.
                ClickTracker.trackClick("7E6W", "q7B0E", "l0001");
                finish();
            }
        });
    }

    private void initViews() {
        noDataView = findViewById(R.id.ll_task_nodata);
        dataView = findViewById(R.id.ll_task_data);
        findViewById(R.id.tv_load_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always sends 0 steps; it does not wait for a counter reading.
                requestTaskList(0);
            }
        });
        normalTitle = findViewById(R.id.tv_title_normal);
        customTitle = findViewById(R.id.tv_title_custom);
        normalGrid = (ExpandGridView) findViewById(R.id.gv_normal_task);
        customGrid = (ExpandGridView) findViewById(R.id.gv_custom_task);
    }

    /**
     * Sections are hidden when empty and shown again when a later result fills them. The custom
     * adapter is rebuilt on every result, while the normal adapter is reused with the new list.
     */
    private void updateTaskViews() {
        if (normalTasks == null || normalTasks.size() <= 0) {
            normalTitle.setVisibility(View.GONE);
            normalGrid.setVisibility(View.GONE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
            normalGrid.setVisibility(View.VISIBLE);
        }
        if (customTasks == null || customTasks.size() <= 0) {
            customTitle.setVisibility(View.GONE);
            customGrid.setVisibility(View.GONE);
        } else {
            customTitle.setVisibility(View.VISIBLE);
            customGrid.setVisibility(View.VISIBLE);
        }
        // Steps are derived only from a counter reading; before one arrives the walk task shows 0.
        boolean canListenStep = hasPermission(bodySensorPermission) && isStepSensorReady() && stepCount > 0;

        if (taskAdapter == null) {
            if (canListenStep) {
                // The normal grid's adapter is built with "0" and the step total, the custom one
                // below with "1" and 0 steps.
                taskAdapter = new TaskListAdapter("0", normalTasks, this, calcNewSteps(stepCount));
            } else {
                taskAdapter = new TaskListAdapter("0", normalTasks, this, 0);
            }
        } else {
            taskAdapter.setTasks(normalTasks);
            if (canListenStep) {
                taskAdapter.setStepCount(calcNewSteps(stepCount));
            } else {
                // 当用户被禁用权限时，行走任务显示为当天累计步数0的状态
                taskAdapter.setStepCount(0);
            }
            taskAdapter.notifyDataSetChanged();
        }
        // A new custom adapter is built on every result, so listeners are set again on both
        // adapters each time.
        TaskListAdapter customAdapter = new TaskListAdapter("1", customTasks, this, 0);
        customGrid.setAdapter(customAdapter);

        normalGrid.setAdapter(taskAdapter);
        setAdapterListener(taskAdapter);
        setAdapterListener(customAdapter);
    }

    private void setAdapterListener(TaskListAdapter taskAdapter) {
        taskAdapter.setListener(new TaskListAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick(int id, final TaskItem data) {
                // Stored before the branch because the handlers below and their dialogs read these
                // fields rather than the TaskItem.
                taskName = data.getTaskName();
                taskDesc = data.getPopupNote();
                if (id == R.id.ll_task_content) {
                    String status = data.getTaskStatus();
                    // Taps on the body of tasks with status "2" or "3" are ignored; the info icon
                    // below still opens the rules for any status.
                    if ("2".equals(status) || "3".equals(status)) {
                        return;
                    } else {
                        handleTaskClick(data);
                    }
                } else if (id == R.id.iv_task_info) {
                    showRuleDialog(data.getNote());
                }
            }
        });
    }

    private void showRuleDialog(String note) {
        final TaskInfoDialog infoDialog = new TaskInfoDialog(this, R.style.MyMiddleDialogStyle);
        // show() runs before setTitle and setContent because the dialog finds its views in
        // onCreate, which the first show() triggers.
        infoDialog.show();
        infoDialog.setTitle("任务规则");
        // Raw newlines are turned into <br> since Html.fromHtml collapses line breaks into spaces.
        Spanned spannedContent = Html.fromHtml(note.replace("\n", "<br>"));
        infoDialog.setContent(spannedContent);
        infoDialog.setConfirmListener(new TaskInfoDialog.ConfirmListener() {
            @Override
            public void onConfirm(TaskInfoDialog infoDialog, int index) {
                infoDialog.dismiss();
            }
        });
    }

    private void handleTaskClick(final TaskItem data) {
        // Task codes not listed here fall through with no action.
        switch (data.getTaskCode()) {
            case "walk":
                handleWalkClick(data);
                break;
            case "harvest":
                handleHarvestClick(data);
                break;
            case "spread":
                handleSpreadClick(data);
                break;
            case "shop":
                // Unlike the other codes, "shop" does not check the task status.
                if (isTaskDoneToday()) {
                    showTaskDetail(data);
                } else {
                    openMall();
                }
                break;
            case "interactcity":
                handleInteractClick(data);
                break;
            case "supper":
                // Only status "1" reacts; other statuses leave the tap without effect.
                if ("1".equals(data.getTaskStatus())) {
                    if (isTaskDoneToday()) {
                        showTaskDetail(data);
                    } else {
                        // 查询会员状态后决定刷新任务列表或打开链接
                        fetchTaskStatus(data.getLinkUrl());
                    }
                }
                break;
        }
    }

    /**
     * Status "0" always opens the link; status "1" first shows the detail dialog once a day; other
     * statuses do nothing.
     */
    private void handleInteractClick(TaskItem data) {
        if ("0".equals(data.getTaskStatus())) {
            openInteractUrl(data);
        } else if ("1".equals(data.getTaskStatus())) {
            if (isTaskDoneToday()) {
                showTaskDetail(data);
            } else {
                openInteractUrl(data);
            }
        }
    }

    private void openInteractUrl(TaskItem data) {
        final String url = data.getLinkUrl();
        // On this path the loaded id is held in a local variable, so the userId field stays empty.
        if (TextUtils.isEmpty(userId)) {
            getUserService().loadUserInfo(new UserInfoCallback() {
                @Override
                public void showUserInfo(UserInfo userInfo) {
                    try {
                        String userId = userInfo.getUserId();
                        // The id is joined with "&" when the link already has a query, so
                        // "page?x=1" becomes "page?x=1&userId=" plus the id, and "page" becomes
                        // "page?userId=" plus the id.
                        if (url.contains("?")) {
                            openUrl(url + "&userId=" + userId);
                        } else {
                            openUrl(url + "?userId=" + userId);
                        }
                    } catch (Exception ex) {
                        openUrl(url);
                    }
                }

                @Override
                public void showResult(boolean b) {

                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }
            });
        } else {
            try {
                if (url.contains("?")) {
                    openUrl(url + "&userId=" + userId);
                } else {
                    openUrl(url + "?userId=" + userId);
                }
            } catch (Exception ex) {
                openUrl(url);
            }
        }
    }

    private void openMall() {
        // The sign-in request is sent with no callback, so its result is not used here.
        SignInRequest request = new SignInRequest();
        request.execute();

        try {
            // startActivity throws ActivityNotFoundException when no app handles the scheme link,
            // which sends control to the web fallback; a failure there is only logged.
            Intent firstIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://m.shop.example/index"));
            startActivity(firstIntent);
        } catch (Exception ex) {
            try {
                Uri uri = Uri.parse("http://code.shop.example/u6pAJp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    /**
     * Member status "0" refreshes the task list, with 0 steps until a counter reading arrived. Any
     * other status opens the task link.
     */
    private void handleCheckResult(String resp, String linkUrl) {
        if ("0".equals(resp)) {
            requestTaskList(stepCount > 0 ? calcNewSteps(stepCount) : 0);
        } else {
            openUrl(linkUrl);
        }
    }

    /**
     * Empty or null links show a toast instead of opening a page.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        } else {
            new Navigator(this).openWeb(url);
        }
    }

    /**
     * Only status "1" reacts; a popup flag of "0" skips the once-a-day detail dialog and opens the
     * task directly.
     */
    private void handleSpreadClick(TaskItem data) {
        if ("1".equals(data.getTaskStatus())) {
            if ("0".equals(data.getPopupShowFlag())) {
                new Navigator(this).openRegistTask();
            } else {
                if (isTaskDoneToday()) {
                    showTaskDetail(data);
                } else {
                    new Navigator(TaskCenterActivity2.this).openRegistTask();
                }
            }
        }
    }

    /**
     * The confirm button runs the task's action before dismissing; the key written below makes
     * later taps today skip this dialog.
     */
    private void showTaskDetail(final TaskItem data) {
        final TaskInfoDialog infoDialog = new TaskInfoDialog(this, R.style.MyMiddleDialogStyle);
        infoDialog.show();
        infoDialog.setTitle("任务说明");
        Spanned spannedContent = Html.fromHtml(data.getPopupNote().replace("\n", "<br>"));
        infoDialog.setContent(spannedContent);
        infoDialog.setConfirmListener(new TaskInfoDialog.ConfirmListener() {
            @Override
            public void onConfirm(TaskInfoDialog dialog, int index) {
                openTaskByType(data);
                dialog.dismiss();
            }
        });
        // Same key shape as isTaskDoneToday, using the tapped item's task name.
        String key = userId + formatDate(System.currentTimeMillis()) + data.getTaskName();
        PreferenceHelper.getInstance().putBoolean(key, false);
    }

    private void openTaskByType(TaskItem data) {
        // "walk" has no follow-up action, so confirming its detail dialog only closes it.
        switch (data.getTaskCode()) {
            case "walk":
                break;
            case "harvest":
                new Navigator(TaskCenterActivity2.this).openHomeWithScene("1");
                break;
            case "spread":
                new Navigator(this).openRegistTask();
                break;
            case "shop":
                openMall();
                break;
            case "interactcity":
                openInteractUrl(data);
                break;
            case "supper":
                fetchTaskStatus(data.getLinkUrl());
                break;
        }
    }

    /**
     * The first tap of the day shows the detail dialog, and later taps open the home scene
     * directly.
     */
    private void handleHarvestClick(TaskItem data) {
        if (isTaskDoneToday()) {
            showTaskDetail(data);
        } else {
            new Navigator(TaskCenterActivity2.this).openHomeWithScene("1");
        }
    }

    /**
     * The key is userId + date + taskName. A missing key reads as true, so a task counts as "done
     * today" until showTaskDetail or showTaskDialog writes false. The first tap of the day shows
     * the detail dialog, and later taps go straight to the action.
     */
    public boolean isTaskDoneToday() {
        String todayStamp = formatDate(System.currentTimeMillis());
        String key = userId + todayStamp + taskName;
        return PreferenceHelper.getInstance().getBoolean(key, true);
    }

    /**
     * Gives the yyyy-MM-dd day key in the device's default time zone, used for the step keys and
     * the daily dialog keys.
     */
    private String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Only status "1" reacts. With permission and a sensor, the first tap of the day shows the
     * note, and confirming it starts a counter read; later taps do nothing. Without permission,
     * the first refusal state (index 1) offers the permission request, and after that the index 2
     * dialogs only explain and close.
     */
    private void handleWalkClick(final TaskItem data) {
        if ("1".equals(data.getTaskStatus())) {
            boolean canListenStep = hasPermission(bodySensorPermission) && isStepSensorReady();
            if (canListenStep) {
                if (isTaskDoneToday()) {
                    showTaskDialog(data.getPopupNote(), 0, R.layout.taskcenter_dialog_layout);
                }
            } else {
                if (isStepSensorReady()) {
                    if (isStepRefused()) {
                        showTaskDialog("健康行走需同步您设备的数据", 1, R.layout.taskcenter_dialog_layout);
                    } else {
                        showTaskDialog("请您前往:设置-应用程序-星际家园-权限 进行授权设置", 2, R.layout.taskcenter_dialog_layout);
                    }
                } else {
                    showTaskDialog("您的设备或版本暂不支持同步运动数据",
                            2, R.layout.taskcenter_dialog_layout);
                }

            }
        }
    }

    /**
     * A missing key reads as true, so the permission offer shows until the index 1 confirm stores
     * false.
     */
    private boolean isStepRefused() {
        String key = userId + "refuse" + taskName;
        return PreferenceHelper.getInstance().getBoolean(key, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the request made from the index 1 confirm in showTaskDialog.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // "canGetUserCounter" is written here and is not read anywhere in this class.
                PreferenceHelper.getInstance().putBoolean("canGetUserCounter", true);
                // Shows the tapped task's note with index 0, whose confirm starts the counter
                // read.
                showTaskDialog(taskDesc, 0, R.layout.taskcenter_dialog_layout);
            }
        }
    }

    /**
     * The index is handed back by the dialog's confirm: 0 reads steps and marks the task seen
     * today, 1 stores the refusal key and asks for permission, and any other value only closes the
     * dialog.
     */
    private void showTaskDialog(String note, int index, int rsId) {
        final TaskInfoDialog infoDialog = new TaskInfoDialog(this, R.style.MyMiddleDialogStyle);
        infoDialog.show();
        infoDialog.setTitle("任务说明");
        Spanned spannedContent = Html.fromHtml(note.replace("\n", "<br>"));
        infoDialog.setContent(spannedContent);
        infoDialog.setPendingIndex(index);
        infoDialog.setConfirmListener(new TaskInfoDialog.ConfirmListener() {
            @Override
            public void onConfirm(TaskInfoDialog infoDialog, int index) {
                switch (index) {
                    case 0:
                        listenStepCount();
                        String key = userId + formatDate(System.currentTimeMillis()) + taskName;
                        PreferenceHelper.getInstance().putBoolean(key, false);
                        break;
                    case 1:
                        key = userId + "refuse" + taskName;
                        PreferenceHelper.getInstance().putBoolean(key, false);
                        // Below Android M the permission is granted at install, so no runtime
                        // request is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(TaskCenterActivity2.this, new String[]{Manifest.permission.BODY_SENSORS}, 0);
                        }
                        break;
                }
                infoDialog.dismiss();
            }
        });
    }

    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean isStepSensorReady() {
        // Versions up to KITKAT report no sensor without asking the SensorManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return hasStepSensor(this);
        } else {
            return false;
        }
    }

    public boolean hasStepSensor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            // Either a counter or a detector counts as a sensor, though the listeners in this
            // class register only for the counter.
            return (counter != null || detector != null);
        } else {
            return false;
        }

    }

    @Override
    public <T> void onResult(BaseRequest<T> baseRequest, ResultInfo resultInfo) {
        // The priority tag is the only thing that identifies a request; untagged results are
        // ignored.
        switch (baseRequest.getPriority()) {
            case 1:
                // A canceled request returns before hideLoading, so the spinner stays up.
                if (baseRequest.isCanceled()) {
                    return;
                }
                hideLoading();
                if (resultInfo.isSuccess()) {
                    noDataView.setVisibility(View.GONE);
                    dataView.setVisibility(View.VISIBLE);

                    TaskListData taskListData = (TaskListData) resultInfo.getPayload();
                    if (taskListData != null) {
                        // The adapter lists are replaced by the payload lists, which may be null;
                        // updateTaskViews hides a section in that case.
                        normalTasks = taskListData.getDailyTasks();
                        customTasks = taskListData.getCustomTasks();
                        updateTaskViews();
                    }

                } else {
                    // A failed request swaps in the no-data view, whose retry button requests the
                    // list again.
                    noDataView.setVisibility(View.VISIBLE);
                    dataView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public String getName() {
        return getResources().getString(R.string.sa_page_name_task_center);
    }

    /**
     * Reads the member number stored under "userCust", or an empty string, and asks for the member
     * status; only a successful result with a payload reaches handleCheckResult, and failures
     * produce no feedback.
     */
    private void fetchTaskStatus(final String linkUrl) {
        String memNo = PreferenceHelper.getInstance().getString("userCust", "");
        final MemberStatusRequest request = new MemberStatusRequest(memNo);
        request.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> request, ResultInfo resultInfo) {
                if (request.isCanceled()) {
                    return;
                }
                if (resultInfo.isSuccess()) {
                    StatusInfo info = (StatusInfo) resultInfo.getPayload();
                    if (info != null) {
                        String resp = info.getStatus();
                        handleCheckResult(resp, linkUrl);
                    }
                }
            }
        });
        request.execute();
    }
}
