/*
 * Shows a screen with a QR code built from the URL in the launching Intent, and shares a snapshot
 * of that screen to Weixin or QQ. onCreate picks one of two layouts from the "shareFrom" extra and
 * then fills in the title and QR code. On the product-detail layout, a share click draws the
 * share_root view into a Bitmap and passes it to a background thread that calls ShareHelper. The
 * QQ path first needs permission to write to external storage, requested through dialogs that
 * remember a past denial in a preference, and then saves the image to a file. QQ results come back
 * through onActivityResult to TencentListener, which posts to the main-thread handler so it can
 * show a toast and close the screen.
 */
package com.mivaro.mobile.share.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.util.ShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class BarCodeShareActivity extends Activity {
    private TextView productNameView;
    private String description;
    private String title;
    private Tencent tencent;
    /**
     * Goes up by one on each denied storage request and back to zero when openAppSettings runs.
     */
    private int permissionDeniedCount = 0;
    /**
     * Holds the stored "sdcard_permission_count" preference, which reads 0 until a denial in
     * onRequestPermissionsResult writes 1; a nonzero value means the user has refused before.
     */
    private int sdcardPermissionCount = 0;
    private static final int REQUEST_SDCARD_PERMISSION = 12;
    /**
     * Values of the "shareFrom" extra; onCreate uses the order-success value when the extra is
     * absent.
     */
    private static final int SHARE_FROM_PRODUCT_DETAIL_PAGE = 101;
    private static final int SHARE_FROM_ORDER_SUCCESS_PAGE = 102;
    /**
     * Message codes that TencentListener posts to the handler: success for a completed share,
     * reject for an error or a cancel.
     */
    private static final int MSG_SUCCESS = 65537;
    private static final int MSG_REJECT = 65538;
    /**
     * Request codes that onActivityResult checks before passing a result to the Tencent SDK.
     */
    private static final int REQUEST_CODE_QQ_SHARE = 10103;
    private static final int REQUEST_CODE_QQZONE_SHARE = 10104;
    /**
     * Codes returned by ShareHelper.checkAppInstalled, as compared in the QQ click handler.
     */
    private static final int APP_UNINSTALL = 0;
    private static final int APP_INSTALLED = 1;
    private static final int APP_NOT_SUPPORT = 2;
    private int shareFrom;
    /**
     * Eighty percent of the display width in pixels, set only by initLayout; it stays 0 on the
     * product-detail layout.
     */
    private int layoutWidth;

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * TencentListener callbacks end up running here on the main looper.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                    case MSG_SUCCESS:
                        showToast(R.string.act_share_send_success);
                        finish();
                        break;
                    case MSG_REJECT:
                        showToast(R.string.act_share_send_reject);
                        finish();
                        break;
                    default:
                        break;
                }
        }
    };

    /**
     * 将布局转换为Bitmap
     * @param view 待转换为图片的视图
     * @return 待分享的图片对象
     */
    private Bitmap createBitmapFromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes
        // Bitmap.createBitmap throw. Callers only reach this from click handlers, after layout has
        // finished.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 默认分享布局初始化
     */
    private void initLayout() {
        setContentView(R.layout.bar_code_share_layout);
        // For a display 1080 px wide, (int)(1080 * 0.8) = 864, so the window is 864 px wide and
        // wraps its content in height.
        layoutWidth = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        getWindow().setLayout(layoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        productNameView = (TextView) findViewById(R.id.product_share_name);
        description = getIntent().getStringExtra("desc");
        // initBarcodeView runs next and overwrites this text with the "title" extra, or hides the
        // view, so the description never stays on screen.
        productNameView.setText(description);
    }

    /**
     * 分享截图到微信或QQ
     * @param shareBitmap   截图
     * @param shareId   被点击的分享按钮id
     */
    private void shareBitmap(final Bitmap shareBitmap, final int shareId) {
        // The share calls run off the main thread. The Weixin branches close the screen right
        // after handing off. The QQ branch stays open until TencentListener reports a result.
        Thread shareThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (shareId == R.id.barcode_weixin_shareBtn) {
                    ShareHelper.shareImageToWeixin(BarCodeShareActivity.this, shareBitmap, "1");
                    finish();
                } else if (shareId == R.id.barcode_weixin_friend_shareBtn) {
                    ShareHelper.shareImageToWeixin(BarCodeShareActivity.this, shareBitmap, "");
                    finish();
                } else if (shareId == R.id.barcode_qq_shareBtn) {
                    // The file name is the current time in milliseconds plus ".jpg", so each QQ
                    // share writes a new file.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String sdcardImagePath = ShareHelper.saveBitmapToSdcard(shareBitmap, fileName);
                    ShareHelper.shareImageToQQ(BarCodeShareActivity.this, tencent, sdcardImagePath, new TencentListener());
                }
            }
        });
        shareThread.start();
    }

    /**
     * 产品详情页弹出框布局初始化
     */
    private void initDialogLayout() {
        setContentView(R.layout.barcode_share_dialog);
        String imageUrl = getIntent().getStringExtra("productUrl");
        // With no "productUrl" extra, the image view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView productImg = (ImageView) findViewById(R.id.share_img);
            ImageLoaderManager.getImageLoader(this).display(imageUrl, productImg);
        }
        description = getIntent().getStringExtra("desc");
        // The subtitle shows the "desc" extra, or is hidden when that extra is null or empty.
        if (TextUtils.isEmpty(description)) {
            findViewById(R.id.product_sub_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.product_sub_title)).setText(description);
            findViewById(R.id.product_sub_title).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.barcode_weixin_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image shared is the whole share_root view as currently drawn, including the
                // loaded product image and the QR code.
                RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap shareBitmap = createBitmapFromView(shareLayout);
                shareBitmap(shareBitmap, R.id.barcode_weixin_shareBtn);
            }
        });
        findViewById(R.id.barcode_weixin_friend_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap shareBitmap = createBitmapFromView(shareLayout);
                shareBitmap(shareBitmap, R.id.barcode_weixin_friend_shareBtn);
            }
        });
        findViewById(R.id.barcode_qq_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ package is checked again for each branch. A return value other than the
                // three codes does nothing.
                if (ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == APP_INSTALLED) {
                    int permission = ActivityCompat.checkSelfPermission(BarCodeShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Sharing to QQ saves the snapshot to external storage, so the write
                    // permission must be granted before shareToQq runs.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        checkStoragePermission();
                    } else {
                        shareToQq();
                    }
                } else if (ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == APP_UNINSTALL) {
                    showToast(R.string.app_share_no_qq_client);
                } else if (ShareHelper.checkAppInstalled(BarCodeShareActivity.this, "com.tencent.mobileqq") == APP_NOT_SUPPORT) {
                    showToast(R.string.app_share_huawei);
                }
            }
        });
    }

    /**
     * 检查sdcard写入权限
     */
    private void checkStoragePermission() {
        //Android6.0以上机型需要获取系统的写入外部文件存储介质权限
        int permissionWriteSdcard = ActivityCompat.checkSelfPermission(BarCodeShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWriteSdcard != PackageManager.PERMISSION_GRANTED) {
            sdcardPermissionCount = PreferenceHelper.getInstance().getInt("sdcard_permission_count", 0);
            // When the system will not show a rationale and a denial was stored earlier, asking
            // again would not help, so the dialog offers the system settings instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(BarCodeShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && sdcardPermissionCount != 0) {
                showConfirmDialog("", getString(R.string.permission_no_sdcard_to_setting), null, null, getString(R.string.to_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings();
                    }
                });
            } else {
                int permission = ActivityCompat.checkSelfPermission(BarCodeShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // The action sits on the right-hand button (the cancelLabel slot). The left
                    // button gets a null label and listener.
                    showConfirmDialog("", getString(R.string.permission_no_sdcard), null, null, getString(R.string.product_dialog_dismiss), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestStoragePermission();
                        }
                    });
                }
            }
        }
    }

    /**
     * sdcard权限被拒绝，打开系统设置界面
     */
    private void openAppSettings() {
        // Opens the general system settings screen in a new task, not a page specific to this app.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        permissionDeniedCount = 0;
    }

    /**
     * 请求获取外部存储写入权限
     */
    private void requestStoragePermission() {
        // The grant or denial arrives in onRequestPermissionsResult under
        // REQUEST_SDCARD_PERMISSION.
        ActivityCompat.requestPermissions(BarCodeShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SDCARD_PERMISSION);
    }

    /**
     * 截图分享到QQ好友
     */
    private void shareToQq(){
        // Called either straight from the QQ click, when permission is already held, or after the
        // permission is granted.
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.share_root);
        Bitmap shareBitmap = createBitmapFromView(shareLayout);
        shareBitmap(shareBitmap, R.id.barcode_qq_shareBtn);
    }

    /**
     * 二维码/产品名称初始化
     */
    private void initBarcodeView() {
        productNameView = (TextView) findViewById(R.id.product_share_name);
        // Runs after either layout is set, so both layouts must contain product_share_name,
        // share_close and share_barcode.
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            productNameView.setVisibility(View.GONE);
        } else {
            productNameView.setText(title);
            productNameView.setVisibility(View.VISIBLE);
        }
        Log.i("mProductNameDesc======", String.valueOf(title));
        ImageView mShareClose = (ImageView) findViewById(R.id.share_close);
        ImageView mBarcode = (ImageView) findViewById(R.id.share_barcode);
        mShareClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        String barCodeUrl = getIntent().getStringExtra("url");
        Log.i("mBarCodeUrl======", String.valueOf(barCodeUrl));
        // The URL is passed through ShareHelper.appendUtmParams with the argument 7 before it is
        // encoded.
        String appendUrl = ShareHelper.appendUtmParams(barCodeUrl, 7);
        Bitmap mBitmap = createQrCodeBitmap(appendUrl);
        if(mBitmap != null){
            mBarcode.setImageBitmap(mBitmap);
            // Only the order-success page resizes the code; that page always goes through
            // initLayout, so layoutWidth is already set. For layoutWidth 864, the code is
            // (int)(864 * 0.8) = 691 px square.
            if(shareFrom == SHARE_FROM_ORDER_SUCCESS_PAGE){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(layoutWidth*0.8), (int)(layoutWidth*0.8));
                mBarcode.setLayoutParams(params);
            }
            mBarcode.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * 生成二维码
     */
    public Bitmap createQrCodeBitmap(String url){
        Bitmap bitmap = null;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Integer arithmetic: a 1080 px wide display gives 1080 * 500 / 960 = 562 px per side.
        int barcodeWidth = dm.widthPixels * 500/960;
        try {
            // A null or empty URL returns null, and initBarcodeView then leaves the barcode view
            // unchanged.
            if(url == null || "".equals(url) || url.length()<1){
                return null;
            }
            HashMap<EncodeHintType, String> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, barcodeWidth, barcodeWidth, hints);
            int[] pixels = new int[barcodeWidth * barcodeWidth];
            // Fills the pixels row by row; the module at x = 3, y = 2 goes to index 2 * 562 + 3 =
            // 1127 for a width of 562.
            for (int y = 0; y < barcodeWidth; y++) {
                for (int x = 0; x < barcodeWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * barcodeWidth + x] = Color.BLACK;
                    } else {
                        // 0xffffff has an alpha byte of zero, so light modules take the colour of
                        // whatever is drawn behind the image.
                        pixels[y * barcodeWidth + x] = 0xffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(barcodeWidth, barcodeWidth, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, barcodeWidth, 0, 0, barcodeWidth, barcodeWidth);
        } catch (WriterException e) {
            // On an encoding failure, bitmap stays null and the method returns null.
            Log.e("BarcodeShare",e.getMessage());
        }
        return bitmap;
    }
    /** Toast信息 */
    public void showToast(int msgId) {
        ToastUtil.show(this, msgId);
    }
    /**
     * 弹出确认对话框
     * @param orderLabel 确认按钮文字
     */
    public void showConfirmDialog(final CharSequence title, CharSequence message, final CharSequence orderLabel
            , View.OnClickListener orderListener , CharSequence cancelLabel, View.OnClickListener cancelListener) {
        // The confirm dialog never uses its title as a button.
        showDialog(title, message, false, orderLabel, orderListener, cancelLabel, cancelListener);
    }
    public void showDialog(CharSequence title, CharSequence message, boolean useTitleAsButton, CharSequence orderLabel, View.OnClickListener orderListener, CharSequence cancelLabel, View.OnClickListener cancelListener) {
        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setLeftButton(orderLabel, orderListener)
                .setRightButton(cancelLabel, cancelListener)
                .setUseTitleAsButton(useTitleAsButton)
                .build();
        // The dialog type doubles as the fragment tag.
        dialog.show(getFragmentManager(), dialog.getDialogType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QQ and QQ zone request codes go to the Tencent SDK, and only after onCreate has
        // created the instance; its callbacks then go to a new TencentListener.
        if (requestCode == REQUEST_CODE_QQ_SHARE ||
                requestCode == REQUEST_CODE_QQZONE_SHARE) {
            if (tencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new TencentListener());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 101 selects the dialog layout. Any other value, including the default 102, selects the
        // full-width layout.
        shareFrom = getIntent().getIntExtra("shareFrom", SHARE_FROM_ORDER_SUCCESS_PAGE);
        if(shareFrom == SHARE_FROM_PRODUCT_DETAIL_PAGE){
            initDialogLayout();
        } else {
            initLayout();
        }
        // Must come after a layout is set, because it looks up views and, on the order-success
        // page, reads layoutWidth.
        initBarcodeView();
        // The instance is created once per activity and used by the QQ share thread and by
        // onActivityResult.
        tencent = Tencent.createInstance(ShareHelper.qqAppId, BarCodeShareActivity.this.getApplicationContext());
        ShareHelper.getWxApi(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending result messages so that no toast or finish runs after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeMessages(MSG_SUCCESS);
            handler.removeMessages(MSG_REJECT);
            handler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SDCARD_PERMISSION) {
            // Anything other than a single granted result counts as a denial. That includes an
            // empty array, which the system can deliver when the request is interrupted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareToQq();
            } else {
                permissionDeniedCount++;
                // Storing 1 makes checkStoragePermission send the user to settings the next time,
                // unless the system still shows a rationale.
                PreferenceHelper.getInstance().putInt("sdcard_permission_count", 1);
                showConfirmDialog("", getString(R.string.permission_no_sdcard_to_setting), null, null, getString(R.string.to_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings();
                    }
                });
            }
        }
    }

    /**
     * Turns QQ SDK callbacks into handler messages: completion becomes MSG_SUCCESS, and both error
     * and cancel become MSG_REJECT.
     */
    public class TencentListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            handler.sendEmptyMessage(MSG_SUCCESS);
        }

        @Override
        public void onError(UiError uiError) {
            handler.sendEmptyMessage(MSG_REJECT);
        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(MSG_REJECT);
        }
    }
}
