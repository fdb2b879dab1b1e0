/*
 * Drives the web screen under Robolectric against a shared local test server. Each test opens it
 * through the Navigator, then drives its WebView clients, script bridges, header menu, pickers and
 * activity results directly. It checks what the page, the started intents and the statistics
 * collectors receive. open() must run first in every test, because it fills the controller,
 * screen, core and engine fields that the helpers read. js() plays the page's script side, idle()
 * and await() move the main looper, and picture() with confirm() feed the picture pickers. Uploads
 * and collectors depend on real time, so checks on them go through await() rather than a single
 * idle().
 */
package com.mivaro.dreamhome.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.base.photo.PicFromFolders1Activity;
import com.mivaro.dreamhome.base.photo.PicFromFolders2Activity;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.ucwv.ExposedJsApi;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.statistics.CloudytraceTestBase;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.stub.media.MediaStoreProvider;
import com.mivaro.stub.server.AnalyticsRoutes;
import com.mivaro.stub.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SuningWebActivityTest {

    /**
     * Started once when the class loads and shared by every test; each URL the tests use is built
     * from its baseUrl().
     */
    static final StandInServer SERVER = StandInServer.startAll();

    @BeforeClass
    public static void startServer() {
        // Runs once before any test. The SERVER field was already started by the static
        // initializer, so this only tunes the analytics route.
        AnalyticsRoutes.period = 1; // the collector asks for uploads every second
    }

    private final String page = SERVER.baseUrl() + "page.htm";
    /**
     * These four fields are set by open(). JUnit builds a fresh instance for each test method, so
     * helpers such as js() throw a NullPointerException if open() has not run in that test.
     */
    private ActivityController<SuningWebActivity> controller;
    private SuningWebActivity screen;
    private WebView core;
    private ShadowWebView engine;

    /** Opens the web screen by the intent Navigator sends; the host loads what the screen asks for. */
    private void open(String url) {
        // A bare Activity acts as the caller. Under Robolectric its startActivity is only
        // recorded, so the next lines can read the intent back instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator(from).openWeb(url);
        Intent sent = shadowOf(from).getNextStartedActivity();
        // Checks that the manifest resolves the Navigator's intent to the web screen, so a
        // Navigator that points elsewhere fails here rather than later.
        assertEquals(SuningWebActivity.class.getName(),
                from.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        // Only create() runs at first, so the load the screen asks for can be checked before
        // start, resume and visible run.
        controller = Robolectric.buildActivity(SuningWebActivity.class, sent).create();
        screen = controller.get();
        // The WebView is the BusyWebView's first child. engine is its Robolectric shadow, which
        // records loads, history calls, the clients and the registered script interfaces.
        core = (WebView) ((BusyWebView) screen.findViewById(R.id.bwv_web)).getChildAt(0);
        engine = shadowOf(core);
        // Runs the tasks posted during create, so the initial load has happened before it is
        // compared.
        idle();
        assertEquals(url, engine.getLastLoadedUrl());
        controller.start().postCreate(null).resume().visible();
        idle();
    }

    private static void idle() {
        // Moves the main looper's clock by 50 ms and runs whatever falls due; it does not wait for
        // other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The page's script calls a plugin; the native answer is the last script loaded. */
    private String js(String service, String action, String args) {
        ((ExposedJsApi) engine.getJavascriptInterface("_snappNative")).exec(service, action, service + "1", args);
        idle();
        return engine.getLastLoadedUrl();
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        // Polls up to 150 times. Each round moves the looper 200 ms and then sleeps 100 ms of real
        // time so background threads can progress. That gives about 15 s of wall time and 30 s of
        // looper time before the AssertionError, and the first non-null probe result is returned.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T found = probe.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not reached in time");
    }

    /** A picture file as the camera leaves it. */
    private String picture(int i) throws Exception {
        // The same index gives the same file name, so a repeated i overwrites the earlier file.
        File file = new File(screen.getCacheDir(), "p" + i + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap saved as JPEG at quality 90 gives a real image file that the
            // pickers and the upload can read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Confirms the picker screen's choice: the header's text action. */
    private static void confirm(Activity picker) {
        ArrayList<View> confirm = new ArrayList<>();
        // Finds views by the confirm string's text; get(0) throws IndexOutOfBoundsException if the
        // header shows no such view.
        picker.getWindow().getDecorView().findViewsWithText(confirm, picker.getString(R.string.pub_confirm), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
    }

    @Test
    public void pageTitlesFromTheScriptReachPageStatistics() throws Exception {
        open(page);
        // The bridge registered as SNNativeClient is called directly, as the page's script would
        // call it.
        WebNativeBridge client = (WebNativeBridge) engine.getJavascriptInterface("SNNativeClient");
        client.setNewPageTitle("Spring sale");
        client.setNewPageTitle("Checkout");
        // Scans every batch the analytics route has received for an info_page entry whose
        // new_pg_nm is the first title. Only "Spring sale" is looked for, and await() fails if it
        // never arrives.
        await(() -> {
            for (JsonObject batch : AnalyticsRoutes.received) {
                for (JsonElement shown : batch.getAsJsonObject("biz").getAsJsonArray("info_page")) {
                    if ("Spring sale".equals(shown.getAsJsonObject().get("new_pg_nm").getAsString())) {
                        return shown;
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void opensPageWithUserAgentTitleMenuAndHistory() {
        open(page);
        // The page-start callback is driven by hand. The user agent is compared only after it,
        // against buildUserAgent(false).
        engine.getWebViewClient().onPageStarted(core, page, null);
        assertEquals(SuningApplication.getInstance().buildUserAgent(false), core.getSettings().getUserAgentString());
        engine.getWebChromeClient().onReceivedTitle(core, "page");
        assertEquals("page", ((TextView) screen.findViewById(com.mivaro.mobile.components.R.id.cpt_tv_title)).getText().toString());

        ArrayList<View> more = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(more, screen.getString(R.string.header_menu_more), View.FIND_VIEWS_WITH_TEXT);
        // Opens the more menu twice, picking item 1 and then item 0. Between them the two picks
        // must give one reload and one start of the HOME action, whichever item gives which.
        for (int item = 1; item >= 0; item--) {
            more.get(0).performClick();
            idle();
            // The latest popup is read in each round, so the second round acts on the menu its own
            // click opened.
            PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
            ListView items = popup.getContentView().findViewById(com.mivaro.mobile.components.R.id.items);
            items.performItemClick(null, item, item);
        }
        assertEquals(1, engine.getReloadInvocations());
        assertEquals("suning.intent.action.HOME", shadowOf(screen).getNextStartedActivity().getAction());

        // Two history entries let the back press go back one page instead of finishing the screen.
        engine.pushEntryToHistory(page);
        engine.pushEntryToHistory(SERVER.baseUrl() + "next.htm");
        screen.onBackPressed();
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        Application app = screen.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("myapp");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a plain Activity as able to view the myapp scheme, so the package manager can
        // resolve the custom URL the screen hands on.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, Activity.class), filter);
        // True means the WebView does not load the URL; instead it goes out as the data of a
        // started intent.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, "myapp://m.shop.example/p/1"));
        assertEquals("myapp://m.shop.example/p/1", shadowOf(screen).getNextStartedActivity().getDataString());

        // An intent with the web action but no URL makes the screen finish during setup.
        SuningWebActivity empty = Robolectric.buildActivity(SuningWebActivity.class, new Intent("suning.intent.action.WEB")).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadIsTracedWithItsError() throws Exception {
        open(page);
        String failing = SERVER.baseUrl() + "gone.htm";
        // The three client callbacks are driven in the order a failed load takes: start, then
        // error, then finish.
        engine.getWebViewClient().onPageStarted(core, failing, null);
        engine.getWebViewClient().onReceivedError(core, -2, "net::ERR_NAME_NOT_RESOLVED", failing);
        engine.getWebViewClient().onPageFinished(core, failing);
        // Sends message 1 to the statistics handler, as the home test also does before waiting on
        // the collector. The await then looks for the webview record of the failing URL.
        StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
        JsonObject load = await(() -> {
            for (JsonElement e : CloudytraceTestBase.received("webview")) {
                if (failing.equals(e.getAsJsonObject().get("url").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        });
        // The recorded errorCode is the code that was passed to onReceivedError.
        assertEquals(-2, load.get("errorCode").getAsInt());
    }

    @Test
    public void pageScriptCallsAppAndBaseApiPlugins() {
        open(page);
        // clearHistory answers with success and an empty string, and the WebView's own history is
        // cleared as well.
        assertEquals("javascript:snapp.callbackFromNative(\"App1\",true,0,[\"\"],false);", js("App", "clearHistory", "[]"));
        assertTrue(engine.wasClearHistoryCalled());

        // optOnePicture with an upload URL opens the picture dialog. Its cancel button answers
        // "cancel" on the BaseApi1 callback and closes the dialog.
        js("BaseApi", "optOnePicture", "[\"" + SERVER.baseUrl() + "web/upload.do\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture_select_cancel).performClick();
        idle();
        assertEquals("javascript:snapp.callbackFromNative(\"BaseApi1\",true,0,[\"cancel\"],false);", engine.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void picksUpToFivePicturesAndUploadsThem() throws Exception {
        // Routes the MediaStore authority to a test provider, so the inserts below and the folder
        // picker's queries see the same rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        open(page);
        // Grants storage access before the picker needs it.
        shadowOf(screen.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Six pictures, one more than the limit, all in the Camera bucket. DATE_MODIFIED i gives
        // each a distinct time from 0 to 5.
        for (int i = 0; i < 6; i++) {
            ContentValues values = new ContentValues();
            values.put(Media.DATA, picture(i));
            values.put(Media.BUCKET_DISPLAY_NAME, "Camera");
            values.put(Media.DATE_MODIFIED, i);
            screen.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }

        js("BaseApi", "optPictures", "[\"" + SERVER.baseUrl() + "web/upload.do\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture_selectfrom_storage).performClick();
        // The storage button starts the folder picker for a result. The test builds that screen
        // itself from the captured intent, and the grid below the same way.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        PicFromFolders1Activity folders = Robolectric.buildActivity(PicFromFolders1Activity.class, gallery).setup().get();
        ListView list = folders.findViewById(R.id.lv_folder);
        assertEquals("Camera", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("folderName"));
        list.performItemClick(null, 0, 0);
        Intent inFolder = shadowOf(folders).getNextStartedActivityForResult().intent;
        PicFromFolders2Activity grid = Robolectric.buildActivity(PicFromFolders2Activity.class, inFolder).setup().get();
        AdapterView<?> pictures = grid.findViewById(R.id.gdv_pre_showpic);
        // Taps all six pictures; the sixth is refused with the toast checked next.
        for (int i = 0; i < 6; i++) {
            pictures.performItemClick(null, i, i);
        }
        assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
        confirm(grid);
        // A failed upload keeps the grid open, as the last test shows, so its finishing marks a
        // done upload. That takes real time, hence await() rather than idle().
        await(() -> grid.isFinishing() ? grid : null);

        // Results are handed back by hand, innermost first: from the grid to the folder list,
        // which then finishes, then from the folder list to the web screen.
        shadowOf(folders).receiveResult(inFolder, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(folders.isFinishing());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        idle();
        String answer = engine.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:snapp.callbackFromNative(\"BaseApi1\",true,0,[\"http:"));
        // Counts matches by splitting: n matches give n+1 pieces when the text does not end with
        // the match. For example, "a picture.do b picture.do c" splits into 3 pieces, giving 2;
        // here five uploaded addresses are expected.
        assertEquals(5, answer.split("picture.do").length - 1);

        // the camera left without a photo answers "cancel"
        shadowOf(screen.getApplication()).grantPermissions("android.permission.CAMERA");
        js("BaseApi", "optPictures", "[\"" + SERVER.baseUrl() + "web/upload.do\"]");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture_selectfrom_camera).performClick();
        // The camera intent is answered with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("javascript:snapp.callbackFromNative(\"BaseApi1\",true,0,[\"cancel\"],false);", engine.getLastLoadedUrl());
    }

    @Test
    public void loginLogoutAndAdLinksAreTakenOver() throws Exception {
        open(page);
        String target = SERVER.baseUrl() + "after.htm";
        // A link that carries redirect:login and an encoded URL parameter is taken over. The
        // screen starts login for a result, with the decoded target in the adtypeCode extra.
        String login = SERVER.baseUrl() + "go.htm?redirect:login&URL=" + URLEncoder.encode(target, "UTF-8");
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, login));
        Intent sent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("suning.intent.action.Login", sent.getAction());
        assertEquals(target, sent.getStringExtra("adtypeCode"));
        // A successful login returns the target in the same extra, and the screen then loads it.
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("adtypeCode", target));
        idle();
        assertEquals(target, engine.getLastLoadedUrl());

        // Sets a logged-in user so that the next check can see the logout happen.
        SuningApplication.getInstance().getUserService().setUserInfo(new UserInfo(new JSONObject("{\"userId\":\"7\"}")));
        // The offlinesucc_1.do address still loads in the WebView (false is returned), but the
        // user is logged out.
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(core, SERVER.baseUrl() + "offlinesucc_1.do"));
        assertFalse(SuningApplication.getInstance().getUserService().isLoggedIn());

        // This ad type code with an adId is taken over and opens the home action carrying that
        // adId.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, SERVER.baseUrl() + "ad.htm?adTypeCode=01010001&adId=9"));
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals("suning.intent.action.HOME", ad.getAction());
        assertEquals("9", ad.getStringExtra("adId"));
    }

    @Test
    public void unknownAdsCancelledLoginAndFailedUploadsStayOnPageTabAdsAskLogin() throws Exception {
        open(page);
        // An ad type code the screen does not handle is left for the WebView to load.
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(core, SERVER.baseUrl() + "ad.htm?adTypeCode=09999999"));
        String mine = SERVER.baseUrl() + "ad.htm?adTypeCode=01020001";
        // This code starts login with startActivity rather than for a result, and passes the whole
        // ad URL along.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, mine));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("suning.intent.action.Login", login.getAction());
        assertEquals(mine, login.getStringExtra("adtypeCode"));

        // Remembers the shown page, so the test can check that a cancelled login loads nothing
        // new.
        String shown = engine.getLastLoadedUrl();
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(core, page + "?redirect:login&URL=" + URLEncoder.encode(page, "UTF-8")));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(shown, engine.getLastLoadedUrl());

        HashSet<String> chosen = new HashSet<>();
        chosen.add(picture(0));
        // The grid is built straight from an intent that names an upload address the server does
        // not serve, plus one already chosen picture.
        PicFromFolders2Activity grid = Robolectric.buildActivity(PicFromFolders2Activity.class, new Intent()
                .putExtra("serverUrl", SERVER.baseUrl() + "web/none.do").putExtra("selectedPicPaths", chosen)).setup().get();
        confirm(grid);
        // Waits until any toast exists, then checks its text and that the grid stays open.
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());
    }
}
