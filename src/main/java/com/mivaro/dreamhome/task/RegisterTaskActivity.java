/*
 * Invite page. On creation it requests the user's invite summary. A successful result fills in the
 * invite code, a remaining/total count, and a QR image drawn from the share URL on a background
 * thread; a failed result shows a retry view whose button repeats the request. Copying puts a
 * message with the code and share URL on the clipboard. Sharing draws a view into a bitmap, writes
 * it to a file on a worker thread, stores the path in preferences under a key built from ID card,
 * limit and used count, and then opens the share screen.
 */
package com.mivaro.dreamhome.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.crypto.QrCodeUtils;
import com.mivaro.dreamhome.task.model.InviteSummary;
import com.mivaro.dreamhome.task.request.InviteRequest;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RegisterTaskActivity extends SuningActivity implements View.OnClickListener, Nameable, BaseRequest.ResultCallback {

    /**
     * Starts empty, so copying before the request returns still builds a message. The three fields
     * below stay null until a successful result.
     */
    private String inviteCode = "";

    /**
     * These server strings feed the remaining-count text and, concatenated, the screenshot cache
     * key.
     */
    private String usedCount;
    private String totalLimit;
    private String shareUrl;

    private TextView inviteCodeText;
    private TextView usedLimitText;
    private ImageView qrcodeImage;
    private View emptyView;
    private View contentView;
    private View screenshotView;

    /**
     * Static, so one toast is shared by all instances; onPause cancels it and clears the
     * reference.
     */
    public static Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        initViews();
        loadTaskData();
        // Loading is shown right after the request is sent, and onResult hides it on both success
        // and failure.
        showLoading();
    }

    private void loadTaskData() {
        InviteRequest request = new InviteRequest();
        request.setResultCallback(this);
        request.execute();
    }

    private void initViews() {
        contentView = findViewById(R.id.ll_has_data);
        findViewById(R.id.tv_load_again).setOnClickListener(this);
        emptyView = findViewById(R.id.ll_task_nodata);
        screenshotView = findViewById(R.id.ll_screencut);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView shareText = (TextView) findViewById(R.id.tv_share);
        shareText.setOnClickListener(this);
        inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
        usedLimitText = (TextView) findViewById(R.id.tv_used_limit);
        qrcodeImage = ((ImageView) findViewById(R.id.iv_qrcode));
        findViewById(R.id.tv_invite_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                ClickTracker.trackClick("idMc", "xKAB", "p0002");
                shareScreenshot();
                break;
            case R.id.tv_invite_copy:
                ClickTracker.trackClick("idMc", "xKAB", "p0001");
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The message is fixed text with the invite code and share URL spliced in, set
                // through the older android.text clipboard API.
                String copyContent = "Hi~，和我一起加入星际家园去挖掘能量石吧，邀请码：" + inviteCode + "，我的邀请码次数有限，快来~" + shareUrl;
                manager.setText(copyContent);

                showCopiedToast();
                break;
            case R.id.tv_load_again:
                loadTaskData();
                break;
        }
    }

    private void showCopiedToast() {
        // A fresh layout with its tick icon hidden is inflated on each call. The toast itself is
        // created only when none exists and keeps the view it was first given.
        View view = LayoutInflater.from(this).inflate(R.layout.cpt_layout_suning_toast, null);
        TextView message = (TextView) view.findViewById(R.id.tv_suning_toast);
        View noticeView = view.findViewById(R.id.fl_suning_toast_tick);
        noticeView.setVisibility(View.GONE);
        if (toast == null) {
            toast = new Toast(this);
            toast.setView(view);
            message.setText("链接复制成功");
        }
        message.setText("链接复制成功");
        toast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference makes the next copy build a new toast tied to the current
        // activity.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Writes the bitmap as PNG (quality is ignored for PNG) to a new sc_<millis>.jpg file in the
     * storage directory. It returns the file's absolute path, or null after any IOException.
     */
    public String saveBitmap(Context context, Bitmap b) {
        String basePath;
        File f;
        try {
            basePath = getStorageDir(this);
            f = new File(basePath + File.separator + "sc_" + System.currentTimeMillis() + ".jpg");
            if (!f.exists()) {
                // Parent directories are created before the file in case the directory does not
                // exist yet.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }

    private void shareScreenshot() {
        showLoading();
        // The view is drawn on the main thread; the file is written on the worker thread.
        int width = screenshotView.getWidth();
        int height = screenshotView.getHeight();
        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        screenshotView.draw(c);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String idCard = getUserService().getUserInfo().getIdCard();
                // The cache key is the three strings joined; for example, ID card "A1", limit "10"
                // and used "3" give "A1103". While the counts are unchanged, the earlier
                // screenshot path is reused and no new file is written.
                String scFilePath = PreferenceHelper.getInstance().getString(idCard + totalLimit + usedCount, "");
                if (TextUtils.isEmpty(scFilePath)) {
                    scFilePath = saveBitmap(RegisterTaskActivity.this, bmp);
                }
                // Loading is hidden before the null check, so it also clears when saving fails. A
                // null path stops here without opening the share screen.
                hideLoading();
                if (scFilePath == null) {
                    return;
                }
                // The path is stored even when it came from the cache, which rewrites the same
                // value.
                PreferenceHelper.getInstance().putString(idCard + totalLimit + usedCount, scFilePath);
                final ArrayList<String> scFiles = new ArrayList<>();
                scFiles.add(scFilePath);
                // Navigation must run on the UI thread, so it is posted back from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Navigator navigator = new Navigator(RegisterTaskActivity.this);
                        navigator.openShare("1,2,3", scFiles);
                    }
                });
            }
        }).start();


    }

    @Override
    public <T> void onResult(BaseRequest<T> request, ResultInfo resultInfo) {
        // Results of a canceled request are dropped without touching the views.
        if (request.isCanceled()) {
            return;
        }
        if (resultInfo.isSuccess()) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            hideLoading();
            // The payload is cast to InviteSummary. A null payload leaves the content view visible
            // with its earlier text.
            InviteSummary summary = (InviteSummary) resultInfo.getPayload();
            if (summary != null) {
                inviteCode = summary.getInviteCode();
                totalLimit = summary.getTotalLimit();
                usedCount = summary.getUsedCount();
                shareUrl = summary.getShareUrl();
                showInviteInfo(inviteCode, totalLimit, usedCount, shareUrl);
            }
        } else {
            hideLoading();
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    private void showInviteInfo(String inviteCode, String totalLimit, String usedCount, final String shareUrl) {
        String basePath = getStorageDir(this);
        // Each result creates a new qr_<millis>.jpg path, so every successful load writes another
        // QR file.
        final String qrFilePath = basePath + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The QR code is 800 by 800 and written to qrFilePath. Only a true return loads
                // that file into the image view, back on the UI thread.
                boolean flag = QrCodeUtils.saveQrCode(shareUrl.trim(), 800, 800, null, qrFilePath);
                if (flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoaderManager.getImageLoader(RegisterTaskActivity.this)
                                    .display(qrFilePath, qrcodeImage);
                        }
                    });
                }
            }
        }).start();
        // The text fields are filled immediately; the QR image appears later, once the background
        // write finishes.
        String remainCount = remainingCount(usedCount, totalLimit);
        inviteCodeText.setText(inviteCode);
        usedLimitText.setText("剩余邀请人数" + remainCount + "/" + totalLimit);
    }

    private String getStorageDir(Context context) {
        // Uses the app's external files directory when storage is mounted and the directory is
        // available; otherwise it uses the internal files directory.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private String remainingCount(String use, String limit) {
        String remaining = "0";
        try {
            // Example: limit "10" and used "3" give "7". A null or non-numeric value throws inside
            // the try and leaves "0".
            remaining = String.valueOf(Integer.parseInt(limit) - Integer.parseInt(use));
        } catch (Exception ignored) {
        }
        return remaining;
    }

    @Override
    public String getName() {
        // The page name comes from a string resource and is reported through Nameable.
        return getString(R.string.sa_page_name_register_task);
    }

}
