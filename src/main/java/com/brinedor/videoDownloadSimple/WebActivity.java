/*
 * Runs a browser screen: a WebView with an address bar, back, forward, stop, home and favourite
 * buttons, a bookmark grid shown while no page is open, and a check button that looks for
 * downloadable media on the current page. Typed text, intent data and search results all pass
 * through toNetworkUrl, which turns them into either a loadable URL or a search query. A check
 * first looks in MusicDatabase's parse history; if nothing is found it starts a task through
 * DownloadQueue and shows a wait mask and a pulsing animation until onSuccess or onFailure
 * arrives. Those callbacks save the history, fill the bottom popup list and count visits per host.
 * The silentParse flag, shared between parseUrl, the check button and both callbacks, decides
 * whether that wait UI and the popup appear. onResume throttles remote rule loading and
 * full-screen ad refreshes to once per 30 minutes, while a DownloadManager listener keeps the
 * download count badge current.
 */
package com.brinedor.videoDownloadSimple;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.ads.wallmode.FotoMode3Wall;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.naman14.timber.utils.Helpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import org.apache.commons.validator.routines.DomainValidator;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.ThemeUtils;
import unnamed.MusicDownloader;
import unnamed.PackageUtils;
import unnamed.DisplayUtils;
import unnamed.HttpRequest;
import unnamed.AppSession;
import unnamed.AlertDialogView;
import unnamed.AlertDialogBuilder;
import unnamed.AdManager;
import unnamed.ApiEndpoints;
import unnamed.SiteRule;
import unnamed.WebSite;
import unnamed.MusicDatabase;
import unnamed.DownloadManager;
import unnamed.Bookmark;
import unnamed.DownloadListener2;
import unnamed.GridSpanSizeLookup;
import unnamed.CheckedChangeHandler;
import unnamed.HideAnimationListener;
import unnamed.WebPlayerViewClient;
import unnamed.WebDownloadListener;
import unnamed.WebChromeProgressClient;
import unnamed.ParseAdListener;
import unnamed.ParseCountRunnable;
import unnamed.DismissDialogClickListener;
import unnamed.HideKeyboardRunnable;
import unnamed.AdRefreshRunnable;
import unnamed.ShowFullAdRunnable;
import unnamed.WhitelistResponseHandler;
import unnamed.PermissionRequestClickListener;
import unnamed.DismissClickListener;
import unnamed.DownloadListAdapter;
import unnamed.DownloadQueue;
import unnamed.DownloadResultListener;
import unnamed.ParseTask;

/**
 * Every onDownload callback and onSuccess/onFailure below is an override; this activity registers
 * itself through DownloadManager.addListener and DownloadQueue.setListener to receive them. Clicks
 * from every wired view land in the single onClick switch, keyed by view id.
 */
public class WebActivity extends FullActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, DownloadListener2, DownloadResultListener {

    private WebView webView;
    private TextView downloadCountText = null;
    private ImageButton historyBackButton = null;
    private ImageButton historyNextButton = null;
    private View footBar = null;
    private PopupWindow popupWindow = null;
    private DownloadListAdapter popupAdapter = null;
    private ParseTask urlCheckTask = null;
    private ProgressBar loadingBar = null;
    private EditText addressEdit = null;
    private ImageButton clearButton = null;
    /**
     * Read in onResume to decide whether the 30-minute full-screen ad check runs. The download
     * button sets it to true before leaving this screen.
     */
    public boolean shouldRefresh = true;
    private boolean isFirstLaunch = true;

    private long lastTimestamp = 0;
    private ViewGroup adContainer = null;
    private FotoMode3Wall adWall = null;
    /**
     * Zero means no resume has happened yet; the first resume only starts the clock and shows no
     * ad.
     */
    private long lastAdShowTime = 0; // 上次显示全屏广告时间
    /**
     * Zero means no rules have been loaded yet, so the first resume outside test mode loads them
     * at once.
     */
    private long lastLoadTime = 0; // 上次加载远程配置时间
    /**
     * Read and written only through the static accessors below. The check-button branch of onClick
     * declares a local of the same name, filled from webView.getUrl(), instead of using this
     * field.
     */
    private String currentUrl = null;
    private View homePagePart = null;
    private ImageButton stopButton = null;
    private ImageButton goButton = null;
    private View checkUrlAnim = null;
    private View checkWaitMask = null;
    private long pendingTime = 0;
    private View naviViewContainer = null;
    private View naviView = null;
    private View homeGuideImage = null;
    private ImageButton checkUrlButton = null;
    private MusicDownloader musicDownloader = null;
    /**
     * When true, onSuccess and onFailure leave the wait mask, the animation, the popup and the
     * failure toast alone. parseUrl sets it to true and the check button sets it to false before a
     * parse starts.
     */
    public boolean silentParse = false;
    private RecyclerView recyclerView = null;
    private AutoBookmarkAdapter bookmarkAdapter = null;



    /**
     * These static accessors let the helper listeners and runnables, each built with this
     * activity, reach private fields. None of them checks for null, so before onCreate runs they
     * return the default null.
     */
    public static EditText getAddressEdit(WebActivity activity) {
        return activity.addressEdit;
    }

    public static ImageButton getCheckUrlButton(WebActivity activity) {
        return activity.checkUrlButton;
    }

    public static String getCurrentUrl(WebActivity activity) {
        return activity.currentUrl;
    }

    public static void setCurrentUrl(WebActivity activity, String url) {
        activity.currentUrl = url;
    }

    public static TextView getDownloadCountText(WebActivity activity) {
        return activity.downloadCountText;
    }

    public static ImageButton getGoButton(WebActivity activity) {
        return activity.goButton;
    }

    public static ImageButton getStopButton(WebActivity activity) {
        return activity.stopButton;
    }

    public static ProgressBar getLoadingBar(WebActivity activity) {
        return activity.loadingBar;
    }

    public static MusicDownloader getMusicDownloader(WebActivity activity) {
        return activity.musicDownloader;
    }

    public static void setMusicDownloader(WebActivity activity, MusicDownloader downloader) {
        activity.musicDownloader = downloader;
    }

    public static View getNaviViewContainer(WebActivity activity) {
        return activity.naviViewContainer;
    }

    public static PopupWindow getPopupWindow(WebActivity activity) {
        return activity.popupWindow;
    }

    public static WebView getWebView(WebActivity activity) {
        return activity.webView;
    }

    /**
     * Forwards to the private method so helper classes can trigger the clear-button and
     * history-button refreshes.
     */
    public static void updateClearButtonFor(WebActivity activity) {
        activity.updateClearButton();
    }

    public static void updateHistoryButtonsFor(WebActivity activity) {
        activity.updateHistoryButtons();
    }

    public static void showMusicPopupFor(WebActivity activity, List<MusicModel> list) {
        activity.showMusicPopup(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);

        View customTitleBar = findViewById(R.id.custom_title_bar);
        // Tints the custom title bar with the colour of the theme key currently selected.
        customTitleBar.setBackgroundColor(ThemeUtils.getThemeColor(this, Helpers.getThemeKey(this)));
        Intent i = new Intent(this, ApplicationService.class);
        i.setAction("ApplicationService");
        startService(i);

        checkUrlAnim = findViewById(R.id.web_btn_check_url_anim);
        checkWaitMask = findViewById(R.id.web_check_wait_mask);
        homePagePart = findViewById(R.id.home_page_part);
        homeGuideImage = findViewById(R.id.home_guide_image);
        homeGuideImage.setOnClickListener(this);

        adContainer = (ViewGroup) findViewById(R.id.adViewContainer);

        View clearEdit = findViewById(R.id.web_edit_clear);
        // clearButton is assigned before addressEdit gets its TextWatcher, so the first
        // onTextChanged can already call updateClearButton.
        clearButton = (ImageButton) clearEdit;
        if (clearEdit != null) {
            clearEdit.setOnClickListener(this);
        }

        addressEdit = (EditText) findViewById(R.id.web_address_edit);
        if (addressEdit != null) {
            addressEdit.addTextChangedListener(this);
            addressEdit.setOnClickListener(this);
            addressEdit.setOnEditorActionListener(this);
            // Setting empty text fires onTextChanged, which hides the clear button at start-up.
            addressEdit.setText("");
        }

        View goView = findViewById(R.id.web_btn_go);
        goButton = (ImageButton) goView;
        if (goView != null) {
            goView.setOnClickListener(this);
        }

        View stopView = findViewById(R.id.web_btn_stop);
        stopButton = (ImageButton) stopView;
        if (stopView != null) {
            stopView.setOnClickListener(this);
        }

        webView = (WebView) findViewById(R.id.web_view);

        downloadCountText = (TextView) findViewById(R.id.search_tip_download_count);
        View naviButton = findViewById(R.id.btn_navi);
        if (naviButton != null) {
            naviButton.setOnClickListener(this);
        }

        View downloadButton = findViewById(R.id.search_btn_download);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }

        loadingBar = (ProgressBar) findViewById(R.id.web_loading_bar);
        footBar = findViewById(R.id.web_footbar);
        historyBackButton = (ImageButton) findViewById(R.id.web_btn_history_back);
        historyNextButton = (ImageButton) findViewById(R.id.web_btn_history_next);
        checkUrlButton = (ImageButton) findViewById(R.id.web_btn_check_url);
        if (checkUrlButton != null) {
            historyBackButton.setOnClickListener(this);
            historyNextButton.setOnClickListener(this);
            checkUrlButton.setOnClickListener(this);
        }

        View homeButton = findViewById(R.id.web_btn_home);
        if (homeButton != null) {
            homeButton.setOnClickListener(this);
        }

        View favoriteButton = findViewById(R.id.web_btn_favorite);
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(this);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        // A URL from the intent is normalised by toNetworkUrl, but one restored from saved state
        // replaces it unchanged. A saved null, from a WebView that had no page, also replaces it
        // and leaves the home grid showing.
        String url = getUrlFromIntent(getIntent(), null);
        if (!TextUtils.isEmpty(url)) {
            url = toNetworkUrl(url);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("web_url")) {
            url = savedInstanceState.getString("web_url", null);
        }

        // With no URL the home grid stays visible. loadUrl is still called so the WebView clients
        // and history buttons get set up.
        if (url != null) {
            homePagePart.setVisibility(View.INVISIBLE);
        }
        loadUrl(url);
        // Keeps the download count badge updated through the onDownload callbacks; onDestroy
        // removes this same listener.
        DownloadManager.getInstance(getApplicationContext()).addListener(this);
        refreshDownloadCount();
        initPopup();

        naviViewContainer = findViewById(R.id.navi_view_container);
        naviViewContainer.setOnClickListener(this);
        naviView = findViewById(R.id.navi_view);
        initNaviMenu();

        recyclerView = (RecyclerView)findViewById(R.id.web_home_recycle_view);
        // Two columns; GridSpanSizeLookup decides how many columns each item takes.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        recyclerView.setLayoutManager(mLayoutManager);
        // Every item gets 5dp on each side, so two neighbouring cells end up 10dp apart and edge
        // cells are 5dp from the border.
        recyclerView.addItemDecoration(new SpacesItemDecoration(this, DisplayUtils.dpToPx(this, 5.0F)));
        bookmarkAdapter = new AutoBookmarkAdapter(this);
        recyclerView.setAdapter(bookmarkAdapter);
        FlurryAgent.logEvent("用户打开了下载器");
        Analytics.getInstance().logEvent(new AnalyticsEvent("用户打开了下载器"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AppSession.onActivityResume(this);
        //动态请求权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            // Only the write permission is checked for a rationale. If the user denied it earlier,
            // an explanation dialog is shown instead of a second direct request. Request code 1
            // matches the one handled in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //表示之前已经请求过权限，但用户选择了拒绝，这时要提示用户为何需要此权限
                //提示
                showPermissionDialog();
            } else {
                //弹出对话框，请求此权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        }

        // Test mode reloads rules on every resume. Otherwise a load happens at most once per
        // 1800000 ms, which is 30 minutes: a resume 29 minutes after the last load skips, and one
        // 31 minutes after loads and resets the clock.
        if (ApiEndpoints.isTestMode()) {
            loadRemoteConfig();
        } else {
            if (lastLoadTime == 0) {
                loadRemoteConfig();
                lastLoadTime = System.currentTimeMillis();
            } else {
                long curr = System.currentTimeMillis();
                if (curr - lastLoadTime > 1800000) {
                    loadRemoteConfig();
                    lastLoadTime = curr;
                }
            }
        }

        // Delayed by 500 ms so the keyboard is hidden after the resumed window has settled.
        new Handler().postDelayed(new HideKeyboardRunnable(this), 500);
        // Bookmarks are refreshed only while the home grid is showing, since the grid is hidden
        // behind a loaded page otherwise.
        if (homePagePart.getVisibility() == View.VISIBLE && bookmarkAdapter != null) {
            bookmarkAdapter.refresh();
        }

        AdManager.getInstance().refreshWebAd();
        // Same 30-minute rule as the rules load. When it fires, the ad refresh is posted right
        // away and the full-screen ad follows 3000 ms later.
        if (shouldRefresh) {
            if (lastAdShowTime == 0) {
                lastAdShowTime = System.currentTimeMillis();
            } else {
                long curr = System.currentTimeMillis();
                if (curr - lastAdShowTime > 1800000) {
                    lastAdShowTime = curr;
                    new Handler().post(new AdRefreshRunnable(this));
                    new Handler().postDelayed(new ShowFullAdRunnable(this), 3000);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // webView.getUrl() may be null when no page has loaded; onCreate then finds the key with a
        // null value and shows the home grid.
        bundle.putString("web_url", webView.getUrl());
        super.onSaveInstanceState(bundle);
    }

    /**
     * An empty list is handed to WhitelistResponseHandler together with this activity for the
     * response to fill. The connect timeout is 1 * 60 * 1000 = 60000 ms.
     */
    private void loadRemoteConfig() {
        final List<SiteRule> rules = new ArrayList<SiteRule>();
        HttpRequest client = new HttpRequest();
        client.setConnectTimeout(1 * 60 * 1000);
        client.get(ApiEndpoints.rulesUrl, null, new WhitelistResponseHandler(this, rules));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The raw URL goes into the address box; navigateToInput then normalises and loads it, the
        // same way as a typed entry.
        String url = getUrlFromIntent(intent, null);
        if (!TextUtils.isEmpty(url)) {
            addressEdit.setText(url);
            navigateToInput();
        }
    }

    /**
     * Looks in order at the "web_url" extra, then at the data of an ACTION_VIEW intent, then at
     * the "url" extra or EXTRA_TEXT of an ACTION_SEND intent. defaultUrl applies only when all of
     * these give null, so an empty "web_url" extra on an intent with any other action returns that
     * empty string.
     */
    private String getUrlFromIntent(Intent intent, String defaultUrl) {
        String url = intent.getStringExtra("web_url");
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uriData = intent.getData();
                if (uriData != null) {
                    url = uriData.toString();
                    Log.i("WebPlayerActivity", "start by other app: web_url=" + url);
                }
            } else if (Intent.ACTION_SEND.equals(action)) {
                url = intent.getStringExtra("url");
                if (url == null) {
                    url = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
                Log.i("WebPlayerActivity", "share to app: web_url=" + url);
            }

            //没获取到 URL
            if (url == null) {
                url = defaultUrl;
            }
        }
        return url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //动态请求回调
        if (requestCode == 1) {
            // Any denied entry sets the flag to false. An empty results array, which Android
            // delivers when the request is cancelled, leaves it true, so no toast appears.
            boolean hasPermission = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            if (!hasPermission) {
                Toast.makeText(this, R.string.notfind_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
    * Android6.0 中需要动态请求权限，这里向用户说明此权限的便用
    * */
    private void showPermissionDialog() {
        // The positive button hands control to PermissionRequestClickListener and the negative one
        // to DismissClickListener. Touching outside the dialog does not close it, so the user has
        // to choose one of the two.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle("");
        builder.setMessage(R.string.permission_dialog);
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton(R.string.ok, new PermissionRequestClickListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
        AlertDialogView dialogView = builder.create();
        dialogView.setCanceledOnTouchOutside(false);
        dialogView.show();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause work runs.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The download listener is unregistered before the WebView is destroyed, so no count
        // update reaches this screen after teardown.
        DownloadManager.getInstance(getApplicationContext()).removeListener(this);
        webView.destroy();

        if (musicDownloader != null) {
            musicDownloader.destroy();
            musicDownloader = null;
        }
        super.onDestroy();
    }

    /**
     * Returns an empty string when the package lookup fails, so the version label still formats
     * without a null.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * Adds the same spacing on all four sides of every grid item. With spacing s, adjacent cells
     * end up 2s apart.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        private WebActivity activity;

        public SpacesItemDecoration(WebActivity activity, int spacing) {
            this.activity = activity;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    /**
     * The version label is built from the format string and getVersionName.
     */
    private void initNaviMenu() {
        TextView textVersion = (TextView) findViewById(R.id.navi_current_version);
        textVersion.setText(String.format(getString(R.string.format_version), getVersionName(this)));

        View rateButton = findViewById(R.id.navi_rate_us);
        if (rateButton != null) {
            rateButton.setOnClickListener(this);
        }

        View favoriteView = findViewById(R.id.navi_favorite);
        if (favoriteView != null) {
            favoriteView.setOnClickListener(this);
        }

        CheckBox wifiSwitch = (CheckBox) findViewById(R.id.navi_wifi_switch);
        if (wifiSwitch != null) {
            wifiSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this));
            // The listener is attached before setChecked, so CheckedChangeHandler runs at start-up
            // whenever the stored value differs from the checkbox's initial state.
            wifiSwitch.setChecked(AdManager.isDownloadAllowed(this));
        }
    }

    private void hideNaviView() {
        // Slides the menu left by its own width over 500 ms; HideAnimationListener receives the
        // animation events.
        TranslateAnimation moveAnim = new TranslateAnimation(0, 0 - naviView.getWidth(), 0, 0);
        moveAnim.setDuration(500);
        moveAnim.setAnimationListener(new HideAnimationListener(this));
        naviView.startAnimation(moveAnim);
    }

    private void hideNaviContainer() {
        naviViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * On a history hit the popup still opens, even though the parse is marked silent. Otherwise
     * the URL is only queued, and onSuccess saves the results without showing them.
     */
    public void parseUrl(String url) {
        silentParse = true; //静默解析
        ArrayList<MusicModel> list = MusicDatabase.getInstance(this).getParseHistory(url);
        if (list != null && list.size() > 0) {
            showMusicPopup(list);
        } else {
            DownloadQueue.getInstance().setListener(this);
            DownloadQueue.getInstance().enqueue(url);
        }
    }

    /**
     * The three WebView clients are installed again on every call. An empty URL only installs them
     * and refreshes the history buttons.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebPlayerViewClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setWebChromeClient(new WebChromeProgressClient(this));
        updateHistoryButtons();
    }

    private void goBackPage() {
        if (webView.canGoBack()) {
            webView.goBack();
            updateHistoryButtons();
        }
    }

    private void goForwardPage() {
        if (webView.canGoForward()) {
            webView.goForward();
            updateHistoryButtons();
        }
    }

    /**
     * Each button is enabled according to the WebView's own history in that direction.
     */
    private void updateHistoryButtons() {
        historyBackButton.setEnabled(webView.canGoBack());
        historyNextButton.setEnabled(webView.canGoForward());
    }

    /**
     * On API 16 and later the clear button needs both non-empty text and a visible cursor, because
     * isCursorVisible exists only from that level. navigateToInput hides the cursor, so after Go
     * the button disappears even though the box still holds "example.com". On older levels
     * non-empty text alone shows it.
     */
    private void updateClearButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!TextUtils.isEmpty(addressEdit.getText().toString()) && addressEdit.isCursorVisible()) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back closes the topmost layer first: the navigation menu, then the check wait mask
     * (cancelling the task), then the results popup, then WebView history, then returns to the
     * home grid. Only when the home grid is already showing does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (naviViewContainer.getVisibility() == View.VISIBLE) {
            hideNaviView();
        } else if (checkWaitMask.getVisibility() == View.VISIBLE) {
            hideCheckWait();
            stopCheckAnimation();
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (homePagePart.getVisibility() != View.VISIBLE) {
            homePagePart.setVisibility(View.VISIBLE);
            addressEdit.setText("");
            if (bookmarkAdapter != null) {
                bookmarkAdapter.refresh();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.search_btn_download: {
                startActivity(new Intent(this, DownloadStateActivity.class));
                shouldRefresh = true;
            }
            break;
            case R.id.btn_navi: {
                finish();
            }
            break;
            case R.id.input_layout:
            case R.id.web_address_edit: {
                // Request code 0 pairs with onActivityResult, which loads the URL the search
                // screen returns.
                Intent intent = new Intent(this, SearchInputActivity.class);
                intent.putExtra("keyword", addressEdit.getText().toString());
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.web_edit_clear: {
                addressEdit.setText("");
                addressEdit.setSelection(0);
            }
            break;
            case R.id.web_btn_go: {
                navigateToInput();
                updateClearButton();
            }
            break;
            case R.id.web_btn_stop: {
                webView.stopLoading();
            }
            break;
            case R.id.web_btn_history_back: {
                goBackPage();
            }
            break;
            case R.id.web_btn_history_next: {
                goForwardPage();
            }
            break;
            // A null or empty page URL makes the button do nothing.
            case R.id.web_btn_check_url: {
                String currentUrl = webView.getUrl();
                if (currentUrl != null && currentUrl.length() != 0) {
                    // A page URL whose lower-case form contains ".youtube." gets a warning toast
                    // and stops here, before any ad or parse work.
                    if (currentUrl.toLowerCase().contains(".youtube.")) {
                        Toast.makeText(this, R.string.download_youtube_url_warning, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If a web ad is ready, the full-screen ad activity is started; otherwise a
                    // native ad load begins, with ParseAdListener receiving its events. In both
                    // cases parsing continues below without waiting.
                    if (AdManager.getInstance().getWebAd() != null) {
                        Intent intent = new Intent(WebActivity.this, LaunchFullAdActivity.class);
                        intent.putExtra("EXTRA_FULL_AD_FROM_SOURCE", "WebActivity");
                        intent.putExtra("EXTRA_FULL_AD_INFO", "WEBACTIVITY_CLICK_PARSE_BTN_FULL_AD");
                        startActivity(intent);
                    } else {
                        Context context = MusicDownloadApp.context;
                        FotoNativeAd nativeAd = new FotoNativeAd(context);
                        nativeAd.setAdListener(new ParseAdListener(this));
                        nativeAd.loadAd(AdManager.getInstance().getConfigValue("FBID_WEBACTIVITY_CLICK_PARSE_AD_ID"), FotoNativeAd.NativeType.FACEBOOK);
                    }
                    silentParse = false;

                    //检查最近解析历史中是否有相同地址
                    ArrayList<MusicModel> list = MusicDatabase.getInstance(this).getParseHistory(webView.getUrl());
                    if (list != null && list.size() > 0) {
                        showMusicPopup(list);
                    } else {
                        DownloadQueue.getInstance().setListener(this);
                        // Any earlier queued work is cancelled first. The returned task is kept so
                        // that hideCheckWait can cancel it when the user backs out.
                        DownloadQueue.getInstance().cancel();
                        urlCheckTask = DownloadQueue.getInstance().startDownload(webView.getUrl());
                        startCheckAnimation();
                        showCheckWait();
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("解析", "解析开始");
                        FlurryAgent.logEvent("WEB页->网页解析", map);
                        Analytics.getInstance().logEvent(new AnalyticsEvent("WEB页->网页解析").putAttribute("名称", "解析开始"));
                    }
                }
            }
            break;
            case R.id.web_btn_home: {
                // The home button loads a fixed search page through the same path as typed input.
                addressEdit.setText("http://www.google.com");
                navigateToInput();
            }
            break;
            case R.id.web_btn_favorite: {
                // The visible stop button is taken as the sign that a page is still loading, when
                // its title and URL may not be final yet.
                if (stopButton.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, R.string.tip_not_favorite_when_loading, Toast.LENGTH_SHORT).show();
                } else {
                    String pageTitle = webView.getTitle();
                    String pageUrl = webView.getUrl();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("网址", pageUrl);
                    FlurryAgent.logEvent("用户收藏了网址", map);
                    Analytics.getInstance().logEvent(new AnalyticsEvent("用户收藏了网址").putAttribute("网址", pageUrl));

                    // Duplicates are detected by URL. A failed add gets its own toast, separate
                    // from the "already saved" one.
                    if (AdManager.hasBookmark(this, pageUrl)) {
                        Toast.makeText(this, R.string.tip_already_favorite, Toast.LENGTH_SHORT).show();
                    } else if (AdManager.addBookmark(this, new Bookmark(pageTitle, pageUrl))) {
                        Toast.makeText(this, R.string.tip_add_favorite_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.tip_add_favorite_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case R.id.btn_ad_app_converter: {
                openAdApp(0);
            }
            break;
            case R.id.btn_ad_app_video: {
                openAdApp(1);
            }
            break;
            case R.id.navi_view_container: {
                hideNaviView();
            }
            break;
            case R.id.home_guide_image: {
                homeGuideImage.setVisibility(View.GONE);
            }
            break;
            case R.id.navi_favorite: {
                Intent intent = new Intent(this, FavoriteWebSiteActivity.class);
                startActivity(intent);
                hideNaviContainer();
            }
            break;
            case R.id.navi_rate_us: {
                // Opens this app's store page; if no app can handle the market scheme, the
                // exception is printed and the menu still closes.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                hideNaviContainer();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes data is non-null whenever the search screen returns RESULT_OK for request 0.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("web_url");
            addressEdit.setText(url);
            navigateToInput();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Type 0 picks the first package and link pair and any other value picks the second. An
     * installed app is launched directly; otherwise its link opens in a viewer, with any Throwable
     * caught and printed.
     */
    private void openAdApp(int appType) {
        String appPackage = null;
        String appUrl = null;
        if (appType == 0) {
            appPackage = "mp3.converter.video.tubemate.youtube.soundcloud.music.download";
            appUrl = "https://ad.apps.fm/4VFz4sj3U5wwPCV2RD2s4gIHQa9nq6UzzBSYe4PxGE2d6bg1AT0zdNO1NybkkhtTJ2xw1Ryl9DxpdPsGDYgszQrtIUfyKw9qBxLJu_baVwR6K6pthWzVP4Ac6tMAaOf2_JScxzT5Yg9kSc4ctIvxV5khD_wA4mjQTB6dUYuBp_s";
        } else {
            appPackage = "video.snapchat.msqrd.face.swap.vivavideo";
            appUrl = "https://ad.apps.fm/_6tse_PrNFfPlG9jtYRo1g13Q36PiSDjUDCjKsclzqpqYz7oe3eigOU3fPYWZwz944nAGkN7W3DKw-GW5I6ThYzMyRK4wn6Yn1edQXmRlvB7EAYjL4gXvIQqFjhJgYVSI4wqz6wSAfVMsbnQAKBr-w";
        }

        if (PackageUtils.isAppInstalled(this, appPackage)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            try {
                Uri marketUri = Uri.parse(appUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void startCheckAnimation() {
        int style = Animation.RELATIVE_TO_SELF;
        // Pulses from 1.0x to 1.2x around the view centre. A 500 ms cycle run 1 + 1000 times lasts
        // about 500.5 seconds unless stopCheckAnimation clears it sooner.
        Animation scaleAnim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, style, 0.5f, style, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setRepeatCount(1000);
        scaleAnim.setRepeatMode(Animation.RESTART);
        checkUrlAnim.startAnimation(scaleAnim);
    }

    private void stopCheckAnimation() {
        checkUrlAnim.clearAnimation();
    }

    private void navigateToInput() {
        homePagePart.setVisibility(View.INVISIBLE);
        // The guide image is shown once; dismissHomeGuide records that so later navigations skip
        // it.
        if (AdManager.shouldShowHomeGuide(this)) {
            homeGuideImage.setVisibility(View.VISIBLE);
            AdManager.dismissHomeGuide(this);
        }
        String url = toNetworkUrl(addressEdit.getText().toString());
        webView.loadUrl(url);
        // Dropping focus and the cursor, together with hiding the keyboard, lets updateClearButton
        // hide the clear button on API 16 and later.
        addressEdit.clearFocus();
        addressEdit.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
        updateHistoryButtons();
    }

    /**
     * A network URL comes back unchanged. A bare domain such as "example.com" passes
     * DomainValidator and has a scheme added by guessUrl. Anything else becomes a search query
     * with " mp4" appended: "cats" gives the search URL plus "cats mp4". Text with a path, like
     * "example.com/a", is not a valid domain and is searched, and empty input searches for " mp4".
     */
    private String toNetworkUrl(String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            if (DomainValidator.getInstance().isValid(url)) {
                url = URLUtil.guessUrl(url);
                if (!URLUtil.isNetworkUrl(url)) {
                    url = "http://www.google.com/#q=" + url + " mp4";
                }
            } else {
                url = "http://www.google.com/#q=" + url + " mp4";
            }
        }
        return url;
    }

    public void refreshDownloadCount() {
        DownloadManager downloadManager = DownloadManager.getInstance(this.getApplicationContext());
        List<MusicModel> downloadingList = downloadManager.getDownloadingList();
        // The badge shows the number of items in the downloading list.
        setDownloadCount(downloadingList.size());
    }

    private void setDownloadCount(int count) {
        // Posted through runOnUiThread because download callbacks may arrive off the main thread;
        // when already on the UI thread the runnable runs at once.
        runOnUiThread(new ParseCountRunnable(this, count));
    }

    @Override
    public void onDownloadStarted(MusicModel m) {
        refreshDownloadCount();
    }

    @Override
    public void onDownloadPaused(MusicModel m) {
        refreshDownloadCount();
    }

    @Override
    public void onDownloadFailed(MusicModel m, String msg) {
        refreshDownloadCount();
    }

    @Override
    public void onDownloadRemoved(MusicModel m) {
        refreshDownloadCount();
    }

    /**
     * Progress leaves the number of downloads unchanged, so the badge needs no refresh.
     */
    @Override
    public void onDownloadProgress(MusicModel model, float speed, int progress, int total, float fileSize) {

    }

    @Override
    public void onDownloadCompleted(MusicModel m) {
        refreshDownloadCount();
    }

    private void initPopup() {
        RelativeLayout container = new RelativeLayout(this);
        // Alpha 102 of 255 is roughly a 40% black veil over the page behind the list.
        container.setBackgroundColor(Color.argb(102, 0, 0, 0));
        // The list sits at the bottom and is one third of the screen tall, for example 640 px on a
        // 1920 px screen.
        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(this) / 3);
        listParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ListView listView = new ListView(this);
        container.addView(listView, listParam);
        popupAdapter = new DownloadListAdapter(this);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setBackgroundColor(Color.rgb(245, 245, 245));
        listView.setDividerHeight(1);
        // The window fills the screen, and a click on the clickable container outside the list
        // goes to DismissDialogClickListener.
        popupWindow.setOutsideTouchable(true);
        listView.setAdapter(popupAdapter);
        container.setClickable(true);
        container.setOnClickListener(new DismissDialogClickListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the clear button in step with the text on every edit, including programmatic
        // setText calls.
        updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO: {
                navigateToInput();
                updateClearButton();
            }
            break;
        }
        return true;
    }

    @Override
    public void onSuccess(String currentUrl, String pageTitle, List<MusicModel> list) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("解析", "解析成功");
        FlurryAgent.logEvent("WEB页->网页解析", map);
        Analytics.getInstance().logEvent(new AnalyticsEvent("WEB页->网页解析").putAttribute("名称", "解析成功"));
        // History is saved even for silent parses, so a later check of the same URL is served from
        // the database.
        MusicDatabase.getInstance(this).saveParseHistory(list);
        if (silentParse == false) {
            hideCheckWait();
            stopCheckAnimation();

            showMusicPopup(list);
        }

        //记录解析统计，只有在成功的时候统计
        String host = null;
        try {
            host = new URL(currentUrl).getHost();
            if (host.startsWith("www")) {
                host = host.substring("www".length() + 1);
            }
            Log.v("", "");
        } catch (Exception e) {
            e.printStackTrace();
            // A URL that cannot be parsed ends here, after history is saved but before any site
            // statistics are recorded.
            return;
        }

        if (host != null && host.length() > 0) {
            MusicDatabase db = MusicDatabase.getInstance(this);
            WebSite oldWeb = db.findByUrl(host);
            WebSite newWeb = null;

            // A known host gets its count raised by one, and its URL and title replaced by the
            // current ones. A new host starts at 1, titled with pageTitle, or with the WebView
            // title when pageTitle is empty. Both paths save through db.addItem.
            if (oldWeb != null) {
                oldWeb.setBookmarkCount(oldWeb.getBookmarkCount() + 1);
                oldWeb.setCustomUrl(currentUrl);
                WebView webView = WebActivity.this.webView;
                oldWeb.setTitle(webView.getTitle());
                newWeb = oldWeb;
            } else {
                String title = (pageTitle != null && pageTitle.length() > 0) ? pageTitle : webView.getTitle();
                newWeb = new WebSite(WebSite.getWebIconRes(host), title, host, 1, currentUrl);
            }
            db.addItem(newWeb);
        }
    }

    @Override
    public void onFailure(String url, String msg, Exception e) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("解析", "解析失败");
        FlurryAgent.logEvent("WEB页->网页解析", map);
        Analytics.getInstance().logEvent(new AnalyticsEvent("WEB页->网页解析").putAttribute("名称", "解析失败"));
        // Silent parses fail without any visible change.
        if (silentParse == false) {
            hideCheckWait();
            stopCheckAnimation();
            Toast.makeText(this, R.string.tip_check_url_nothing, Toast.LENGTH_SHORT).show();
        }
    }

    private void showMusicPopup(List<MusicModel> list) {
        popupAdapter.setMusicList(list);
        // Anchors the popup below footBar and shifts it up by the screen height plus the footbar
        // height. With a 1920 px screen and a 150 px bar, the y offset is -2070.
        popupWindow.showAsDropDown(footBar, 0, 0 - DisplayUtils.getScreenHeight(this) - footBar.getHeight());
    }

    /**
     * Cancels the same way the back key does when the wait mask is showing.
     */
    public void onStopWait(View view) {
        hideCheckWait();
        stopCheckAnimation();
    }

    public void onGoSearch(View view) {
        Intent intent = new Intent(WebActivity.this, SearchInputActivity.class);
        intent.putExtra("keyword", addressEdit.getText().toString());
        startActivityForResult(intent, 0);
    }

    private void showCheckWait() {
        checkWaitMask.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the running check task, if there is one, and clears the handle, so calling this
     * again only hides the mask.
     */
    private void hideCheckWait() {
        checkWaitMask.setVisibility(View.GONE);
        if (urlCheckTask != null) {
            urlCheckTask.cancel(true);
            urlCheckTask = null;
        }
    }
}
