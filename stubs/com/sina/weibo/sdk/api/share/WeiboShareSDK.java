/*
 * Stand-in for the Weibo SDK's share entry (weibosdkcore, not served on Maven Central): a share
 * reports what it was asked to post (log tag "WeiboShareSDK") and answers as a user who completes
 * it, handing back the session it was sent with.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                Log.i("WeiboShareSDK", "registerApp " + appKey);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                WeiboMultiMessage message = request.multiMessage;
                Log.i("WeiboShareSDK", "share " + request.transaction
                        + " text=" + (message.textObject == null ? null : message.textObject.text)
                        + " image=" + (message.imageObject == null ? 0 : message.imageObject.imageData.length) + " bytes");
                // Completes at once, unlike the Weibo SDK, which opens Weibo to share first.
                listener.onComplete(authInfo.grant(token));
                return true;
            }
        };
    }
}
