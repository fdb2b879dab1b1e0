package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ucwv.config.ConfigManager;
import com.mivaro.mobile.ucwv.model.PluginExposeModel;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginEntry;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.mobile.ucwv.plugin.Snapp;
import com.mivaro.mobile.ucwv.ui.PluginExposeManager;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base WebView that wires plugins, the JS bridge and lifecycle events to the page. Subclasses
 * supply the load view, title handling and plugin entries.
 */
public abstract class SuningWebView extends WebView implements WebviewInterface {

	public static final String TAG = "SuningWebView";
   /**
    * This is passed to both handlePause and handleResume, so JavaScript timers are never paused
    * here but are always resumed.
    */
   private final static boolean KEEPRUNNING = true;

    private SNWebViewClient mWebViewClient;
    private SNWebChromeClient mWebChromeClient;
    protected PluginManager pluginManager;

    public WebviewBridge bridge;
    private ResourceApi resourceApi;
    private Plugin activityResultCallback = null;
    String loadedUrl;

    private List<PluginEntry> pluginEntries;
    private HashSet<Integer> boundKeyCodes = new HashSet<Integer>();

    private WebviewInterface mWebviewInterface;
    private Context mContext;
    private long lastMenuEventTime = 0;
    /**
     * The pool creates threads on demand and is handed to plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private OnPageLoadListener mOnPageLoadListener;
    private OnReceivedErrorListener mOnReceivedErrorListener;
    public boolean isFreshedTitle = false;
    protected SNPluginInterface pluginInterface;
        protected String mPageTitle;
        protected String mStatisticTitle;
    /**
     * This is set only in coreDestroy. The client callbacks check it through hasDestroyed().
     */
    private boolean destroyed = false;

    public String getCurLoadUrl() {
        return curLoadUrl;
    }

    private String curLoadUrl;
    private String firstLoadUrl;

    public SuningWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        init(context);
    }

    public SuningWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Initializes the component.
     */
    public void init(Context context) {
        this.mContext = context; 
        mWebViewClient = makeWebViewClient(context);
        mWebChromeClient = makeWebChromeClient(context);
        SNUcInstrument.setWebViewListener(this, null, mWebViewClient, mWebChromeClient);
        // Any listener is cleared at init; callers must set theirs afterwards.
        setOnPageLoadListener(null);
        this.mWebviewInterface = makeWebviewInterface();
        this.pluginEntries = listPluginEntrys();
        this.pluginManager = new PluginManager(this,
                this.mWebviewInterface, this.pluginEntries);
        this.bridge = new WebviewBridge(this.pluginManager,
                new NativeToJsMessageQueue(this,
                        this.mWebviewInterface));
        this.resourceApi = new ResourceApi(getContext(), this.pluginManager);
        addPlugin("App", Snapp.class.getName());
        exposePlugin();
        // The version code is -1 when the package name is empty or the package is not found.
        ConfigManager.initWebViewSettings(this, getVersionCode(context));
        // The JS interfaces are added only after the bridge exists and the settings are applied.
        exposeJsInterface();
    }

    private int getVersionCode(Context context) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.errorWithException(TAG, e);
            }
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Exception e) {
            Logger.errorWithException("SuningWebView stopLoading", e);
        }
    }


    public SNWebViewClient getSNWebViewClient(){
        return mWebViewClient;
    }

    public SNWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    /**
     * 加载URL
     *
     * @param url
     */
    public void loadNewUrl(String url) {
        // The plugin manager gets first refusal; the URL loads only when no plugin claims it.
        if (!pluginManager.onOverrideUrlLoading(url)) {
            loadUrl(url);
        }
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.mOnPageLoadListener = listener;
    }

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     */
    protected void onBeforPageLoad(WebView view, String url) {
    	// This keeps the full URL including the query, unlike the client's curLoadUrl, which
    	// strips it.
    	curLoadUrl = url;
        if(pluginInterface != null){
            pluginInterface.setMenuButtonList(null);
        }
        // A listener returning true suppresses the default load view; the same rule applies to
        // hiding it after load.
        if (mOnPageLoadListener == null || !mOnPageLoadListener.onBeforePageLoad(view, url))
            displayLoadView();
    }

    /**
     * 页面加载完成
     *
     * @param view
     * @param url
     */
    protected void onAfterPageLoad(WebView view, String url) {
        resetImageSetting();
        if (mOnPageLoadListener == null || !mOnPageLoadListener.onAfterPageLoad(view, url))
            hideLoadView();
    }

    public void resetImageSetting() {
        WebSettings settings = getSettings();
        if (!settings.getLoadsImagesAutomatically()) {
            settings.setLoadsImagesAutomatically(true);
        }
        if (settings.getBlockNetworkImage()) {
            settings.setBlockNetworkImage(false);
        }
    }

    public void setJSAlertEnable(boolean enable) {
        mWebChromeClient.setJSAlertEnable(enable);
    }

    /**
     * Load the url into the webview.
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored without any callback.
        if (!TextUtils.isEmpty(url)) {
            String finalUrl = url;
            if (url.startsWith("//")) {
                finalUrl = "http:" + url;
            }
            try {
                URL parsedUrl = new URL(finalUrl);
                SuningHurlStack.UrlRewriter urlRewriter = NetProvider.getInstance().getUrlRewriter();
                if (urlRewriter != null) {
                    String rewriterUrl = urlRewriter.rewrite(parsedUrl)
                            .toString();
                    loadTmpUrl(rewriterUrl);
                } else {
                    loadTmpUrl(finalUrl);
                }
            } catch (MalformedURLException e) {
                // URLs that java.net.URL cannot parse are loaded as given, without rewriting.
                loadTmpUrl(finalUrl);
            }
        }        
    }

    public void handleTitle(String title) {
        // Do nothing
    }

    /**
     * 执行URL重定向
     *
     * @param view web view
     * @param url  地址
     * @return 是否已经处理跳转
     */
    public boolean handleRedirect(WebView view, String url) {
        boolean handled = false;
        if (mOnPageLoadListener != null) {
            handled = mOnPageLoadListener.handleRedirect(view, url);
        }
        if (!handled) {
            handled = this.pluginManager.onOverrideUrlLoading(url);
        }
        return handled;
    }

    protected void displayLoadView() {
    }

    protected void hideLoadView() {
    }

    @Override
    @Deprecated
    public void setWebViewClient(WebViewClient client) {
        // Any client that is not an SNWebViewClient throws ClassCastException before the engine
        // receives it.
        mWebViewClient = (SNWebViewClient) client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The same cast rule applies: only SNWebChromeClient instances are accepted.
        mWebChromeClient = (SNWebChromeClient) client;
        super.setWebChromeClient(client);
    }

    public SNWebViewClient makeWebViewClient(Context context) {
        return new SNWebViewClient(context, this);
    }

    public SNWebChromeClient makeWebChromeClient(Context context) {
        return new SNWebChromeClient(context, this);
    }

    public ResourceApi getResourceApi() {
        return this.resourceApi;
    }

    /**
     * The constructors always call init, so this matters only if init threw before pluginManager
     * was assigned.
     */
    private void initIfNecessary() {
        if (this.pluginManager == null) {
            Logger.warn(TAG, "CordovaWebView.init() was not called. This will soon be required.");
            init(getContext());
        }
    }

    public boolean shouldRequestFocusOnInit() {
        return true;
    }

    protected void addPlugin(String name, String className) {
        this.pluginManager.addService(name, className);
    }

    protected void exposePlugin() {
        List<PluginExposeModel> listItem = PluginExposeManager.newInstance().getPluginClazzes();
        for (int i = 0; i < listItem.size(); i++) {
            PluginExposeModel item = listItem.get(i);
            addPlugin(item.getPluginName(), item.getPluginClassName());
        }
    }

    private void exposeJsInterface() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Below API 17 no bridge is added, so page JavaScript cannot call into native code.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            Logger.infoWithTag(TAG, "Disabled addJavascriptInterface() bridge since Android version is old.");
            return;
        }
        // The same bridge is exposed under two names, each through its own ExposedJsApi wrapper.
        addJavascriptInterface(new ExposedJsApi(this.bridge), "_snappNative");
        addJavascriptInterface(new ExposedJsApi(this.bridge), "_snegappNative");
    }

    /**
     * Load URL in webview.
     *
     * @param url
     */
    private void loadTmpUrl(String url) {
        // about:blank and javascript: URLs skip the plugin reset and the UI-thread post. That way,
        // firing JS events or blanking the page does not re-init plugins.
        if (url.equals("about:blank") || url.startsWith("javascript:")) {
            loadUrlNow(url);
        } else {
            loadUrlIntoView(url);
        }
    }

    /**
     * Load URL in webview.
     *
     * @param url
     */
    private void loadUrlIntoView(String url) {
        loadUrlIntoView(url, true);
    }

    /**
     * Load URL in webview.
     *
     * @param url
     * @param recreatePlugins If false, then keep Plugins alive.
     */
    private void loadUrlIntoView(final String url, boolean recreatePlugins) {
        Logger.debug(TAG, ">>> loadUrl(" + url + ")");

        initIfNecessary();

        // loadedUrl and the plugin reset change only for real page loads.
        if (recreatePlugins) {
            this.loadedUrl = url;
            pluginManager.init();
        }

        final SuningWebView me = this;

        // This requires the view to be created with an Activity context, because getActivity()
        // returns null otherwise.
        this.mWebviewInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                me.loadUrlNow(url);
            }
        });
    }

    /**
     * Load URL in webview.
     *
     * @param url
     */
    void loadUrlNow(String url) {
        // Exceptions from the engine are logged and swallowed, so callers get no failure signal.
        try {
            super.loadUrl(url);
        } catch (Exception e) {
            Logger.errorWithException(TAG, e);
        }
    }

    /**
     * Send a plugin result back to JavaScript.
     * (This is a convenience method)
     *
     * @param pluginResult
     */
    public void sendPluginResult(PluginResult pluginResult, String callbackId) {
        this.bridge.getMessageQueue().addPluginResult(pluginResult, callbackId);
    }

    /**
     * Send a message to all plugins.
     *
     * @param id
     * @param data
     */
    public void postMessage(String id, Object data) {
        if (this.pluginManager != null) {
            this.pluginManager.postMessage(id, data);
        }
    }

    /**
     * Go to previous page displayed.
     */
    public boolean backHistory() {
        // This returns false when there is no history, letting the caller handle Back itself.
        if (super.canGoBack()) {
            super.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Load the specified URL in the SuningWebView or the system browser.
     *
     * @param url            The URL to load.
     * @param openExternal   Load url in browser instead of SuningWebView
     * @param clearHistory   Clear the history stack, so new page becomes top of history
     * @param params         Parameters for new app
     */
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        Logger.debug(TAG, String.format("showWebPage(%s, %b, %b, HashMap", url, openExternal, clearHistory));

        // If clearing history
        if (clearHistory) {
            clearHistory();
        }

        // If loading into our webview
        if (!openExternal) {
            // If loading a local file into the webview
            if (url.startsWith("file://")) {
                this.loadUrl(url);
                return;
            }
            // else not file://
            else {
                Logger.warn(TAG, "showWebPage: Cannot load URL into webview since it is not in white list.  Loading into browser instead. (URL=" + url + ")");
            }
        }

        // Load the url into the system browser.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri = Uri.parse(url);
            // file URIs get an explicit MIME type so that an app able to view the content can be
            // matched.
            if ("file".equals(uri.getScheme())) {
                intent.setDataAndType(uri, resourceApi.getMimeType(uri));
            } else {
                intent.setData(uri);
            }
            this.mWebviewInterface.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.errorWithException(TAG, e);
        }
    }

    /**
     * Get string property for activity.
     *
     * @param name
     * @param defaultValue
     * @return the String value for the named property
     */
    public String getProperty(String name, String defaultValue) {
        Bundle bundle = this.mWebviewInterface.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }
        // Extras are looked up with a lowercase key in the default locale, so they must be stored
        // in lowercase to be found.
        Object p = bundle.get(name.toLowerCase(Locale.getDefault()));
        if (p == null) {
            return defaultValue;
        }
        return p.toString();
    }

    /**
     * 处理keyDown事件.
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the volume keys are handled for bound codes; a bound Back key still goes to super.
        if (this.boundKeyCodes.contains(keyCode)) {
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('volumedown');");
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('volumeup');");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // If menubutton
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // TODO need to check if SuningWebView has focus or its children...
            View child = this.getFocusedChild();
            // Menu is intercepted only while a child has focus. The keyboard is hidden first so
            // the options menu can open.
            if (child != null) {
                // Make sure that SuningWebView gets the MENU key to open the options menu
                InputMethodManager imm = (InputMethodManager) this.mWebviewInterface.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(child.getWindowToken(), 0);
                this.mWebviewInterface.getActivity().openOptionsMenu();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理keyUp event.
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // If menu key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // menubutton fires only for a strictly newer event time. For example, with the last
            // time at 1000, another event at 1000 is skipped, but the time is still recorded.
            if (this.lastMenuEventTime < event.getEventTime()) {
                this.loadUrl("javascript:snapp.fireDocumentEvent('menubutton');");
            }
            this.lastMenuEventTime = event.getEventTime();
            return super.onKeyUp(keyCode, event);
        }
        // If search key
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            this.loadUrl("javascript:snapp.fireDocumentEvent('searchbutton');");
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 设置按键是否交给JS处理.
     *
     * @param keyCode
     * @param override
     */
    public void setButtonPlumbedToJs(int keyCode, boolean override) {
        // Only the volume keys and Back can be bound. Menu and search always go to JS in onKeyUp.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            // Back can be stored here, but onKeyDown does nothing extra for it.
            case KeyEvent.KEYCODE_BACK:
                // TODO: Why are search and menu buttons handled separately?
                if (override) {
                    boundKeyCodes.add(keyCode);
                } else {
                    boundKeyCodes.remove(keyCode);
                }
                return;
            default:
                throw new IllegalArgumentException("Unsupported keycode: " + keyCode);
        }
    }

    /**
     * Check if keycode was defined by the user as a hardware button to override in Javascript
     *
     * @param keyCode key code to be checked
     * @return
     */
    public boolean isButtonPlumbedToJs(int keyCode) {
        return this.boundKeyCodes.contains(keyCode);
    }

    /*********************************
     * 设置Webview生命周期事件回调
     *********************************/

    private void handlePause(boolean keepRunning) {
        Logger.debug(TAG, "Handle the pause");
        // Each event is wrapped in try/catch so a page without snapp does not raise an uncaught JS
        // error.
        loadUrl("javascript:try{" +
                "snapp.fireDocumentEvent('pause');" +
                "}catch(e){" +
                "console.log('exception firing pause event from native');" +
                "};");
        // Forward to plugins
        if (this.pluginManager != null) {
            this.pluginManager.onPause(keepRunning);
        }
        
        // If app doesn't want to run in background
        if (!keepRunning) {
            // Pause JavaScript timers. This affects all SuningWebViews within this app.
            this.pauseTimers();
        }
    }

    private void handleResume(boolean keepRunning) {
        this.loadUrl("javascript:try{" +
                "snapp.fireDocumentEvent('resume');" +
                "}catch(e){" +
                "console.log('exception firing resume event from native');" +
                "};");


        // Forward to plugins
        if (this.pluginManager != null) {
            this.pluginManager.onResume(keepRunning);
        }

        // Timers are resumed unconditionally, and this affects every WebView in the process.
        this.resumeTimers();
    }

   public void handleDestroy() {
        // The destroy event is queued before about:blank, so page script can react before unload.
        // Plugins and clients are torn down last.
        ConfigManager.resetImageSetting(this);

        // Send destroy event to JavaScript
        this.loadUrl("javascript:try{" +
                "snapp.require('snapp/channel').onDestroy.fire();" +
                "}catch(e){" +
                "console.log('exception firing destroy event from native');" +
                "};");

        // Load blank page so that JavaScript onunload is called
        loadUrl("about:blank");

    
        if (this.pluginManager != null) {
            this.pluginManager.onDestroy();
        }
        if (null != mWebViewClient) {
            // This drops the client's Context reference.
            mWebViewClient.destroy();
        }
        if (null != mWebChromeClient) {
            mWebChromeClient.destroy();
        }
    }

    /**
     * Send the "onResume" event to the containing app.
     * This means it is now "active".  This calls onResume on the webview too.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The engine is resumed first, then JS and plugins are notified.
        this.handleResume(KEEPRUNNING);
    }

    /**
     * Send the "onPause" event to the containing app.
     * This means it is now "inactive".  This calls onPause on the webview too.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // The engine is paused first, then JS and plugins are notified.
        this.handlePause(KEEPRUNNING);
    }

    /**
     * Send the "onNewIntent" event to the containing app.
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        if (this.pluginManager != null) {
            this.pluginManager.onNewIntent(intent);
        }
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void hideCustomView() {
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        WebBackForwardList myList = super.restoreState(inState);
        Logger.debug(TAG, "WebView restoration crew now restoring!");
        //Initialize the plugin manager once more
        this.pluginManager.init();
        return myList;
    }

    /**
     * @param pluginInterface the pluginInterface to set
     */
    public void setPluginInterface(SNPluginInterface pluginInterface) {
        // pluginManager is assumed non-null. The manager receives the interface before the field
        // is set.
        this.pluginManager.setPluginInterface(pluginInterface);
        this.pluginInterface = pluginInterface;
    }

    /**
     * @return the pluginInterface
     */
    public SNPluginInterface getPluginInterface() {
        return pluginInterface;
    }

    /**
     * The list of Plugin Entries
     *
     * @return
     */
    protected List<PluginEntry> listPluginEntrys() {
        return new ArrayList<PluginEntry>();
    }

    /**
     * Factory method to create the Webview Interface.
     *
     * @return
     */
    protected final WebviewInterface makeWebviewInterface() {
        // This is final and returns this, so the view always acts as its own WebviewInterface.
        return this;
    }

    /**
     * Set the plugin to be called when a sub-activity exits.
     *
     * @param plugin The plugin on which onActivityResult is to be called
     */
    @Override
    public void setActivityResultCallback(Plugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command  The command object
     * @param intent   The intent to start
     * @param requestCode The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
        // There is a single callback slot: a later startActivityForResult or requestPermissions
        // replaces it, and results go to the most recent plugin.
        this.activityResultCallback = command;
        this.getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it. The <var>resultCode</var> will be
     * RESULT_CANCELED if the activity explicitly returned that, didn't return any result, or crashed
     * during its operation.
     * <p/>
     * You can launch an activity with <var>startActivityForResult</var> using the <var>startActivityForResult(Plugin, Intent, int)</var> method.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Plugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Request permissions access.
     *
     * @param requestCode The request code to identify this request. You can use this code when onRequestPermissionResult<> is called.
     */
    @Override
    public void requestPermissions(Plugin plugin, Activity activity, String[] permissions, int requestCode) {
        // The callback is stored even when there is no Activity, in which case no request is sent
        // and no result arrives.
        this.activityResultCallback = plugin;
        if (getActivity() != null) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    /**
     * callback for requestPermission
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        Plugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * hook in a thread pool, which can be used instead of creating the thread directly
     *
     * @return ExecutorService from which a Thread can be created and run
     */
    @Override
    public ExecutorService getThreadPool() {
        return this.threadPool;
    }


    /**
     * Get the Activity context.
     *
     * @return
     */
    @Override
    public Activity getActivity() {
        // This is null when the view was built with a non-Activity context, such as the
        // application context.
        return (mContext != null && mContext instanceof Activity) ? (Activity) mContext : null;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {   	
        if (mOnReceivedErrorListener != null) mOnReceivedErrorListener.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mOnReceivedErrorListener != null) {
            mOnReceivedErrorListener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    public void setOnReceivedErrorListener(OnReceivedErrorListener listener) {
        this.mOnReceivedErrorListener = listener;
    }

    public boolean hasDestroyed() {
        return destroyed;
    }

    @Override
    public void coreDestroy() {
    	super.coreDestroy();
    	// hasDestroyed() turns true only after the engine's core teardown has finished.
    	this.destroyed = true;		
	}
    
    @Override
	public void destroy() {
		//兼容UC
		SNUcInstrument.quitWebView(this);		
		super.destroy();
	}

	public String getFirstLoadUrl() {
		return firstLoadUrl;
	}

	public void setFirstLoadUrl(String firstLoadUrl) {
		this.firstLoadUrl = firstLoadUrl;
	}

}
