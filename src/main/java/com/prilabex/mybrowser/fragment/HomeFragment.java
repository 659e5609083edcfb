/*
 * Builds the browser's home page: a wallpaper, quick entry buttons, a weather strip, a draggable
 * four-column grid of saved shortcuts and a child news fragment. newInstance must set the static
 * controller and tab before the view is created, because onViewCreated loads the shortcuts from
 * the controller and most clicks call back into it. The shortcut list is shared by reference with
 * the grid adapter and the touch helper, so changes made here show in the grid once the adapter is
 * notified. EventBus messages, permission results and the membership callbacks drive the
 * wallpaper, shortcut editing and the hidden photo and video features.
 */
package com.prilabex.mybrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.util.PermissionUtils;
import com.lanvanor.hidefilelibrary.EncyPhotoPackageActivity;
import com.lanvanor.hidefilelibrary.VideoActivity;
import com.lanvanor.hidefilelibrary.purchase.VipManager;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.BrowserSettings;
import com.prilabex.mybrowser.ChoiceCityActivity;
import com.prilabex.mybrowser.FeedBackActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.adapter.GridViewAdapter;
import com.prilabex.mybrowser.core.controller.BrowserHost;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.entity.PageInfo;
import com.prilabex.mybrowser.entity.WeatherInfo;
import com.prilabex.mybrowser.event.EventMessage;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.ImageLoadUtils;
import com.prilabex.mybrowser.utils.ItemTouchHelperFactory;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.UrlUtils;
import com.prilabex.mybrowser.view.CustomRootView;
import com.prilabex.mybrowser.view.MyNestedScrollView;
import com.prilabex.mybrowser.view.dialog.CameraPermissionDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends StatisticFragment implements CustomRootView.ContentVisibilityListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /** The news channel whose rows are reported as shown (RecyclerTabAdapter); the feed opens on channel "0". */
    public static String reportChannelId = "0";
    /**
     * Held statically, so each newInstance call replaces it for every instance; the latest call
     * wins.
     */
    private static BrowserHost controller;
    @SuppressLint("StaticFieldLeak")
    private static Tab currentTab;
    private ImageView wallpaperView;
    private ImageView searchEngineIcon;
    private TextView titleText;
    TextView gameLabel;
    private TextView cityText;
    private MyNestedScrollView scrollView;
    private RecyclerView recyclerView;
    private CameraPermissionDialog cameraDialog;
    private UrlLoadListener urlListener;
    /**
     * Mirrors the review flag from preferences; when true, the game label keeps its short text and
     * openUrl leaves the news-home link unchanged.
     */
    private boolean isGameHidden;
    String channelId = "";
    String appVersion = "";
    private List<PageInfo> siteItems = new ArrayList();
    /**
     * Backing list of the grid, handed as the same object to the adapter and the touch helper.
     * Outside edit mode its last item is the add entry built by addShortcut.
     */
    private List<NovelInfo> shortcuts = new ArrayList();
    public boolean needsRefresh = false;
    /**
     * Where the last touch went down, compared on release to tell a tap from a drag.
     */
    float touchDownX = 0.0f;
    float touchDownY = 0.0f;
    private ItemTouchHelper itemTouchHelper;
    GridViewAdapter adapter;
    /**
     * Item widths for three and four columns, computed in onActivityCreated from the shorter
     * screen side.
     */
    int threeColumnWidth;
    int fourColumnWidth;
    /**
     * Stays 0 when the platform's status bar dimension is not found.
     */
    int statusBarHeight;
    /**
     * Set in onAttach to the host activity; many methods cast it to Activity.
     */
    Context context;


    /**
     * Treats a release within 5 pixels of the press on both axes as a tap on the grid; while
     * shortcuts are being edited, such a tap ends edit mode by appending the add entry again. For
     * example, down at (100, 200) and up at (104, 197) counts as a tap, while up at (106, 200)
     * does not. Returning false lets the grid keep handling the event.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0 && Math.abs(touchDownX - event.getX()) <= 5f && Math.abs(touchDownY - event.getY()) <= 5f) {
            if (BrowserApplication.isEditingShortcuts) {

                addShortcut();

            }
        }
        return false;
    }

    /**
     * The host activity must implement this for openUrl to work; onAttach leaves urlListener null
     * otherwise.
     */
    public interface UrlLoadListener {
        void loadUrl(String url);
    }

    /**
     * Stores the arguments in static fields rather than in the fragment's arguments, so the
     * returned fragment relies on them staying set.
     */
    public static HomeFragment newInstance(BrowserHost controller, Tab tab) {
        HomeFragment.controller = controller;
        HomeFragment.currentTab = tab;
        return new HomeFragment();
    }

    /**
     * 显示开通会员对话框，开通后打开对应的隐藏功能
     *
     * @param type
     */
    final void requestPermissionAndOpen(int type) {
        // A completed purchase reruns the membership check, which then decides whether to open the
        // feature; cancelling does nothing.
        VipManager.getInstance().showGoodsDialog((Activity) context, type, new VipManager.PurchaseCallback() {
            @Override
            public void onPurchased() {
                HomeFragment.this.openMembershipFeature(type);
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * 判断是否需要弹窗
     *
     * @return true 弹窗
     */
    final boolean shouldShowMembershipDialog() {
        // Holds 0 until a trial has been started.
        long tryTime = PrefUtils.getTryFunctionTimestamp(context);
        String brand = CommonUtils.getDeviceBrand(context);
        // A prompt is due only while the review flag is unset, on one of two device brands, and
        // when either no trial was taken or the trial began less than 24 hours (86,400,000 ms)
        // ago. For example, a trial started 10 hours ago still prompts; one started 25 hours ago
        // does not, so the purchase dialog opens directly.
        return !ConfigPrefs.isReviewPassed(context) && (brand.equals("xiaomi") || brand.equals("huawei")) && (tryTime == 0 || tryTime + 86_400_000 > System.currentTimeMillis());
    }

    /**
     * Looks up the header views and routes each clickable one to onClick; isGameHidden must
     * already be read, since it decides whether the game label gets its longer text.
     */
    private void initViews(View view) {
        wallpaperView = view.findViewById(R.id.wallpaper);
        searchEngineIcon = view.findViewById(R.id.imgEntry);
        titleText = view.findViewById(R.id.tvTitle);
        TextView bookLabel = view.findViewById(R.id.book_label);
        ImageView menuButton = view.findViewById(R.id.menuBtn);


        bookLabel.setOnClickListener(this);
        titleText.setOnClickListener(this);
        searchEngineIcon.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        view.findViewById(R.id.bt_shouji).setOnClickListener(this);

        view.findViewById(R.id.bt_jingdong).setOnClickListener(this);

        view.findViewById(R.id.bt_taobao).setOnClickListener(this);

        view.findViewById(R.id.bt_youxi).setOnClickListener(this);
        gameLabel = view.findViewById(R.id.game_label);
        // When hidden, the label keeps the text it has from the layout.
        if (!isGameHidden) {
            gameLabel.setText("游戏资讯");
        }
        view.findViewById(R.id.bt_xiaoshuo).setOnClickListener(this);
        view.findViewById(R.id.bt_xinwen).setOnClickListener(this);
        cityText = view.findViewById(R.id.cm_city);
        cityText.setOnClickListener(this);
        view.findViewById(R.id.search_bt).setOnClickListener(this);
        view.findViewById(R.id.btnSchOne).setOnClickListener(this);
        view.findViewById(R.id.txtSchTwo).setOnClickListener(this);
        view.findViewById(R.id.txtSchThree).setOnClickListener(this);

    }


    /**
     * Wires up the shortcut grid: an adapter over the shared list, a four-column vertical layout
     * and an ItemTouchHelper for dragging that also gets a BookmarkDao, or null when no database
     * is open. A click opens a feedback page, a hidden feature or a URL; a long click enters edit
     * mode.
     */
    private void initRecyclerView(View view) {

        recyclerView = view.findViewById(R.id.recyclerView);
        scrollView = view.findViewById(R.id.scrollView);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 创建并设置 Adapter
        adapter = new GridViewAdapter(context, shortcuts);
        recyclerView.setAnimationCacheEnabled(false);
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        BookmarkDao bookmarkDao = null;
        if (db != null) {
            bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
        }

        // 设置 GridLayoutManager 为垂直方向，每行 4 个条目
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 获取 ItemTouchHelperFactory
        ItemTouchHelperFactory factory = new ItemTouchHelperFactory();
        // 创建 ItemTouchHelper 实例
        itemTouchHelper = factory.createItemTouchHelper(recyclerView, adapter, shortcuts, bookmarkDao);

        // 将 ItemTouchHelper 附加到 RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new GridViewAdapter.GridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside edit mode the last position holds the add entry; tapping that position
                // clears the controller's history before the edit-mode check.
                if (position == adapter.getItemCount() - 1) {
                    controller.clearHistory();
                }
                // While editing, taps open nothing.
                if (adapter.isEditMode()) {
                    return;
                }
                // Items are routed by their title, which holds the URL, and their cover field. A
                // fixed marker title opens the feedback screen in style 2, covers starting with
                // the hidden video or image markers go through the membership check with type 2 or
                // 1, and anything else is loaded as a URL.
                if (shortcuts.get(position).getTitle().equals("https://gotobbs/")) {
                    Intent it = new Intent(context, FeedBackActivity.class);
                    it.putExtra("style", 2);// 意见反馈
                    context.startActivity(it);

                } else {
                    if (shortcuts.get(position).getCoverUrl().startsWith("hideVideo")) {
                        openMembershipFeature(2);
                    } else if (shortcuts.get(position).getCoverUrl().startsWith("hideImage")) {
                        openMembershipFeature(1);

                    } else {
                        openUrl(shortcuts.get(position).getTitle());
                    }
                }
            }
        });
        adapter.setLongClickListener(new GridViewAdapter.GridItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (adapter.isEditMode()) {
                    return;
                }
                // Entering edit mode removes the last item, the add entry, so it is not shown
                // while editing; addShortcut puts it back when editing ends.
                controller.clearHistory();
                //删除+
                shortcuts.remove(shortcuts.size() - 1);
                adapter.setItems(shortcuts, true);
                BrowserApplication.isEditingShortcuts = true;
                // 获取RecyclerView在屏幕上的位置信息
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                // location[1] 是RecyclerView的顶部在屏幕上的纵坐标
                int topY = location[1];
                BrowserApplication.gridTopY = topY;
                // recyclerView.getBottom() 是RecyclerView底部相对父布局的位置
                int bottomY = recyclerView.getBottom();
                BrowserApplication.gridBottomY = bottomY;

            }
        });

        // See handleTouch; it never consumes the event.
        recyclerView.setOnTouchListener((v, event) -> handleTouch(v, event));

    }

    /**
     * Rewrites two kinds of URL before handing them to the host. A link containing the film marker
     * becomes the server's film list URL when that feature is enabled, and the fixed news-home
     * link becomes a fixed news site unless isGameHidden is set. Anything else passes through
     * unchanged.
     */
    private void openUrl(String url) {
        if (url.contains("s=myfilm")) {
            if (UrlUtils.isFilmUrlEnabled()){
                //电影榜单
                url = com.prilabex.mybrowser.config.ServerConfig.getInstance().getFilmUrl(activity);
            }
        } else if (url.equals("https://news.example/newshome?deviceid=")) {
            if (!isGameHidden){
                url = "http://m.people.cn/";
            }
        }
        urlListener.loadUrl(url);
    }

    /**
     * Ends edit mode by appending the add entry again. Its URL is the server's site page with a
     * siteid made of each item's non-null status, each followed by a comma: for statuses a and b
     * it ends in siteid=a,b,. The entry is marked by the cover value addwebsite and a colour in
     * latestChapter, and setItems gets false here where edit mode gives true.
     */
    private void addShortcut() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shortcuts.size(); i++) {
            if (shortcuts.get(i).getStatus() != null) {

                sb.append(shortcuts.get(i).getStatus() + ",");
            }
        }
        NovelInfo novel = new NovelInfo();
        String myUrl = com.prilabex.mybrowser.config.ServerConfig.getInstance().getServerUrl() + "/site.aspx?siteid=" + sb.toString();
        novel.setAuthor("");
        novel.setCoverUrl("addwebsite");
        novel.setLatestChapter("#4bb466");
        novel.setTitle(myUrl);

        shortcuts.add(novel);
        adapter.setItems(shortcuts, false);
        BrowserApplication.isEditingShortcuts = false;

    }

    /**
     * Grid clicks and completed purchases both go through here; the callback then opens the
     * feature, offers a trial or shows the purchase dialog.
     */
    private void openMembershipFeature(int type) {
        VipManager.getInstance().checkMembership(context, new HiddenFeatureCallback(this, type));
    }

    /**
     * Results of permission requests routed through EasyPermissions: 5002 starts the QR scanner,
     * while 5008 and 5009 open the hidden photo and video screens with a plain startActivity
     * rather than the for-result start used in HiddenFeatureCallback.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case 5002:
                BrowserUtils.startQrScanner((Activity) context);
                break;
            case 5008:
                Intent intent = new Intent(context, EncyPhotoPackageActivity.class);
                context.startActivity(intent);
                break;
            case 5009:
                Intent intent2 = new Intent(context, VideoActivity.class);
                context.startActivity(intent2);
                break;

        }
    }

    /**
     * On Android 6.0 and later, scanning starts only if the camera permissions are held. After an
     * earlier denial recorded in onPermissionsDenied, the user is offered the settings dialog;
     * otherwise an explanation dialog is shown and the permission is requested through the host
     * BrowserActivity with code 5002. Older versions start the scanner at once.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BrowserUtils.hasStoragePermissionOrManager(context, PermissionUtils.cameraPermissions)) {
                BrowserUtils.startQrScanner((Activity) context);
            } else {
                if (PrefUtils.isCameraPermission(activity)) {

                    showCameraPermissionDialog();
                } else {
                    PermissionUtils.createPermissionDialog(activity, 5002).show();
                    // 没有权限，请求权限
                    EasyPermissions.requestPermissions((BrowserActivity) activity, "需要相机的权限", 5002, PermissionUtils.cameraPermissions);
                }

            }
        } else {
            BrowserUtils.startQrScanner((Activity) context);
        }
    }

    /**
     * Builds the dialog once and reuses it on later calls; only confirming does anything, opening
     * the app settings with code 5002. Any exception while showing it is printed and swallowed.
     */
    private void showCameraPermissionDialog() {
        try {
            if (cameraDialog == null) {
                cameraDialog = new CameraPermissionDialog(context, new CameraPermissionDialog.CameraDialogListener() {
                    @Override
                    public void onRefuse() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppSettings((Activity) context, 5002);
                    }
                }, 3);
            }
            cameraDialog.setCanceledOnTouchOutside(false);
            cameraDialog.show();
            cameraDialog.setCancelable(false);
            cameraDialog.setMessage(BrowserUtils.getAppLabel(context) + "需要相机权限为您提供服务，是否去设置？");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rereads the review flag; when it is set, shortens the game label, but only if the label
     * still shows the long text from initViews. A flag that turns false here does not bring the
     * long text back.
     */
    public void refreshGameLabel() {
        isGameHidden = PrefUtils.isReviewed(context);
        if (isGameHidden) {
            if (gameLabel != null && gameLabel.getText().toString().equals("游戏资讯")) {
                gameLabel.setText("游戏");
            }
        }
    }

    public void applyTheme() {
        TypedValue titleColor = new TypedValue();
        TypedValue statColor = new TypedValue();
        TypedValue primaryColor = new TypedValue();
        TypedValue dividerLineColor = new TypedValue();
        TypedValue panelBgColor = new TypedValue();
        TypedValue lineColor = new TypedValue();
        TypedValue bgColor = new TypedValue();
        TypedValue tipsColor = new TypedValue();
        TypedValue dmyp_desc_color = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.attr_7f040218, titleColor, true);
        theme.resolveAttribute(R.attr.attr_7f040138, statColor, true);
        theme.resolveAttribute(R.attr.attr_7f040332, primaryColor, true);
        theme.resolveAttribute(R.attr.attr_7f0400de, dividerLineColor, true);

        theme.resolveAttribute(R.attr.attr_7f04021d, panelBgColor, true);
        theme.resolveAttribute(R.attr.attr_7f040290, lineColor, true);
        theme.resolveAttribute(R.attr.attr_7f04046e, bgColor, true);
        theme.resolveAttribute(R.attr.attr_7f040230, tipsColor, true);
        theme.resolveAttribute(R.attr.attr_7f040137, dmyp_desc_color, true);

        // Needs initRecyclerView to have run, since adapter is created there; the visible effect
        // is a full rebind of the grid and a title colour chosen by night mode.
        adapter.notifyDataSetChanged();
        if (BrowserApplication.nightMode) {
            titleText.setTextColor(getResources().getColor(2131100058));
        } else {
            titleText.setTextColor(getResources().getColor(R.color.tv_night));
        }
    }

    /**
     * Only sets the flag; the reload happens on the next refreshShortcuts call, for example when
     * the fragment is shown again.
     */
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    /**
     * 刷新书签
     */
    public void refreshShortcuts() {
        // Reloads from the controller at most once per markNeedsRefresh; clearing and refilling
        // the same list keeps the adapter and touch helper pointing at it.
        if (needsRefresh) {
            needsRefresh = false;
            shortcuts.clear();
            shortcuts.addAll(controller.reloadShortcuts());
            adapter.notifyDataSetChanged();
        }
    }

    /** The weather of the chosen city (Controller's message 1001): its area, weather, temperature (now) and PM2.5. */
    public void showWeather(WeatherInfo info) {
        // The temperature text drops everything up to the last 实时： marker and everything from the
        // next closing parenthesis on: for example, 今日(实时：25℃) shows 25℃.
        cityText.setText(info.area);
        ((TextView) getView().findViewById(R.id.search_bt)).setText(info.weather);
        ((TextView) getView().findViewById(R.id.btnSchOne)).setText(info.wendu.replaceAll(".*实时：|\\).*", ""));
        ((TextView) getView().findViewById(R.id.txtSchTwo)).setText("PM2.5 " + info.pm);
    }

    /**
     * Code 1 shows one icon and any other value shows the other; callers pass 1 when the search
     * engine URL contains a particular host.
     */
    public void updateSearchIcon(int refreshCode) {
        if (refreshCode == 1) {
            searchEngineIcon.setImageResource(2131231536);
        } else {
            searchEngineIcon.setImageResource(2131231549);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            // Remembering a camera denial makes the next scan attempt offer the settings dialog
            // instead of asking again.
            case 5002:
                // 记录相机权限被拒绝，下次引导去设置
                PrefUtils.setCameraPermission(context, true);
                break;
        }
    }

    /**
     * Sticky, so a refreshLable string posted before registration is still delivered once
     * onViewCreated registers this subscriber; it forces an immediate reload of the shortcuts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String uploadViewState) {
        if (uploadViewState != null) {
            if (uploadViewState.equals("refreshLable")) {
                markNeedsRefresh();
                refreshShortcuts();
            }
        }
    }

    /**
     * Recreates the controller's view when settings have been changed, then sizes grid items from
     * the shorter display side minus 46dp, so rotation does not change them. For example, with a
     * 1080-pixel side and 46dp equal to 138 pixels: 942/4 gives 235 and 942/3 gives 314.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (BrowserApplication.hasSetting) {
            controller.recreateView();
            BrowserApplication.settingsPending = false;
        }

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        if (width > display.getHeight()) {
            width = display.getHeight();
        }

        fourColumnWidth = (width - BrowserUtils.dpToPx(46)) / 4;
        threeColumnWidth = (width - BrowserUtils.dpToPx(46)) / 3;
    }

    /**
     * Keeps the activity as context and uses it as the URL listener when it implements
     * UrlLoadListener; otherwise urlListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        try {
            urlListener = (UrlLoadListener) activity;
        } catch (ClassCastException e) {
            // 宿主未实现 UrlLoadListener 时忽略
        }
    }


    /**
     * Maps each header view to its action. The bookmark label, title and menu button open
     * bookmarks with the request flag set, the engine icon goes home, the city label opens the
     * city picker for result 108, and the camera button starts QR scanning. The shopping, game and
     * novel buttons log an event and open a URL, taken from preferences where one is stored, and
     * each weather view searches for the city's weather.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_label:
                BrowserApplication.bookmarkRequested = true;
                controller.showBookmarks();
                break;
            case R.id.tvTitle:
            case R.id.menuBtn:
                BrowserApplication.bookmarkRequested = true;
                controller.showBookmarks();
                break;
            case R.id.imgEntry:
                controller.showHome();

                break;
            case R.id.cm_city:
                Intent intent = new Intent(context, ChoiceCityActivity.class);
                ((Activity) context).startActivityForResult(intent, 108);
                break;

            case R.id.bt_shouji:
                checkCameraPermission();
                break;
            case R.id.bt_xiaoshuo:
                BrowserUtils.logEventWithAppContext("dt_xiaoshuo");
                openUrl(UrlUtils.getNovelUrl());
                break;
            case R.id.bt_jingdong:
                BrowserUtils.logEventWithAppContext("dt_jingdong");
                openUrl(PrefUtils.getPrefString(BrowserApplication.context, "spjingdongurl", "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=YOUR_AID&euid=&t=http%3A%2F%2Fm.jd.com%2F"));
                break;
            case R.id.bt_taobao:
                BrowserUtils.logEventWithAppContext("dt_taobao");
                openUrl(PrefUtils.getPrefString(BrowserApplication.context, "spitaobaourl", "https://ai.m.taobao.com/index.html?pid=YOUR_PID"));
                break;
            case R.id.bt_youxi:
                BrowserUtils.logEventWithAppContext("dt_youxi");
                openUrl(PrefUtils.getPrefString(context, "spgameurl", "http://wap.gamersky.com/news/"));
                break;
            case R.id.bt_xinwen:
                BrowserUtils.logEventWithAppContext("dt_xinwen");
                openNews();
                break;
            case R.id.search_bt:
            case R.id.btnSchOne:
            case R.id.txtSchTwo:
            case R.id.txtSchThree:
                // The query is the engine URL followed by the city text and the word for weather,
                // so the city label should already be filled.
                openUrl(com.prilabex.mybrowser.config.ServerConfig.getInstance().getSearchEngineUrl(BrowserApplication.context) + cityText.getText().toString() + "天气");
                break;

        }
    }

    /**
     * Loads the stored news URL, or the built-in default when none is saved.
     */
    public void openNews() {
        openUrl(PrefUtils.getPrefString(context, "spnewsurl", "https://toutiao.eastday.com/?qid=YOUR_QID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558608, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The wallpaper message carries a string split on ,viax, and its second part is loaded as the
     * image; a malformed message is printed and ignored. The cancel message ends shortcut editing
     * by restoring the add entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventMessage message) {
        switch (message.type) {
            case "onSetUpWallPagerCode":
                try {
                    String in = message.data;
                    String[] inL = in.split(",viax");
                    //加载图片
                    ImageLoadUtils.loadImage(activity, inL[1], wallpaperView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "onSetUpCancelDelCode":
                addShortcut();
                break;
        }
    }

    /**
     * On becoming visible again, stops the current tab's page load, refreshes the stored tab and
     * any marked shortcuts, applies changed settings and picks the search icon. A failure while
     * stopping the load is printed and does not stop the rest.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                controller.getTabManager().getCurrentTab().getWebView().stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controller.refreshTab(currentTab);
            refreshShortcuts();
            if (BrowserApplication.hasSetting) {
                controller.recreateView();
                controller.moveContentToTop(true);
                BrowserSettings.applySettings(context);
                controller.dismissDialogs();
                BrowserApplication.settingsPending = false;
            }
            if (com.prilabex.mybrowser.config.ServerConfig.getInstance().getSearchEngineUrl(context).contains("baidu.com")) {
                updateSearchIcon(1);
            } else {
                updateSearchIcon(2);
            }
        }
    }

    /**
     * Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Picks the search icon again and, if the grid was left in edit mode, ends it by restoring the
     * add entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (com.prilabex.mybrowser.config.ServerConfig.getInstance().getSearchEngineUrl(context).contains("baidu.com")) {
            updateSearchIcon(1);
        } else {
            updateSearchIcon(2);
        }
        if (BrowserApplication.isEditingShortcuts) {
            addShortcut();
        }

    }

    /**
     * Order matters here. Registering with EventBus first lets the sticky refresh message arrive,
     * and the review flag is read before initViews needs it. The saved wallpaper for the current
     * mode is replayed through onGetMessage, and the list is filled from the controller before
     * initRecyclerView hands it to the adapter; the news fragment is added last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        isGameHidden = PrefUtils.isReviewed(activity);
        initViews(view);
        // The applied wallpaper of the current mode, as the store's "onSetUpWallPagerCode" hands it.
        String wallpaper = BrowserApplication.nightMode ? PrefUtils.getNightWallpaperUrl(context) : PrefUtils.getDayWallpaperUrl(context);
        if (wallpaper != null) onGetMessage(EventMessage.create("onSetUpWallPagerCode", wallpaper));
        try {
            // Channel and version name come from the package's metadata; a missing package is
            // printed and leaves both empty.
            channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        shortcuts.clear();
        shortcuts.addAll(controller.getShortcuts());
        initRecyclerView(view);
        getChildFragmentManager().beginTransaction().add(R.id.home_news, new TabNewsFragment()).commit();
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }
}
