/*
 * Sends text, images, web pages and mini-program cards to WeChat, QQ, Qzone and Weibo through
 * their SDKs. It also shrinks bitmaps, saves them to storage, and adds tracking parameters to
 * shared URLs. Configuration lives in public static fields, which must be set before initWeiboSdk
 * or getWxApi builds the SDK objects. The WeChat share methods then call the cached wxApi
 * directly, so getWxApi has to run first. Missing-client hints go through a main-looper handler.
 * Weibo sharing loads the stored token through WeiboTokenStore, authorizes through ssoHandler when
 * that token is not valid, and reports to the one shared authListener.
 */
package com.mivaro.mobile.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.mobile.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    public interface StringCallback {
        void onResult(String str);
    }

    /**
     * 第三方应用授权接口
     */
    public interface AuthListener {
        /**
         * Called when Weibo authorization is cancelled, and after every outcome of the Weibo send
         * request.
         */
        void onFinish();
        /**
         * Called when Weibo authorization returns a token that is not valid, or ends with a Weibo
         * exception.
         */
        void onFailure();
    }
    
    /**
     * 第三方应用分享回调接口
     */
    public interface ShareListener {
        /**
         * Stored by setShareListener and handed out by getShareListener to whoever receives the
         * share result.
         */
        void onCancel();
        void onComplete();
    }

    /**
     * Read only when getWxApi first creates the WeChat API, so changing it after that call has no
     * effect on the cached instance.
     */
    public static String wxAppId = "";
    public static String qqAppId = "";
    
    /**
     * These Weibo values are read by initWeiboSdk and again by every shareToWeibo call, which
     * builds a fresh AuthInfo from them.
     */
    public static String weiboAppKey = "";
    public static String weiboExtraParam = "";
    public static String weiboRedirectUrl = "";
    public static String weiboScope = "";
    
    /**
     * Created by initWeiboSdk; shareImageToWeibo calls authorize on it when the stored token is
     * invalid, so initWeiboSdk must run before such a share.
     */
    public static SsoHandler ssoHandler;

    /**
     * Created and registered by initWeiboSdk; shareToWeibo sends every Weibo request through it.
     */
    public static IWeiboShareAPI weiboShareApi;

    /**
     * Created lazily, once, by getWxApi and then reused by every WeChat send in this class.
     */
    private static IWXAPI wxApi;
    /**
     * Shared by both Weibo flows; the send callbacks in shareToWeibo null it after one
     * notification, so callers must set it again for each share.
     */
    private static AuthListener authListener;
    private static AuthInfo weiboAuthInfo;

    public static String shareCodeWx = "0"; 
    public static String shareCodeQq = "0"; 

    private static ShareListener shareListener;
    
    public static void setAuthListener(AuthListener listener){
        authListener = listener;
    }
    
    public static void setShareListener(ShareListener listener){
        shareListener = listener;
    }
    
    public static void setQqAppId(String appId) {
        qqAppId = appId;
    }

    public static void setWxAppId(String appId) {
        wxAppId = appId;
    }
    
    /**
     * Scans the whole installed-package list rather than looking up one package. Returns 0 when
     * the list is null or has no match, 1 on a match, and 3 when the match is com.tencent.mm with
     * a versionCode below 354. It returns 2 whenever fewer than four packages are listed, before
     * any match is checked. Example: a list of three packages returns 2 even if the target is
     * among them.
     */
    public static int checkAppInstalled(Context context, String packageName){//检查应用是否已安装及微信版本
        int flag = 0;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            int count = packages.size();
            if (count < 4) {
                return 2;//已安装应用少于4个
            }
            for (int i = 0; i < count; i++) {
                String pkName = packages.get(i).packageName;
                if (pkName.equals(packageName)) {
                    //版本比较
                    if(pkName.equals("com.tencent.mm") && packages.get(i).versionCode < 354){
                        flag = 3;//版本太低
                    }else{
                        flag = 1;//已安装
                    }
                    break;
                }
            }
        }
        return flag;
    }
    
    /**
     * Measures the bitmap as a full-quality JPEG. Above 20 KB, it divides each side by the square
     * root of size/20, so the pixel area shrinks by that factor. Example: 80 KB gives scale 4, so
     * a 400×300 bitmap becomes 200×150. The scaled result is not measured again.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double lenth = baos.toByteArray().length/1024.0;
        if(lenth>20) {
            double scale = lenth/20.0;
            return scaleBitmap(bitmap, bitmap.getWidth()/Math.sqrt(scale), bitmap.getHeight()/Math.sqrt(scale));
        }
        return bitmap;
    }
    
    /**
     * Turns the target dimensions into separate x and y factors and lets createBitmap apply them
     * with filtering, so the aspect ratio changes if the two factors differ.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float)newWidth/width;
        float scaleHeight = (float)newHeight/height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
    }

    /**
     * Only the first call creates and registers the API; later calls ignore their context and
     * return the same instance.
     */
    public static IWXAPI getWxApi(Context context){
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
            wxApi.registerApp(wxAppId);
        }
        return wxApi;
    }
    
    public static String getDefaultShareTitle(){
        return "来自示例商城的分享";
    }
    /**
     * Writes a full-quality JPEG under example.mall/image/share/ in external storage, overwriting
     * any file with the same name. It returns that file's path, or an empty string for a null
     * bitmap or any failed write. A null or empty name becomes share.jpg.
     */
    public static String saveBitmapToSdcard(Bitmap bitmap, String fileName) {
        String filePath = "";
        if(bitmap == null)
            return filePath;
        if(fileName == null || fileName.length() == 0)
            fileName = "share.jpg";
        Bitmap mBitmap = Bitmap.createBitmap(bitmap);
        File sharePath = new File(Environment.getExternalStorageDirectory(), "example.mall/image/share/");
        if(!sharePath.exists()) {
            sharePath.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(sharePath.getPath() + "/" + fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The path is set only after the stream closes without error, so callers can test the
            // result with isEmpty to detect failure.
            filePath = sharePath.getPath() + "/" + fileName;
        } catch (Exception e) {
            
        }
        return filePath;
    }
    private static StringCallback callback;
    public static StringCallback getCallback() {
        return callback;
    }
    /**
     * 添加utm
     * @param channel  渠道类型
     */
    public static String appendUtmParams(String url, int channel){
        // A null url throws NullPointerException here, before any channel is checked.
        String resultUrl = new String(url);
        switch (channel) {
            case 1://微信朋友
                // Both checks read resultUrl before it is reassigned, so they test the input URL.
                // The medium is always joined with "&" because a source or query is already
                // present.
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-wx"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-wxfriends");
                break;
            case 2://微信朋友圈
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-wx"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-wxmoments");
                break;
            case 3://qq朋友
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-qq"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-qqfriends");
                break;
            case 4://qq空间
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-qq"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-qqzone");
                break;
            case 6://微博
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-sinaweibo"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-sinaweibo");
                break;
            case 7://二维码
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-qrcode"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-qrcode");
                break;
            case 8://复制链接
                resultUrl = resultUrl.concat(hasUtmSource(resultUrl) ? "" 
                            : (containsQuery(resultUrl) ? "&" : "?").concat("utm_source=share-copyurl"))
                            .concat(hasUtmMedium(resultUrl) ? "" : "&utm_medium=2cd5ed46-copyurl");
                break;

            default:
                break;
        }

        return resultUrl;
    }
    
    /**
     * url中是否含有问号
     * @param url
     * @return  如果含有"?"返回true,否则返回false
     */
    public static boolean containsQuery(String url) {
        // Any "?" anywhere in the string counts, so the next parameter is joined with "&".
        return url.contains("?") ? true : false;
    }
    
    /**
     * url中是否含有"utm_source"
     * @param url
     * @return  如果含有"utm_source"返回true,否则返回false
     */
    public static boolean hasUtmSource(String url) {
        // A plain substring test, so the name counts wherever it appears, including inside a
        // longer parameter name.
        return url.contains("utm_source") ? true : false;
    }
    
    /**
     * url中是否含有"utm_medium"
     * @param url
     * @return  如果含有"utm_medium"返回true,否则返回false
     */
    public static boolean hasUtmMedium(String url) {
        return url.contains("utm_medium") ? true : false;
    }

    /**
     * 初始化微博SDK实例
     * @param activity
     */
    public static void initWeiboSdk(Activity activity) {
        // Builds auth info from the static Weibo fields, so those fields must be set before this
        // call. The SSO handler and share API built here are then used by shareImageToWeibo and
        // shareToWeibo.
        weiboAuthInfo = new AuthInfo(activity, weiboAppKey, weiboRedirectUrl, weiboScope);
        ShareHelper.ssoHandler = new SsoHandler(activity, weiboAuthInfo);
        ShareHelper.weiboShareApi  = WeiboShareSDK.createWeiboAPI(activity, weiboAppKey);
        ShareHelper.weiboShareApi.registerApp();
    }
    
    /**
     * 分享图片到QQ
     * @param activity
     * @param mTencent
     * @param localImagePath
     * @param listener
     */
    public static void shareImageToQQ(Activity activity, Tencent mTencent, String localImagePath, final IUiListener listener){
        // When QQ is absent, posts message 100001 with the no-client hint. Otherwise it shares the
        // local image with request type 5. An empty path does nothing, and the listener is not
        // called.
        if(!isPackageInstalled(activity, "com.tencent.mobileqq") && toastHandler != null) {
            Message msg = new Message();
            msg.what = 100001;
            msg.obj = activity;
            Bundle errorBundle = new Bundle();
            errorBundle.putString("errorhint", activity.getString(R.string.app_share_no_qq_client));
            msg.setData(errorBundle);
            toastHandler.sendMessage(msg);
        } else {
            if(!TextUtils.isEmpty(localImagePath)) {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 5);
                bundle.putString("imageLocalUrl", localImagePath);
                mTencent.shareToQQ(activity, bundle, listener);
            }
        }
    }
    
    /**
     * Bound to the main looper, so hints posted from any thread show on the UI thread. All three
     * codes show msg.obj, cast to Context, with the "errorhint" string as a long toast; other
     * codes are ignored.
     */
    private static Handler toastHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 100000:
                    Toast.makeText((Context)msg.obj, bundle.getString("errorhint"), Toast.LENGTH_LONG).show();
                    break;
                case 100001:
                    Toast.makeText((Context)msg.obj, bundle.getString("errorhint"), Toast.LENGTH_LONG).show();
                   break;
                case 100002:
                    Toast.makeText((Context)msg.obj, bundle.getString("errorhint"), Toast.LENGTH_LONG).show();
                   break;
            }
        }
    };
    /**
     * 分享网页到QQ
     * @param activity
     * @param mTencent
     * @param title
     * @param summary
     * @param imageUrl
     * @param bitmap
     * @param targetUrl
     * @param listener
     */
    public static void shareWebpageToQQ(Activity activity, Tencent mTencent, String title, String summary, String imageUrl, Bitmap bitmap,  String targetUrl, final IUiListener listener) {
            // Does not check that QQ is installed, and tags the target URL as channel 3. A
            // non-empty imageUrl wins; otherwise the bitmap is saved and its local path is used;
            // if both fail, no image key is set.
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", appendUtmParams(targetUrl, 3));
            if(!TextUtils.isEmpty(imageUrl)) {
                bundle.putString("imageUrl", imageUrl);
            } else {
                // Every share reuses the file name share.jpg, so each save overwrites the image
                // written by the previous share.
                String localImagePath = saveBitmapToSdcard(bitmap, "share.jpg");
                if(!TextUtils.isEmpty(localImagePath)) {
                    bundle.putString("imageUrl", localImagePath);
                }
            }
            bundle.putString("appName", activity.getString(R.string.app_name));
            mTencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * 分享网页到QQ空间
     * @param activity
     * @param mTencent
     * @param title
     * @param summary
     * @param imageUrl
     * @param bitmap
     * @param targetUrl
     * @param listener
     */
    public static void shareWebpageToQzone(Activity activity, Tencent mTencent, String title, String summary, String imageUrl, Bitmap bitmap,  String targetUrl, final IUiListener listener) {
            // Same as the QQ share but tagged as channel 4. Qzone takes image URLs as a list,
            // which stays empty when neither a URL nor a saved bitmap is available.
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", appendUtmParams(targetUrl, 4));
            ArrayList<String> imageUrls = new ArrayList<String>();
            if(!TextUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
            } else {
                String localImagePath = saveBitmapToSdcard(bitmap, "share.jpg");
                if(!TextUtils.isEmpty(localImagePath)) {
                    imageUrls.add(localImagePath);
                }
            }
            bundle.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(activity, bundle, listener);
    }
    
    /**
     * 
     * @param context
     * @param bm
     * @param scene   "1" 表示分享给好友；其他表示分享到朋友圈
     */
    public static void shareImageToWeixin(Context context, Bitmap bm, String scene) {
        // A null bitmap returns silently, without the missing-client hint.
        if (bm == null) {
            return;
        }
        // When WeChat is absent, posts message 100000 with the no-client hint instead of sending.
        if(!isPackageInstalled(context, "com.tencent.mm") && toastHandler != null) {
            Message msg = new Message();
            msg.what = 100000;
            msg.obj = context;
            Bundle errorBundle = new Bundle();
            errorBundle.putString("errorhint", context.getString(R.string.app_share_no_weixin));
            msg.setData(errorBundle);
            toastHandler.sendMessage(msg);
        } else {
            WXImageObject imageObj = new WXImageObject(bm);
            WXMediaMessage msg = new WXMediaMessage(imageObj);
    
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // "1" selects the chat session and any other value selects the timeline; a null scene
            // throws here.
            req.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // Uses the cached instance directly, so getWxApi must have been called earlier.
            wxApi.sendReq(req);
        }
    }
    
    /**
     * 分享到微博
     * @param context
     * @param shareText
     * @param bm
     */
    public static void shareImageToWeibo(Context context, String shareText, Bitmap bm) {
        // When the stored token is not valid, authorizes through SSO first. The new token is saved
        // only if it is valid, and then the share goes ahead; a valid stored token shares at once.
        // The text is passed through appendUtmParams as channel 6, so the tracking parameters are
        // added to the end of the text.
        Oauth2AccessToken token = WeiboTokenStore.loadToken(context);
        if(!token.isSessionValid()) {
            ssoHandler.authorize(new WeiboAuthListener() {
                
                @Override
                public void onComplete(Bundle values) {
                    // Only a valid parsed token is saved and used; an invalid one shows the
                    // failure toast and calls onFailure instead.
                    final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if(mAccessToken.isSessionValid()){
                        WeiboTokenStore.saveToken(context, mAccessToken);
                        shareToWeibo(context, appendUtmParams(shareText, 6), bm);
                    } else {
                        ToastUtil.showMessage(context, context.getString(R.string.auth_fail));
                        if(authListener != null) {
                            authListener.onFailure();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling login reports onFinish, not onFailure, and then shows the
                    // cancelled toast.
                    if(authListener != null) {
                        authListener.onFinish();
                    }
                    ToastUtil.showMessage(context, context.getString(R.string.act_share_send_cancel));
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    ToastUtil.showMessage(context, context.getString(R.string.auth_fail) + ":" + e.getMessage());
                    if(authListener != null) {
                        authListener.onFailure();
                    }
                }
                
            });
        } else {
            shareToWeibo(context, appendUtmParams(shareText, 6), bm);
        }
    }
    
    /**
     * 分享微信网页
     * @param url
     * @param bitmap
     * @param scene  "1" 表示分享给好友；其他表示分享到朋友圈
     */
    public static void shareWebpageToWeixin(Context context, String title, String desc, Bitmap bitmap, String url, String scene) {
        // Tags the URL as channel 1 for scene "1" and as channel 2 otherwise. For scene "1" the
        // title is the given title; for other scenes the description is used as the title too.
        // Without a bitmap, the icon_dl resource becomes the thumbnail, and compressBitmap shrinks
        // it toward 20 KB.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = appendUtmParams(url, scene.equals("1") ? 1 : 2);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = scene.equals("1") ? title : desc;
        msg.description = desc;
        Bitmap thumb = bitmap == null ? BitmapFactory.decodeResource(context
                .getApplicationContext().getResources(), R.drawable.icon_dl) : bitmap;
        Bitmap compressBmp = compressBitmap(thumb);
        msg.setThumbImage(compressBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }
    
    /**
     * 分享小程序
     * @param context
     * @param miniUserName
     * @param miniPathUrl
     * @param bitmap
     * @param url
     */
    public static void shareMiniProgram(Context context, String miniUserName, String miniPathUrl,
                            String url, String title, String summary, Bitmap bitmap) {
        // Always posts to the timeline scene. Unlike the web-page shares, the URL is sent without
        // tracking parameters.
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = miniUserName;     // 小程序原始id
        miniProgram.path = miniPathUrl;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = summary;

        // A null or recycled bitmap is replaced by the square_lion_icon resource, since
        // compressing a recycled bitmap would fail.
        Bitmap bm = (bitmap != null && !bitmap.isRecycled()) ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.square_lion_icon);
        msg.thumbData = compressToThumb(bm, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    /**
     * Encodes the bitmap as a full-quality JPEG and returns those bytes if they are under 128 KB.
     * Otherwise it scales each side by sqrt(131072/size), then keeps shrinking each side by 0.9
     * until the JPEG fits. Example: 512 KB gives ratio 0.5, so 1000×800 becomes 500×400. If that
     * is still too large, it becomes 450×360, and so on. The compress flag is not read.
     */
    public static byte[] compressToThumb(Bitmap bitmap, boolean compress) {
        byte[] bitmapBytes;
        Matrix matrix;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        float size = out.toByteArray().length;

        if (size < 128 * 1024) {
            bitmapBytes = out.toByteArray();
        } else {
            float compressRatio = (float)Math.sqrt(128 * 1024 / size);
            matrix = new Matrix();
            matrix.setScale(compressRatio, compressRatio);
            Bitmap compressBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            //再次压缩
            out.reset();
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Each pass cuts the pixel area by 19 percent, and the loop ends only once the
            // encoding is at most 128 KB.
            while (out.toByteArray().length > 128 * 1024) {
                // setScale replaces the earlier ratio rather than compounding it, so each pass
                // scales the current bitmap by exactly 0.9.
                matrix.setScale(0.9f, 0.9f);
                compressBitmap = Bitmap.createBitmap(compressBitmap, 0, 0, compressBitmap.getWidth(),
                        compressBitmap.getHeight(), matrix, true);
                out.reset();
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            bitmapBytes = out.toByteArray();

            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmapBytes;
    }

    /**
     * Returns the stored listener as it is, which is null when none was set.
     */
    public static ShareListener getShareListener() {
        if(shareListener != null)
            return shareListener;
        else
            return null;
    }
    
    /**
     * getPackageInfo throws for a package that is not installed; that exception, and any other, is
     * reported as false.
     */
    private static boolean isPackageInstalled(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(name, 0) != null;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * 分享微博
     * @param context
     * @param text
     * @param bm
     */
    private static void shareToWeibo(final Context context, String text, Bitmap bm) {
        // Text and image are each added only when present. The transaction id is the current time
        // in milliseconds. The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException follows. A null stored token is sent as an empty string.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if(!TextUtils.isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            weiboMessage.textObject = textObject;
        }
        if(bm != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bm);
            weiboMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        AuthInfo authInfo = new AuthInfo(context, weiboAppKey, weiboRedirectUrl, weiboScope);
        Oauth2AccessToken token = WeiboTokenStore.loadToken(context);
        String authToken = "";
        if(token != null) {
            authToken = token.getToken();
        }
        
        weiboShareApi.sendRequest((Activity)context, request, authInfo, authToken, new WeiboAuthListener() {
            
            @Override
            public void onComplete(Bundle values) {
                if(authListener != null) {
                    authListener.onFinish();
                    authListener = null;
                }
                final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                WeiboTokenStore.saveToken(context, mAccessToken);
            }
            
            @Override
            public void onCancel() {
                if(authListener != null) {
                    authListener.onFinish();
                    authListener = null;
                }
            }
            
            @Override
            public void onWeiboException(WeiboException e) {
                if(authListener != null) {
                    authListener.onFinish();
                    authListener = null;
                }
            }
        });
    }
    
    /**
     * 生成唯一的标识调用方请求事务的ID字符串，用于后续的回调识别
     */
    private static String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, so two calls with the same type in the
        // same millisecond yield the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
