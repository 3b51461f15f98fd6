/*
 * Runs the main search screen: a keyword field that opens SearchInputActivity, a tab strip kept in
 * step with a ViewPager of result fragments, a side drawer and a download-count badge. A keyword
 * returned from the input screen clears the per-tab counts and is passed to each fragment's
 * search; fragments report back through onResultCountChanged, which updates tab badges and may
 * move to a tab that has results. On create it starts PlayerService and registers with
 * DownloadManager, whose callbacks redraw the badge until onDestroy unregisters. Each resume
 * checks storage permission, recounts downloads and fetches site rules.
 */
package com.brinedor.videoDownloadSimple;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.commonlibrary.view.NavigationTabView;
import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.AdManager;
import unnamed.ApiEndpoints;
import unnamed.AlertDialogBuilder;
import unnamed.AlertDialogView;
import unnamed.AppSession;
import unnamed.DownloadCountUpdater;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.DrawerToggleDelegateProvider;
import unnamed.HttpRequest;
import unnamed.PermissionPositiveClickListener;
import unnamed.SearchInputListener;
import unnamed.SearchPagerAdapter;
import unnamed.SearchTabAdapter;
import unnamed.SiteRule;
import unnamed.TabSelectListener;
import unnamed.WhitelistResponseHandler;
import unnamed.CheckedChangeHandler;
import unnamed.DismissClickListener;

public class SearchActivity extends FullActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        ViewPager.OnPageChangeListener,
        ActionBarDrawerToggle.DelegateProvider,
        View.OnClickListener,
        TabSelectListener,
        DownloadListener2,
        SearchInputListener {

    /**
     * Holds the current keyword; it is saved across recreation and handed to the input screen as
     * its starting text.
     */
    private TextView keywordView = null;
    private DrawerLayout mDrawerLayout = null;
    NavigationTabView tabView = null;
    SearchTabAdapter tabAdapter = null;
    /**
     * Index of the selected tab, changed only in onTabChanged; it decides which fragment handles
     * back and which tabs get new-count badges.
     */
    private int currentTab = 0;
    ViewPager viewPager = null;
    private SearchPagerAdapter pagerAdapter = null;
    private TextView downloadCountView = null;

    /**
     * Gives code outside this class the private badge view of a given activity.
     */
    public static TextView getDownloadCountView(SearchActivity searchActivity) {
        return searchActivity.downloadCountView;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_search_new);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
        setupNavigation();

        // 启动音乐播放服务
        Intent intent = new Intent(this, PlayerService.class);
        // The intent has no music id, so PlayerService starts but treats it as no command.
        intent.setAction("PlayerService");
        startService(intent);

        // 下载状态调整
        DownloadManager.getInstance(getApplicationContext()).addListener(this);

        // Runs after initView because it needs keywordView and tabAdapter; a restored keyword is
        // only shown and counts cleared, and no search is sent to the fragments here.
        if (null != savedInstanceState) {
            String keyword = savedInstanceState.getString("keyword", "");
            if (! TextUtils.isEmpty(keyword)) {
                keywordView.setText(keyword);
                tabAdapter.clearResultCounts();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("keyword", keywordView.getText().toString());
    }

    @Override
    protected void onDestroy() {

        DownloadManager.getInstance(getApplicationContext()).removeListener(this);
        super.onDestroy();

    }

    private void initView() {

        findViewById(R.id.search_view_gosearch).setOnClickListener(this);

        keywordView = (TextView) findViewById(R.id.search_view_keyword);
        ((ImageButton) findViewById(R.id.search_btn_menu)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.search_btn_download)).setOnClickListener(this);


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With no toolbar given, the toggle takes its indicator delegate from this activity
        // through getDrawerToggleDelegate, since the class implements DelegateProvider.
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                null,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // Registering the toggle lets it track drawer slides; syncState then matches its indicator
        // to the drawer's present state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();


        tabView = (NavigationTabView)findViewById(R.id.search_tab_kind);
        tabAdapter = new SearchTabAdapter(this);
        tabView.setAdapter(tabAdapter);
        tabView.setOnTabViewChangedListener(this);



        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());



        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        downloadCountView = (TextView) findViewById(R.id.search_tip_download_count);

    }

    /**
     * Falls back to an empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName="";
        PackageInfo packageInfo=null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo!=null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    private void setupNavigation() {

        TextView textView = (TextView) findViewById(R.id.navi_current_version);
        textView.setText(String.format(getString(R.string.format_version), getAppVersionName(this)));

        View naviRateButton = findViewById(R.id.navi_rate_us);
        // These views may be absent from the layout, so each is wired only when found.
        if (null != naviRateButton) {
            naviRateButton.setOnClickListener(this);
        }

        CheckBox checkBox = (CheckBox) findViewById(R.id.navi_wifi_switch);
        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(this));
            // The listener is attached before setChecked, so setting a stored value that differs
            // from the default can fire it once.
            checkBox.setChecked(AdManager.isDownloadAllowed(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the one openSearchInput uses; cancelled results are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String keyword = data.getStringExtra("keyword");
            // A missing or empty keyword leaves the current results in place.
            if (null == keyword || keyword.length() == 0) {
                return;
            }

            keywordView.setText(keyword);

            tabAdapter.clearResultCounts();

            // Every fragment the support manager holds is cast to BaseListFragment and given the
            // new keyword.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                BaseListFragment blf = (BaseListFragment) f;
                blf.search(keyword);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onTabChanged(int position) {

        // A repeat report of the selected position does nothing, so the pager is not scrolled
        // again and the badge is not reset twice; selecting a tab clears its new-count badge.
        if (currentTab != position) {
            currentTab = position;
            if (viewPager.getCurrentItem() != position)
                viewPager.setCurrentItem(position, true);

            tabAdapter.setNewCount(position, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping the pager moves the tab strip to match.
        tabView.setCurTabview(position);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onBackPressed() {

        // Back closes the drawer first, then steps back inside the current fragment, and only
        // leaves the screen when neither applies.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            BaseListFragment f = pagerAdapter.getFragment(currentTab);
            boolean needHide = false;
            // The adapter may not have made the fragment yet, in which case back goes straight to
            // the default.
            if (f != null && f.canGoBack()) {
                f.goBack();
                needHide = true;
            }

            if (! needHide) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.search_view_gosearch) {       // 显示搜索输入界面
            openSearchInput();
        } else if (view.getId() == R.id.search_btn_menu) {   // 侧边导航菜单
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else if (view.getId() == R.id.search_btn_download) {
            startActivity(new Intent(this, DownloadStateActivity.class));
        } else if (view.getId() == R.id.navi_rate_us) {
            // Opens the app's store page. NEW_TASK starts it in its own task. Without an app for
            // the store link nothing opens.
            Uri uri=Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            // The drawer closes whether or not the store page opened.
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void openSearchInput() {
        Intent intent = new Intent(this, SearchInputActivity.class);
        // The text is passed under "keyword" as shown in the field.
        intent.putExtra("keyword", keywordView.getText());
        // Request code 0 is checked in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Only a background tab gets a new-count badge, but every report stores the total.
     */
    @Override
    public void onResultCountChanged(int position, int count) {

        if (currentTab != position) {
            tabAdapter.setNewCount(position, count);
        }
        tabAdapter.setResultCount(position, count);

        // When the current tab has no results and tabs 0 and 1 both have counts of zero or more,
        // the first of them with results is selected; e.g. on tab 1 with 0 results and tab 0 at
        // 12, tab 0 is shown; with both at 0 nothing moves. Only tabs 0 and 1 are checked.
        if (tabAdapter.getResultCount(currentTab) <= 0
                && tabAdapter.getResultCount(0) >= 0
                && tabAdapter.getResultCount(1) >= 0) {

            if (tabAdapter.getResultCount(0) > 0) {
                tabView.setCurTabview(0);
            } else if (tabAdapter.getResultCount(1) > 0) {
                tabView.setCurTabview(1);
            }
        }
    }

    @Override
    public void onGoSearch() {
        openSearchInput();
    }


    ///////////////////////////////////////////////////////////////
    //　激活 & 权限
    ///////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();

        AppSession.onActivityResume(this);

        // If either storage permission is missing, both are requested together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }

        // The badge is recounted on every resume as well as on each download callback.
        refreshDownloadCount();

        // Site rules are fetched again on every resume, not once per launch.
        fetchConfig();
    }

    /**
     * 获取网站配置
     */
    private void fetchConfig() {
        // The rules list starts empty and is handed to the response handler; the connect timeout
        // is 60 seconds.
        ArrayList<SiteRule> rules = new ArrayList<>();
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setConnectTimeout(60*1000);

        httpRequest.request(ApiEndpoints.rulesUrl, null, new WhitelistResponseHandler(this, rules));
    }


    private void requestStoragePermission() {
        // When Android advises a rationale, the explanation dialog is shown instead of the system
        // prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog();
            return;
        }

        // Request code 1 is checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {

            boolean granted = true;
            // A cancelled request returns empty arrays, so the length check treats it as denied,
            // as does denial of either permission.
            if (grantResults.length != 2
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }

            if (!granted) {
                Toast.makeText(this, R.string.notfind_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showPermissionDialog() {

        AlertDialogBuilder ad = new AlertDialogBuilder(this);
        // The dialog has no title, only the message.
        ad.setTitle("");
        ad.setMessage(R.string.permission_dialog);
        ad.setGravity(Gravity.CENTER);
        ad.setPositiveButton(R.string.ok, new PermissionPositiveClickListener(this));
        ad.setNegativeButton(R.string.cancel, new DismissClickListener(this));

        final AlertDialogView dialog = ad.create();
        // Only the two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /////////////////////////////////////////////////////////
    // 下载维护
    /////////////////////////////////////////////////////////
    @Override
    public void onDownloadCompleted(MusicModel musicModel) {
        // Completion, start, pause, failure and removal all recount the tasks; progress does not
        // change the count, so it is ignored.
        refreshDownloadCount();
    }

    @Override
    public void onDownloadStarted(MusicModel musicModel) {
        refreshDownloadCount();
    }

    @Override
    public void onDownloadPaused(MusicModel musicModel) {
        refreshDownloadCount();
    }

    @Override
    public void onDownloadProgress(MusicModel model, float speed, int state, int total, float percent) {

    }

    @Override
    public void onDownloadFailed(MusicModel model, String msg) {
        refreshDownloadCount();
    }

    public void refreshDownloadCount() {
        // The badge shows every task the manager lists, whatever its state.
        int count = DownloadManager.getInstance(getApplicationContext()).getTasks().size();
        showDownloadCount(count);
    }

    private void showDownloadCount(int count) {
        // runOnUiThread lets the count be set from any thread; on the UI thread it runs at once,
        // otherwise it is posted.
        runOnUiThread(new DownloadCountUpdater(this, count));
    }


    @Override
    public void onDownloadRemoved(MusicModel musicModel) {
        refreshDownloadCount();
    }

    @Nullable
    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        // A new delegate object is made on each call.
        return new DrawerToggleDelegateProvider(this);
    }

}
