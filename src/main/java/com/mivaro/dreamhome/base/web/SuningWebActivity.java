package com.mivaro.dreamhome.base.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.components.view.header.MenuEntry;
import com.mivaro.mobile.components.view.header.MenuItem;
import com.mivaro.mobile.components.view.header.SatelliteMenu;
import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.PluginExposeManager;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

public class SuningWebActivity extends SuningActivity {

    private BusyWebView webView;
    private HeaderBar header;
    private SatelliteMenu menuPopup;
    private WebNativeBridge bridge;

    static {
        // Runs once when the class is loaded, so BaseApi is registered under the "BaseApi" plugin
        // name before any instance creates its web view.
        PluginExposeManager.exposePlugin("BaseApi", BaseApi.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_web, true);

        Intent intent = getIntent();
        // getDataString can be null when the intent has no data, and TextUtils.isEmpty treats null
        // and "" alike. In that case webView and bridge are never set, which is why the later
        // callbacks check them for null.
        String url = intent != null ? intent.getDataString() : "";
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = (BusyWebView) findViewById(R.id.bwv_web);
        webView.setPluginInterface(new EmptyPluginInterface() {
            @Override
            public void showTitle(String title) {
                // Only a title exactly equal to title_need_replace is swapped for title_replace.
                // The header may still be null if setupHeaderBack has not stored it, so nothing is
                // shown then.
                if (getString(R.string.title_need_replace).equals(title)) {
                    title = getString(R.string.title_replace);
                }
                if (header != null) {
                    header.setTitle(title);
                }
            }
        });
        webView.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public boolean onBeforePageLoad(WebView webView, String url) {
                // The user agent is reset before every load. A URL ending in appsubmit.htm builds
                // it with isDistrict true, and the next ordinary URL sets it back with false.
                boolean isDistrict = url.endsWith("appsubmit.htm");
                String userAgent = SuningApplication.getInstance().buildUserAgent(isDistrict);
                // This sets the activity's field, not the listener's webView parameter.
                SuningWebActivity.this.webView.getSettings().setUserAgentString(userAgent);
                return false;
            }

            @Override
            public boolean onAfterPageLoad(WebView webView, String url) {
                return false;
            }

            @Override
            public boolean handleRedirect(WebView webView, String url) {
                boolean handled = false;
                // Only URLs with this prefix are candidates. handled stays false if no installed
                // activity can take the ACTION_VIEW intent, so startActivity is never called with
                // an unresolvable intent.
                if (url.startsWith("myapp://m.shop.example")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (canHandleIntent(SuningWebActivity.this, intent)) {
                        startActivity(intent);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        bridge = new WebNativeBridge(this, webView);
        // The bridge is added before loadUrl, so it is already in place when the first page loads.
        webView.addJavascriptInterface(bridge, "SNNativeClient");
        webView.loadUrl(url);
    }

    @Override
    protected void setupHeaderBack(HeaderBar header) {
        super.setupHeaderBack(header);
        // Kept so that showTitle can update the title after the page reports it.
        this.header = header;
        header.addActionView(createHeaderActionView());
    }

    private View createHeaderActionView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_action_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup and its items are built only on the first click, and later clicks
                // reuse the same instance.
                if (menuPopup == null) {
                    menuPopup = new SatelliteMenu(getBaseContext());
                    menuPopup.setOffset(-90, 0);
                    addMenuItems(menuPopup);
                }
                menuPopup.show(view);
            }
        });
        return view;
    }

    private void addMenuItems(SatelliteMenu menuPopup) {
        // The list is final so that the click listener below can look up each action by id. The
        // ids 0 and 1 are the same ones passed to addItem.
        final List<MenuEntry> entries = new ArrayList<>();
        entries.add(new MenuEntry(0, R.string.header_menu_home, R.drawable.ic_header_menu_home, new MenuEntry.OnSelectListener() {
            @Override
            public void onSelect(MenuItem item) {
                new Navigator(SuningWebActivity.this).openHome();
            }
        }));
        entries.add(new MenuEntry(1, R.string.header_menu_refresh, R.drawable.ic_header_menu_refresh, new MenuEntry.OnSelectListener() {
            @Override
            public void onSelect(MenuItem item) {
                webView.reload();
            }
        }));
        for (MenuEntry entry : entries) {
            menuPopup.addItem(entry.id, entry.text, entry.icon);
        }

        menuPopup.setOnMenuItemClickListener(new SatelliteMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                // Finds the entry by id and runs only the first match. A click on an id not in the
                // list does nothing.
                for (MenuEntry item : entries) {
                    if (item.id == menuItem.getId()) {
                        item.action.onSelect(menuItem);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Needed because onCreate may have finished before the web view was created.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webView != null) {
            // The web view receives the permission result before the superclass does.
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean interceptBack() {
        boolean isIntercept;
        // Three cases are tried in order: go back in the page history, open home through
        // Navigator(this, true) when this is the app's only activity, or defer to the superclass.
        // The first two always return true.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            isIntercept = true;
        } else if (SuningApplication.getInstance().isOnlyActivity(this)) {
            new Navigator(this, true).openHome();
            isIntercept = true;
        } else {
            isIntercept = super.interceptBack();
        }
        return isIntercept;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager pkgManager = context.getPackageManager();
        // Returns true only when a package manager exists and at least one activity matches the
        // intent with MATCH_DEFAULT_ONLY. The query runs twice, once for the null check and once
        // for the size.
        if (pkgManager != null
                && pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                && pkgManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (bridge != null) {
            // Closes the statistics page still open for the last reported title when the activity
            // leaves the foreground.
            bridge.flushPendingTitle();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // handleDestroy runs before destroy, and both run before super.onDestroy while the
            // activity is still intact.
            webView.handleDestroy();
            webView.destroy();
        }
        super.onDestroy();
    }
}
