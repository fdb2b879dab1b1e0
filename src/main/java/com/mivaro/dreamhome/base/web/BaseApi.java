/*
 * Acts as a WebView plugin with two jobs: it watches page navigation to send login pages to the
 * native login screen, log out on one success page and route ad links, and it lets page scripts
 * pick and upload pictures. Login goes from checkLogon and toLogon to sendLoginMessage, and the
 * result returns through onActivityResult to handlerLoginSuccess, which loads the target page.
 * Pictures go from execute through optPictures, the choice dialog, permission checks and either
 * the camera or the gallery picker, and end in onActivityResult answering the stored
 * CallbackContext.
 */
package com.mivaro.dreamhome.base.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.intent.AdIntentRouter;
import com.mivaro.dreamhome.base.photo.PhotoUploader;
import com.mivaro.dreamhome.base.photo.PicFromFolders1Activity;
import com.mivaro.dreamhome.base.photo.SelectPictureDialog;
import com.mivaro.dreamhome.crypto.UrlUtils;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.mobile.ucwv.plugin.PluginResult;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class BaseApi extends Plugin {

    private Activity activity;
    /**
     * Callback of the latest picture request; every camera, gallery and cancel outcome answers
     * through it, so a new request replaces the old one.
     */
    private CallbackContext mCallbackContext;
    private static final String PREFS_LOGON_REM_ME = "ids_r_me";
    /**
     * Request codes tell login, camera and gallery results apart in onActivityResult.
     */
    private final int REQCODE_FROM_LOGIN = 10001;
    private final int REQCODE_FROM_CAMERA = 10002;
    private final int REQCODE_FROM_IMGDATA = 10003;
    /**
     * These two let a passport login page with the remember-me cookie load in the WebView a
     * limited number of times; transCount is only ever increased in this class, so with a limit of
     * 1 this happens once per plugin instance.
     */
    private int maxTrasnsPassport = 1;
    private int transCount = 0;
    /**
     * Path the camera writes to; set in gotoCapture and cleared after a successful upload.
     */
    private String pathFromCamera = "";
    private String imgServerUrl = "";
    /**
     * Highest number of pictures the gallery picker may return, kept between 1 and 5 by
     * optPictures.
     */
    private int maxNum = 5;
    private SelectPictureDialog pictureDialog;
    /**
     * The camera path needs both, since the photo is saved on external storage.
     */
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private List<String> mPermissionList = new ArrayList<>();

    @Override
    protected void pluginInitialize() {
        this.activity = mWebviewInterface.getActivity();
        // 同步数据中setSavePassword方法
        webView.getSettings().setSavePassword(false);
    }

    /**
     * 选择并上传图片<br/>
     */
    @Override
    protected boolean execute(final String methodName, Args args, CallbackContext callbackContext) throws JSONException {
        // Script argument 0 is the upload server URL; optPictures allows up to 5 pictures and
        // optOnePicture 1. Any other method name gets an empty error and false, which tells the
        // plugin host it was not handled.
        if ("optPictures".equals(methodName)) {
            optPictures(args.optString(0), callbackContext, "5");
            return true;
        } else if ("optOnePicture".equals(methodName)) {
            optPictures(args.optString(0), callbackContext, "1");
            return true;
        }
        callbackContext.error("");
        return false;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        Logger.info("onOverrideUrlLoading url " + url);
        // Returning true stops the WebView from loading the URL; the logout branch returns false,
        // so the success page still loads.
        if (url.contains("offlinesucc_1.do")) {
            // 拦截成功页面
            SuningApplication.getInstance().getUserService().logout();
        } else if (checkLogon(url)) {
            toLogon(url);
            return true;
        } else if (url.contains("adTypeCode=")) {
            // For ad links the router's answer decides whether the load is taken over.
            return AdIntentRouter.openAd(activity, url);//传到广告
        }
        return false;
    }

    /**
     * 检测是否需要跳转登录
     *
     * @param url
     * @return
     */
    private boolean checkLogon(String url) {
        boolean result = false;
        // Login page paths, the redirect:login schemes, and pages flagged isSNMobileLogin while no
        // user is logged in all go to native login.
        if (url.contains("mpre.cnsuning.com/emall/SNMWLogonView")
                || url.contains("m.mivaro.com/emall/SNMWLogonView")
                || url.contains("msit.cnsuning.com/emall/SNMWLogonView")
                || url.contains("suningredirect:login")
                || url.contains("redirect:login")
                || (url.contains("isSNMobileLogin") && !SuningApplication.getInstance().getUserService().isLoggedIn())) {
            // 需要跳转登录
            result = true;
        } else {
            if ((url.contains("//passportpre.cnsuning.com/ids/login")
                    || url.contains("//passport.mivaro.com/ids/login")
                    || url.contains("//passportsit.cnsuning.com/ids/login"))) {
                // A passport login page loads in the WebView while transCount is below the limit
                // and the remember-me cookie is set; otherwise native login is used, unless the
                // URL carries oauth_redirect or gateway=true.
                if (transCount < maxTrasnsPassport
                        && !TextUtils.isEmpty(NetProvider.getInstance().getCookie(PREFS_LOGON_REM_ME))) {
                    transCount++;
                } else {
                    if (!url.contains("oauth_redirect") && !url.contains("gateway=true"))
                        result = true;
                }
            } else if (!url.contains("oauth_redirect") && (url.contains("//prepaypassport.cnsuning.com/ids/login")
                    || url.contains("//paypassport.mivaro.com/ids/login") || url.contains("//sitpaypassport.cnsuning.com/ids/login"))) {
                // Pay-passport login pages go to native login only without a sysCode parameter, so
                // the trust-login URL built by handleEppPassport, which carries sysCode=epp, is
                // not intercepted again when it is loaded.
                if (!url.contains("sysCode=")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 登录跳转
     * 登录页两种不同params的情况，有targetUrl，无targetUrl
     *
     * @param url
     * @return
     */
    private void toLogon(String url) {
        // 登录
        HashMap<String, String> params = UrlUtils.parseUrlParams(url);
        // When the URL yields no parameters nothing is opened, although onOverrideUrlLoading still
        // returns true and the load is cancelled.
        if (params != null) {
            // The URL parameter, when present, is the page to load after login; without it, login
            // opens with a null target.
            if (url.contains("redirect:login") || url.contains("suningredirect:login")) {
                String paramsUrl = params.containsKey("URL") ? params.get("URL") : null;
                sendLoginMessage(paramsUrl, url);
            } else if ((url.contains("//passportpre.cnsuning.com/ids/login") ||
                    url.contains("//passport.mivaro.com/ids/login") || url.contains("//passportsit.cnsuning.com/ids/login"))) {
                handleEbuyPassport(params, url);
            }

            // Pay-passport pages skip native login: handleEppPassport builds a trust-login URL and
            // loads it straight away.
            if ((url.contains("//prepaypassport.cnsuning.com/ids/login")
                    || url.contains("//paypassport.mivaro.com/ids/login") || url.contains("//sitpaypassport.cnsuning.com/ids/login"))) {
                handleEppPassport(params);
            }
        }
    }

    /**
     * 发送通知跳转登录页
     *
     * @param paramsUrl
     */
    private void sendLoginMessage(String paramsUrl, String url) {
        // Registering first means onActivityResult receives REQCODE_FROM_LOGIN when the login
        // screen finishes.
        mWebviewInterface.setActivityResultCallback(this);
        new Navigator(activity).openLoginForResult(paramsUrl, REQCODE_FROM_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQCODE_FROM_LOGIN) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // 登录成功时返回登录后需要加载的Url
                String targetUrl = intent.getStringExtra("adtypeCode");
                handlerLoginSuccess(targetUrl);
            }
        } else if (requestCode == REQCODE_FROM_CAMERA) {
            // A cancelled capture answers the page with cancel; an OK result with no stored path
            // sends nothing.
            if (resultCode != Activity.RESULT_OK) {
                // 取消拍照
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "cancel"));
            } else if (!TextUtils.isEmpty(pathFromCamera)) {
                if (activity instanceof SuningActivity) {
                    ((SuningActivity) activity).showLoading();
                }
                // 上传
                PhotoUploader uploader = new PhotoUploader();
                Set<String> picSets = new HashSet<>();
                picSets.add(pathFromCamera);
                // The handler uses the main looper, so the loading view and the callback are
                // touched on the UI thread.
                uploader.uploadImages(imgServerUrl, picSets, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (activity instanceof SuningActivity) {
                            ((SuningActivity) activity).hideLoading();
                        }
                        switch (msg.what) {
                            // As the branch comments show, 1102 carries the uploaded picture URLs
                            // in obj and 1101 an error text; the loading view is hidden for any
                            // message.
                            case 1102:
                                // 上传成功
                                pathFromCamera = "";
                                String picsUrl = (String) msg.obj;
                                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picsUrl));
                                break;
                            case 1101:
                                // 上传失败
                                if (msg.obj != null) {
                                    String errorStr = (String) msg.obj;
                                    ToastUtil.show(activity,errorStr);
                                }
                                break;
                        }
                    }
                });
            }
        } else if (requestCode == REQCODE_FROM_IMGDATA) {
            // The gallery picker returns the uploaded URLs under picsUrlOnServer; a null intent
            // sends no answer.
            if (intent != null) {
                String picsUrlOnServer = intent.getStringExtra("picsUrlOnServer");
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picsUrlOnServer));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3: 相机权限请求，4: 存储权限请求
        if (requestCode == 3) {
            // lsnSelect asks only for the permissions still missing, so one or two results come
            // back; capture proceeds only when each one asked for was granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCapture();
            } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                gotoCapture();
            } else {
                ToastUtil.show(activity,R.string.gallery_camera_open);
            }
        } else if (requestCode == 4) {
            // Code 4 comes from the gallery button, which asks for storage alone.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoGallery();
            } else {
                ToastUtil.show(activity,R.string.gallery_open);
            }
        }
    }

    /**
     * 登录成功后执行操作
     *
     * @param targetUrl 登录后需要加载的url
     */
    private void handlerLoginSuccess(String targetUrl) {
        // Empty targets do nothing; non-http targets show a message instead of loading.
        if (!TextUtils.isEmpty(targetUrl)) {
            if (UrlUtils.isHttpUrl(targetUrl)) {
                PluginManager mPluginManager = webView.getPluginManager();
                // Plugins get first claim on the URL through the PluginManager; it loads only if
                // none takes it, and nothing loads when the manager is null.
                if (mPluginManager != null && !mPluginManager.onOverrideUrlLoading(targetUrl)) {
                    webView.loadUrl(targetUrl);
                }
            } else {
                ToastUtil.show(activity,R.string.act_webview_update);
            }
        }
    }

    /**
     * 处理易购桑格登录参数类型，获取需要的参数
     *
     * @param params
     * @param url
     */
    private void handleEbuyPassport(HashMap<String, String> params, String url) {
        String paramsUrl = null;

        // The target comes first from targetUrl inside the nested service parameter, with
        // trust_redirect as the fallback.
        String serviceParams = params.containsKey("service") ? params.get("service") : null;
        if (!TextUtils.isEmpty(serviceParams)) {
            HashMap<String, String> serviceParamsMaps = UrlUtils.parseUrlParams(serviceParams);
            paramsUrl = serviceParamsMaps != null && serviceParamsMaps.containsKey("targetUrl")
                    ? serviceParamsMaps.get("targetUrl") : null;
        }
        if (TextUtils.isEmpty(paramsUrl)) {
            String redirectUrl = params.containsKey("trust_redirect") ? params.get("trust_redirect") : null;
            if (!TextUtils.isEmpty(redirectUrl)) {
                // A fallback without a mode parameter gets mode=restrict appended, for example
                // p?a=1 becomes p?a=1&mode=restrict.
                if (!redirectUrl.contains("mode=")) {
                    redirectUrl =  redirectUrl + "&mode=restrict";
                }
                paramsUrl = redirectUrl;
            }
        }
        sendLoginMessage(paramsUrl, url);
    }

    /**
     * 易付通 trustLogin
     *
     * @param params
     */
    private void handleEppPassport(HashMap<String, String> params) {
        String paramsUrl = null;
        // Uses targetUrl from the nested service parameter when present, otherwise the service
        // value itself.
        String serviceParams = params.containsKey("service") ? params.get("service") : null;
        if (!TextUtils.isEmpty(serviceParams)) {
            HashMap<String, String> serviceParamsMaps = UrlUtils.parseUrlParams(serviceParams);
            if (serviceParamsMaps != null && serviceParamsMaps.containsKey("targetUrl")) {
                serviceParams = serviceParamsMaps.get("targetUrl");
            }
        }
        if (!TextUtils.isEmpty(serviceParams)) {
            StringBuilder builder = new StringBuilder();
            // The target is URL-encoded into a trust-login URL on the passport host, which
            // handlerLoginSuccess then loads; with no service value nothing is built and nothing
            // loads.
            builder.append(AppConfig.PASSPORT_URL)
                    .append("ids/trustLogin?sysCode=epp&targetUrl=")
                    .append(URLEncoder.encode(serviceParams))
                    .append("&mode=restrict&cancelOptimize=true&agentType=wap");
            paramsUrl = builder.toString();
        }

        handlerLoginSuccess(paramsUrl);
    }

    private void optPictures(String serverUrl, CallbackContext callbackContext, String maxNum) {
        // The callback and server URL are kept in fields because the answer comes later, from
        // onActivityResult.
        this.mCallbackContext = callbackContext;
        this.imgServerUrl = serverUrl;
        try {
            // A non-numeric value keeps the previous maxNum; the range check then turns anything
            // outside 1 to 5 into 5, for example 0 becomes 5.
            this.maxNum = Integer.parseInt(maxNum);
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        }
        if (this.maxNum < 1 || this.maxNum > 5) {
            this.maxNum = 5;
        }

        // The dialog is created once and reused, and its button clicks go to lsnSelect.
        if (pictureDialog == null) {
            pictureDialog = new SelectPictureDialog(activity, lsnSelect);
        }
        pictureDialog.show();
    }

    private View.OnClickListener lsnSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_picture_selectfrom_camera) {
                // 权限
                mPermissionList.clear();//清空申请的没有通过的权限
                // Only permissions not yet granted are collected; with none missing the camera
                // opens at once, otherwise they are requested with code 3 and
                // onRequestPermissionsResult continues.
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(permissions[i]);//添加还未授予的权限
                    }
                }
                if (mPermissionList.isEmpty()) {
                    gotoCapture();
                } else {//请求权限方法
                    String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                    mWebviewInterface.requestPermissions(BaseApi.this,activity, requestPermissions, 3);
                }

            } else if (v.getId() == R.id.btn_picture_selectfrom_storage) {
                if (ActivityCompat.checkSelfPermission(activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    mWebviewInterface.requestPermissions(BaseApi.this,activity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            4);
                } else {
                    gotoGallery();
                }
            } else if (v.getId() == R.id.btn_picture_select_cancel) {
                // Cancel answers the page with the text cancel.
                mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "cancel"));
            }

            // The dialog closes after every button, including while a permission request is still
            // pending.
            if (pictureDialog != null && pictureDialog.isShowing())
                pictureDialog.dismiss();
        }
    };

    public void gotoCapture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("serverUrl", imgServerUrl);
            // Each photo gets a new file, named by the current time in milliseconds, under the
            // image cache folder.
            pathFromCamera = ensureCacheDirExist() + "/" + System.currentTimeMillis() + ".jpg";
            // From Android 7.0, passing a file URI to another app throws FileUriExposedException,
            // so a FileProvider content URI with read and write grants is used; older versions
            // take a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                        "com.mivaro.dreamhome.fileprovider", new File(pathFromCamera)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathFromCamera)));
            }
            mWebviewInterface.startActivityForResult(this, intent, REQCODE_FROM_CAMERA);
        } catch (Exception e) {
            // Any failure, such as no app to handle the capture intent, is logged and shown as a
            // message.
            Logger.error(e.getMessage());
            ToastUtil.show(activity,"相机不可用");
        }
    }

    public void gotoGallery() {
        // The picker gets the server URL and the maximum count, and its result comes back under
        // REQCODE_FROM_IMGDATA.
        Intent intent = new Intent(activity, PicFromFolders1Activity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("serverUrl", imgServerUrl);
        intent.putExtra("pic_max_num_can_choose", maxNum);
        mWebviewInterface.startActivityForResult(this, intent, REQCODE_FROM_IMGDATA);
    }

    private String ensureCacheDirExist() {
        // The folder sits under the external storage root and is created on first use.
        String ensureCacheDir = Environment.getExternalStorageDirectory() + "/suning.dreamhome/image/imgApi";// 默认放在/sdcard目录下
        File dirFile = new File(ensureCacheDir, "");
        if (!dirFile.exists()) {
            // 缓存地址不存在，创建
            dirFile.mkdirs();
        }
        return ensureCacheDir;
    }
}
