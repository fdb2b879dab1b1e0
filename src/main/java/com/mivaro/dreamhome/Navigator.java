/*
 * Starts the app's screens, mostly through implicit intents with custom action strings and once
 * through an explicit intent for the share screen, by handing each intent to launch or
 * launchForResult. Both helpers check the held Context. From a non-Activity context they add
 * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an activity. They
 * also tag the intent with the caller's toString under pageFrontKey. When the navigator was built
 * with finishOnNavigate and the context is an Activity, the caller is finished right after the
 * start, so the new screen replaces it.
 */
package com.mivaro.dreamhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.dreamhome.base.intent.AdIntentRouter;
import com.mivaro.dreamhome.login.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.share.ui.ShareActivity;

import java.util.ArrayList;

public class Navigator {

    /**
     * Extra key under which every launched intent carries the launching context's toString. It is
     * public and not final, so reassigning it changes the key for every navigator.
     */
    public static String pageFrontKey = "key_page_front";
    /**
     * Takes effect only when the context is an Activity, because a non-Activity context has
     * nothing to finish.
     */
    private boolean finishOnNavigate = false;
    private Context context;

    /**
     * With this constructor the caller is never finished after navigating.
     */
    public Navigator(Context context) {
        this(context, false);
    }

    public Navigator(Context context, boolean finishOnNavigate) {
        this.context = context;
        this.finishOnNavigate = finishOnNavigate;
    }

    public void launch(Intent intent) {
        boolean isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(pageFrontKey, context.toString());
        // Throws ActivityNotFoundException when no activity handles the action; launch does not
        // catch it, so callers other than openWeb see the exception.
        context.startActivity(intent);
        // Finishing comes after startActivity, so the new screen is already requested when the
        // caller goes away.
        if (finishOnNavigate && isActivityContext) {
            ((Activity) context).finish();
        }
    }

    /**
     * Only an Activity can receive a result. From any other context this falls back to a plain
     * startActivity and drops requestCode, so no result comes back.
     */
    private void launchForResult(Intent intent, int requestCode) {
        boolean isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(pageFrontKey, context.toString());
        if (isActivityContext) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        if (finishOnNavigate && isActivityContext) {
            ((Activity) context).finish();
        }
    }


    public void openHome() {
        launch(new Intent("suning.intent.action.HOME"));
    }

    public void openHomeWithScene(String scene) {
        Intent intent = new Intent("suning.intent.action.HOME");
        // The scene extra is put even when scene is null, so the receiver then reads null for it.
        intent.putExtra("scene", scene);
        launch(intent);
    }

    public void openIntro() {
        launch(new Intent("suning.intent.action.INTRO"));
    }

    public void openWeb(String url) {
        // A null or empty URL opens nothing.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // The check matches "adTypeCode" anywhere in the URL. Such URLs go to
        // AdIntentRouter.openAd first, and the web screen opens only when that returns false.
        if (url.contains("adTypeCode")) {
            boolean isOpenAd = AdIntentRouter.openAd(this, url);
            if (!isOpenAd) {
                // Any failure, such as no handler for the web action, is logged and no screen
                // opens.
                try {
                    launch(new Intent("suning.intent.action.WEB", Uri.parse(url)));
                } catch(Exception e) {
                    Logger.error(e.toString());
                }
            }
        } else {
            try {
                launch(new Intent("suning.intent.action.WEB", Uri.parse(url)));
            } catch(Exception e) {
                Logger.error(e.toString());
            }
        }
    }
    public void openManaRecord() {
        launch(new Intent("suning.intent.action.ManaRecord"));
    }

    public void openStoneRecord() {
        launch(new Intent("suning.intent.action.StoneRecord"));
    }

    public void openSetting() {
        launch(new Intent("suning.intent.action.Setting"));
    }

    public void openTaskCenter() {
        launch(new Intent("suning.intent.action.TaskCenter"));
    }

    public void openInvitedFriend() {
        launch(new Intent("suning.intent.action.InvitedFriend"));
    }

    /**
     * The extra key is "adtypeCode" with a lowercase t, unlike the "adTypeCode" text that openWeb
     * looks for in URLs.
     */
    public void openLogin(String adtypeCode) {
        Intent intent = new Intent("suning.intent.action.Login");
        intent.putExtra("adtypeCode", adtypeCode);
        launch(intent);
    }

    public void openLoginForResult(String adtypeCode, int requestCode) {
        Intent intent = new Intent("suning.intent.action.Login");
        intent.putExtra("adtypeCode", adtypeCode);
        launchForResult(intent, requestCode);
    }

    public void openMyHome() {
        launch(new Intent("suning.intent.action.MyHome"));
    }

    public void openRanking() {
        launch(new Intent("suning.intent.action.Ranking"));
    }

    /**
     * This putExtra overload compiles only because UserInfo is Parcelable or Serializable; the
     * receiver gets the object under "registerInfo".
     */
    public void openInvitationCode(UserInfo registerInfo) {
        Intent intent = new Intent("suning.intent.action.InvitationCode");
        intent.putExtra("registerInfo", registerInfo);
        launch(intent);
    }

    public void openVerificationId(UserInfo registerInfo) {
        Intent intent = new Intent("suning.intent.action.VerificationID");
        intent.putExtra("registerInfo", registerInfo);
        launch(intent);
    }

    public void openRegistTask() {
        launch(new Intent("suning.intent.action.RegistTask"));
    }

    public void openShare(String shareWays, ArrayList<String> filePath) {
        // Unlike the other methods, this targets ShareActivity directly by class rather than by
        // action string.
        Intent intent = new Intent(context,ShareActivity.class);
        // An empty or null shareWays leaves the extra absent instead of sending an empty string.
        if(!TextUtils.isEmpty(shareWays)){
            intent.putExtra("shareWays",shareWays);
        }
        intent.putExtra("shareFrom",0x1111);
        // The list is attached as given and may be null.
        intent.putStringArrayListExtra("filePath",filePath);
        launch(intent);
    }

}
