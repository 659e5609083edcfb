/*
 * Builds and drives the browser's main window around one web fragment. The constructor inflates
 * the layout into the activity's content frame, looks up each container, adds the fragment, and
 * wires the gestures, the keyboard listener and the video DAO. Tab changes go through
 * onTabSelected, which swaps the tab's ViewFlipper into the fragment and refreshes the title,
 * bottom bar and progress. The bottom bar is shown and hidden by animating a negative bottom
 * margin, and keyboard and configuration handling reset that same margin. Find mode and fullscreen
 * video keep state in fields shared between methods: showFindBar(listener) must come before
 * setMenuState or setFavicon, and setCustomView before the no-argument showFindBar that ends
 * fullscreen.
 */
package com.prilabex.mybrowser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.ld.error.view.ErrorView;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.util.ViewUtils;
import com.tormetra.publiccode.interfaces.WebFindListener;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.widget.WebFindView;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.BrowserSettings;
import com.prilabex.mybrowser.entity.TitleEnum;
import com.prilabex.mybrowser.fragment.WebFragment;
import com.prilabex.mybrowser.share.ControllerMessenger;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.utils.AnimationUtils2;
import com.prilabex.mybrowser.utils.AppConfig;
import com.tormetra.publiccode.util.AppState;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.ThemeSwitcher;
import com.prilabex.mybrowser.utils.ViewAnimUtils;
import com.prilabex.mybrowser.view.BottomBar;
import com.prilabex.mybrowser.view.BottomMoreMenuBar;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.view.InputQuickView;
import com.prilabex.mybrowser.view.MyNestedScrollParent;
import com.prilabex.mybrowser.view.PageProgressView;
import com.prilabex.mybrowser.view.PointEvaluator;
import com.prilabex.mybrowser.view.ScreenPoint;
import com.prilabex.mybrowser.view.TopCopyView;
import com.prilabex.mybrowser.view.dialog.AdBlockdBottom;
import com.prilabex.mybrowser.view.dialog.BottomDialog;
import com.prilabex.mybrowser.webViewVideo.WebVideoDao;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;

import java.util.List;

public abstract class BrowserController implements BrowserUi {

    public Activity activity;
    BrowserController3 browserContext;
    TabManager tabManager;
    /**
     * Tab whose flipper is attached to the fragment. onTabSelected sets it and closeCurrentTab
     * clears it before the next tab is picked, so for a moment it can differ from
     * tabManager.getCurrentTab().
     */
    Tab currentTab;
    /**
     * Rebuilt by prepareLogoAnimation on every startLogoAnimation call, so a new start point is
     * taken each time.
     */
    private ValueAnimator logoAnimator;
    private ScreenPoint logoStartPoint;

    // ─────────────────────────────────────────────────────────────────────────
    // 服务 / 管理器
    // ─────────────────────────────────────────────────────────────────────────
    private InputMethodManager inputMethodManager;
    public ThemeSwitcher themeSwitcher;
    /**
     * Set by onConfigurationChanged and consumed by the next significant resize in
     * adjustBottomBarForKeyboard, which then forces the bar's margin back to 0 instead of hiding
     * it.
     */
    public boolean configChanged = false;

    // ─────────────────────────────────────────────────────────────────────────
    // 窗口根容器
    // ─────────────────────────────────────────────────────────────────────────
    protected FrameLayout contentRoot; // android.R.id.content
    RelativeLayout rootLayout;
    RelativeLayout topBarLayout;

    FrameLayout headerLayout;

    private MyNestedScrollParent nestedScrollParent;
    private ImageView logoView;

    private FrameLayout floatLayout;
    private ImageView floatImage;

    // ─────────────────────────────────────────────────────────────────────────
    // WebFragment
    // ─────────────────────────────────────────────────────────────────────────
    private FragmentManager fragmentManager;
    public WebFragment webFragment;
    private PageProgressView progressView;

    // ─────────────────────────────────────────────────────────────────────────
    // 手势覆盖层（亮度 / 音量滑条）
    // ─────────────────────────────────────────────────────────────────────────
    private RelativeLayout leftOverlay;
    private RelativeLayout volumeOverlay;
    private RelativeLayout brightnessOverlay;
    private RelativeLayout tipLayout;

    private GestureDetector brightnessDetector;
    private GestureDetector volumeDetector;

    // 手势重置
    private int savedVolume = -1;
    /**
     * Like savedVolume above, -1 means no gesture in progress. The first scroll of a gesture
     * replaces it with the live window value, and resetGestureState puts back -1 on finger-up.
     */
    private float gestureBrightness = -1.0f;

    // ─────────────────────────────────────────────────────────────────────────
    // 全屏视频相关
    // ─────────────────────────────────────────────────────────────────────────
    private FrameLayout customViewContainer;
    private LinearLayout customViewControls;
    private ProgressBar volumeBar;
    private ProgressBar brightnessBar;
    /**
     * Non-null exactly while a fullscreen view is hosted in customViewContainer;
     * isCustomViewShowing and the second-call guard in setCustomView both rely on this.
     */
    private View customView;                     // 当前全屏 View
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Written on every setCustomView call, including the early return for a second view, and
     * written back to the window by the no-argument showFindBar.
     */
    private float savedBrightness;               // 进入全屏前的亮度

    // ─────────────────────────────────────────────────────────────────────────
    // WebView 容器
    // ─────────────────────────────────────────────────────────────────────────
    private FrameLayout webContainer;

    // ─────────────────────────────────────────────────────────────────────────
    // 底部弹出窗容器
    // ─────────────────────────────────────────────────────────────────────────
    private FrameLayout moreMenuContainer;
    FrameLayout adContainer;
    private ErrorView errorView;
    private View loadingView;

    // ─────────────────────────────────────────────────────────────────────────
    // 集成组件
    // ─────────────────────────────────────────────────────────────────────────
    BottomBar bottomBar;
    public BottomMoreMenuBar moreMenuBar;
    private View dimView; // 遮罩 View（more_menu 弹出时变暗）
    FrameLayout installHintContainer;
    private BottomDialog bottomDialog;
    private FrameLayout adBlockContainer;
    private FrameLayout findBarContainer;

    ControllerMessenger tipManager;

    // ─────────────────────────────────────────────────────────────────────────
    // 软键盘相关
    // ─────────────────────────────────────────────────────────────────────────
    private EditText inputField;
    private View focusedView;            // 获得焦点的 View
    /**
     * Last gap between the display height and the visible frame bottom; onGlobalLayout reacts only
     * when this value changes, so repeated layouts with the keyboard open do nothing.
     */
    private int keyboardHeight = 0;
    /**
     * 0 until the first adjustBottomBarForKeyboard call, which only records the baseline height
     * and returns.
     */
    private int lastViewHeight;

    // ─────────────────────────────────────────────────────────────────────────
    // ViewTreeObserver GlobalLayoutListener（检测软键盘高度）
    // ─────────────────────────────────────────────────────────────────────────
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Nulled by dismissQuickViews together with topCopyView and rebuilt by onKeyboardShown, so it
     * can be null whenever the keyboard is closed.
     */
    private InputQuickView quickInputView;
    private TopCopyView topCopyView;
    private RelativeLayout topCopyContainer;

    // 用于查询默认浏览器的页面 URL
    private String aboutPageUrl = "http://browser.example/app/about/" + AppConfig.channelId + ".html";

    /**
     * Set by showFindBar(listener) and cleared by setMenuState(4); it holds the find bar's own
     * view.
     */
    private WebFindView findView;
    /**
     * The web view being searched. It is set only in showFindBar(listener) and cleared on closing
     * find mode, so outside find mode setMenuState and setFavicon do nothing.
     */
    private BrowserWebView webView;
    private RelativeLayout menuOverlay;
    private FrameLayout leftTouchArea;   // 左侧亮度区域
    private FrameLayout rightTouchArea;  // 右侧音量区域
    public ImageView downloadButton;
    public ImageView shareButton;
    /**
     * Built at the end of the constructor over the shared database; onDownloadClick uses it to map
     * a page URL to a stored video URL.
     */
    private WebVideoDao videoDao = null;

    /**
     * Wiring order matters: the layout is inflated into the content frame first so the lookups
     * find their views, and the containers used by checkDefaultBrowserPrompt are filled in before
     * it runs.
     */
    public BrowserController(Activity activity, BrowserController3 browserContext) {
        this.activity = activity;
        this.browserContext = browserContext;
        tabManager = browserContext.getTabManager();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        themeSwitcher = new ThemeSwitcher(this.activity);
        contentRoot = (FrameLayout) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with contentRoot as parent attaches the layout at once, so every findViewById
        // below searches the new tree.
        LayoutInflater.from(this.activity).inflate(2131558518, contentRoot);
        rootLayout = contentRoot.findViewById(2131363629);
        topBarLayout = contentRoot.findViewById(2131363627);
        headerLayout = contentRoot.findViewById(2131363625);
        nestedScrollParent = contentRoot.findViewById(2131363691);
        logoView = contentRoot.findViewById(2131361989);
        // The nested scroll parent reports a state int; onShowHideAnimation treats 0 as show and
        // any other value as hide.
        nestedScrollParent.setOnShowHideAnimationCallback(this::onShowHideAnimation);
        floatLayout = contentRoot.findViewById(2131361933);
        floatImage = contentRoot.findViewById(2131361934);
        leftOverlay = contentRoot.findViewById(2131361935);
        volumeOverlay = contentRoot.findViewById(2131364152);
        brightnessOverlay = contentRoot.findViewById(2131364587);
        tipLayout = contentRoot.findViewById(2131364539);
        tipLayout.setOnClickListener(this::onTipClick);
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The fragment reference is kept before the commit runs, but the transaction is applied
        // later, so the fragment's views do not exist yet; initialize is the hook that selects the
        // first tab.
        fragmentManager.beginTransaction().add(2131362586, webFragment = WebFragment.newInstance(this, this.browserContext)).commit();
        progressView = contentRoot.findViewById(2131363903);
        menuOverlay = contentRoot.findViewById(2131362645);
        topCopyContainer = contentRoot.findViewById(2131363626);
        menuOverlay.setOnClickListener(this::onMenuOverlayClick);
        // One detector per side; setCustomView routes touches from the left area to brightness and
        // from the right area to volume.
        brightnessDetector = new GestureDetector(this.activity, new BrightnessGestureListener(this.activity));
        volumeDetector = new GestureDetector(this.activity, new VolumeGestureListener(this.activity));
        webContainer = contentRoot.findViewById(2131362511);
        moreMenuContainer = contentRoot.findViewById(2131362512);
        leftTouchArea = contentRoot.findViewById(2131364589);
        rightTouchArea = contentRoot.findViewById(2131362041);
        customViewContainer = contentRoot.findViewById(2131362600);
        customViewControls = contentRoot.findViewById(2131364584);
        volumeBar = contentRoot.findViewById(2131363900);
        brightnessBar = contentRoot.findViewById(2131363899);
        brightnessBar.setMax(100);
        volumeBar.setMax(100);
        adContainer = contentRoot.findViewById(2131362599);
        errorView = contentRoot.findViewById(2131364600);
        loadingView = contentRoot.findViewById(2131364601);
        // A plain view with a translucent black background serves as the dim layer. It is added to
        // the header in attachMoreMenu and handed to the more-menu bar, which controls it.
        dimView = new TextView(this.activity);
        dimView.setBackgroundColor(Color.parseColor("#64000000"));
        dimView.setLayoutParams(createFullParams());
        dimView.setVisibility(View.GONE);
        bottomBar = new BottomBar(this.activity, this.browserContext, this, headerLayout);
        moreMenuBar = new BottomMoreMenuBar(this.activity, this.browserContext, this);
        moreMenuBar.setAlphaView(dimView);
        attachMoreMenu();
        // The menu starts hidden even though it is attached right away.
        moreMenuBar.setVisibility(View.GONE);
        installHintContainer = contentRoot.findViewById(2131362646);
        bottomDialog = new BottomDialog(this.activity);
        // Needs installHintContainer and bottomDialog, both assigned above.
        checkDefaultBrowserPrompt();
        adBlockContainer = contentRoot.findViewById(2131362595);
        findBarContainer = contentRoot.findViewById(2131362596);
        tipManager = ControllerMessenger.getInstance();
        // Registers the global layout listener on the content root; from now on every layout pass
        // can show or drop the quick input views.
        registerKeyboardListener(contentRoot);
        initQuickInputViews();
        // The error page's refresh action reloads whichever tab is current when it is pressed.
        errorView.setErrorListener(new ErrorView.ErrorListener() {
            @Override
            public void refresh() {
                getCurrentTab().reload();
            }
        });
        downloadButton = contentRoot.findViewById(2131364532);
        shareButton = contentRoot.findViewById(2131364533);
        downloadButton.setOnClickListener(this::onDownloadClick);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        videoDao = new WebVideoDao(database, BrowserApplication.getInstance());
    }

    /**
     * Full-size parameters, used for the dim layer.
     */
    private FrameLayout.LayoutParams createFullParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wrap-content parameters pinned to the bottom, shared by the more menu, the default-browser
     * dialog, the ad-block panel and the find bar.
     */
    private FrameLayout.LayoutParams createBottomParams() {
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.BOTTOM;
        return fp;
    }

    /**
     * Asks the package manager which single activity would open a browsable link to the about page
     * by default. The package name stays empty when nothing resolves or the lookup throws.
     */
    private String getDefaultBrowserPackage() {
        String pkg = "";
        try {
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(aboutPageUrl));
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                pkg = info.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkg;
    }

    /**
     * Each tab owns a ViewFlipper and the fragment hosts one at a time; this takes the given tab's
     * flipper out of the fragment.
     */
    private void detachTabView(Tab fromTab) {
        ViewFlipper flipper = fromTab.getViewFlipper();
        webFragment.removeFlipper(flipper);
    }

    /**
     * A null tab is ignored, so the fragment keeps whatever flipper it had.
     */
    private void attachTabFlipper(Tab tab) {
        if (tab == null) {
            return;
        }
        ViewFlipper flipper = tab.getViewFlipper();
        webFragment.setFlipper(flipper);
    }

    /**
     * The dim layer goes into the header and the menu bar into its own bottom-pinned container, so
     * they can be shown independently.
     */
    private void attachMoreMenu() {
        headerLayout.addView(dimView);
        moreMenuContainer.addView(moreMenuBar, createBottomParams());
    }

    /**
     * Tabs are recorded in a stored string list by their hashCode text. When the selected tab is
     * found there, it is reloaded, its entry removed and the shortened list saved back.
     */
    private void removeStoredTab(Tab stored) {
        List list = PrefUtils.getStringList(activity);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String tabId = stored.hashCode() + "";
                if ((tabId).equals(list.get(i))) {
                    stored.reload();
                    list.remove((stored.hashCode() + ""));
                    PrefUtils.setStringList(activity, list);
                }
            }
        }
    }

    /**
     * Reads the tab manager's current tab rather than the currentTab field. It returns null when
     * there is no tab or the tab has no web view yet.
     */
    private BrowserWebView getCurrentBrowserView() {
        Tab tab = tabManager.getCurrentTab();
        if (tab == null) {
            return null;
        }
        BrowserWebView webView = tab.getWebView();
        if (webView == null) {
            return null;
        }
        return webView;
    }

    /**
     * Skipped entirely when AppConfig disables the prompt.
     */
    private void checkDefaultBrowserPrompt() {
        if (!AppConfig.isPromptDisabled()) {
            showDefaultBrowserPrompt();
        }
    }

    /**
     * Shows the bottom dialog only on launches whose count is a multiple of 3 below 10, that is 0,
     * 3, 6 and 9. Launch 12 or launch 4 returns at once. Even then the dialog is added only when
     * the default handler for links is not this app's package.
     */
    private void showDefaultBrowserPrompt() {
        long count = ServerConfig.getInstance().getLaunchCount();
        if (count % 3 != 0 || count >= 10) {
            return;
        }
        String currentPkg = activity.getPackageName();
        if (!currentPkg.equals(getDefaultBrowserPackage())) {
            installHintContainer.setVisibility(View.VISIBLE);
            installHintContainer.addView(bottomDialog, createBottomParams());
        }
    }

    /**
     * Slides the bottom bar in by animating its bottom margin from -48dp to 0 over 10 ms. It does
     * nothing if the bar is already visible or reader mode is active. Visibility is turned on at
     * animation start, so the bar is laid out before the margin moves.
     */
    private void showBottomBar() {
        if ((this.bottomBar != null && this.bottomBar.getVisibility() == View.VISIBLE) || ReaderModeFlags.active) {
            return;
        }
        ValueAnimator anim = ValueAnimator.ofInt(BrowserUtils.dpToPx(48), 0);
        anim.setDuration(10L);
        anim.addUpdateListener(this::onAnimationUpdate);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }

    /**
     * The animated value is negated: 48dp becomes a margin of -48dp, which pushes the bar below
     * the screen edge, and 0 leaves it in place.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        int bottom = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = -(bottom);
        bottomBar.setLayoutParams(params);
    }

    /**
     * Height of the window area not covered by system UI such as the keyboard, taken from the
     * visible display frame.
     */
    private int getVisibleFrameHeight(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 重置手势状态
    // ─────────────────────────────────────────────────────────────────────────
    private void resetGestureState() {
        savedVolume = -1;
        gestureBrightness = -1f;
        volumeOverlay.setVisibility(View.GONE);
        brightnessOverlay.setVisibility(View.GONE);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 全屏切换（控制状态栏的显示隐藏）
    // ─────────────────────────────────────────────────────────────────────────
    public void setFullscreen2(boolean fullscreen) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = activity.getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * True from a successful setCustomView until the no-argument showFindBar removes the view.
     */
    boolean isCustomViewShowing() {
        return customView != null;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 准备图标飞向底部栏的曲线动画
    // ─────────────────────────────────────────────────────────────────────────
    private void prepareLogoAnimation() {
        int[] loc = new int[2];
        logoView.getLocationInWindow(loc);
        int startX = (int) BrowserWebView.touchRawX;
        int startY = (int) BrowserWebView.touchRawY - BrowserUtils.dpToPx(20);
        logoStartPoint = new ScreenPoint(startX, startY);
        ScreenPoint end = new ScreenPoint(bottomBar.getAnimotionLastLeftPlace(), CommonUtils.getScreenHeight(activity) - BrowserUtils.dpToPx(48) + bottomBar.getAnimotionLastTopPlace());
        ScreenPoint ctrl = new ScreenPoint((startX + end.x) / 2, startY - BrowserUtils.dpToPx(100));
        logoAnimator = ValueAnimator.ofObject(new PointEvaluator(ctrl), logoStartPoint, end);
        logoAnimator.setDuration(600);
        logoAnimator.addUpdateListener(animation -> {
            ScreenPoint pt = (ScreenPoint) animation.getAnimatedValue();
            logoView.setX(pt.x);
            logoView.setY(pt.y);
            String s = pt.z + "";
        });
        logoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                logoView.setVisibility(View.GONE);
                refreshTabCount();
                bottomBar.onTabAdded();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 软键盘高度监听
    // ─────────────────────────────────────────────────────────────────────────
    private void registerKeyboardListener(View rootView) {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int newKbHeight = displayHeight - rect.bottom;
                if (newKbHeight != keyboardHeight) {
                    keyboardHeight = newKbHeight;
                    if (keyboardHeight > 0) {
                        onKeyboardShown();
                    } else {
                        dismissQuickViews();
                    }
                }
                adjustBottomBarForKeyboard(rootView);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Creates both helper views and hooks their buttons to the fragment's title text. The copy bar
     * splits the selected text into its first two characters and the text from index 3 on. Text
     * shorter than 3 characters is ignored.
     */
    private void initQuickInputViews() {
        quickInputView = new InputQuickView(activity);
        topCopyView = new TopCopyView(activity);
        topCopyView.setOnButtonClickListener(new TopCopyView.OnCopyButtonClickListener() {
            @Override
            public void onCopyButtonClick(String selectedText) {
                if (!selectedText.isEmpty() && selectedText.length() >= 3) {
                    String abc = selectedText.substring(0, 2);
                    String sd = selectedText.substring(3, selectedText.length());
                    webFragment.setTitleInfo(abc, sd);
                }
            }
        });
        quickInputView.setOnButtonClickListener(new InputQuickView.OnQuickButtonClickListener() {
            @Override
            public void onQuickButtonClick(String number) {
                // Each quick button inserts its label into the title field.
                webFragment.insertTitleText(number);
            }
        });
    }

    /**
     * Each view is removed before being added, because adding a view that already has a parent
     * throws. The urlBarUsed flag is consumed on every keyboard show, so the copy bar appears at
     * most once per time the flag is set. While that bar is shown, the bottom offset grows from 48
     * to 96.
     */
    private void onKeyboardShown() {
        if (quickInputView == null || topCopyView == null) {
            initQuickInputViews();
        }
        topCopyContainer.removeView(topCopyView);
        boolean toCopy = topCopyView.hasCopyText();
        rootLayout.removeView(quickInputView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.addView(quickInputView, lp);
        if (toCopy && BrowserApplication.urlBarUsed) {
            topCopyContainer.setVisibility(View.VISIBLE);
            topCopyContainer.addView(topCopyView, lp);
            ViewAnimUtils.setBottomOffset(rootLayout, 96);
        }
        BrowserApplication.urlBarUsed = false;
    }

    /**
     * Safe to call repeatedly: after the first call quickInputView is null and later calls do
     * nothing. The bottom offset goes back to 48.
     */
    private void dismissQuickViews() {
        InputQuickView quickView = this.quickInputView;
        if (quickView != null) {
            quickView.dismiss();
            topCopyView.dismiss();
            rootLayout.removeView(quickView);
            topCopyContainer.removeView(topCopyView);
            this.quickInputView = null;
            topCopyView = null;
            topCopyContainer.setVisibility(View.GONE);
            ViewAnimUtils.setBottomOffset(rootLayout, 48);
        }
    }

    /**
     * Reader mode ignores show/hide requests. For state 0 the tab's bars are marked shown and the
     * header scrolls in over 300 ms, except for incognito tabs. Any other state marks them hidden
     * and scrolls the header out. The download button is animated along with the bars only while a
     * video is detected and the app's own player is chosen.
     */
    private void onShowHideAnimation(int state) {
        if (ReaderModeFlags.active) {
            return;
        }
        if (state == 0) {
            currentTab.setBarsHidden(Boolean.FALSE);
            if (!getCurrentTab().isIncognito()) {
                ViewAnimUtils.scrollIn(nestedScrollParent, webFragment.getAdContainer(), 300);
            }
        } else {
            currentTab.setBarsHidden(Boolean.TRUE);
            ViewAnimUtils.animateScroll(nestedScrollParent, webFragment.getAdContainer(), 300, browserContext.getCurrentTab(), false);
        }
        BottomBar bar = this.bottomBar;
        if (bar != null && bar.hasVideo && ConfigPrefs.isOurVideoPlayer(activity)) {
            AnimationUtils2.animate(downloadButton, state != 0);
        }
    }

    /**
     * Tapping the first-run video tip dismisses it through pauseVideo.
     */
    private void onTipClick(View view) {
        pauseVideo();
    }

    /**
     * Tapping the overlay leaves the toolbar state set up by hideToolbar. It refreshes the page,
     * restores the 48 top offset, and hides the bottom bar. If find mode was showing its bar, the
     * find bar is hidden and the keyboard is closed for the search field. Nothing happens without
     * a current web view, and with no search field the method returns before the settings start or
     * resume and before the overlay is hidden.
     */
    private void onMenuOverlayClick(View view) {
        BrowserWebView currentView = getCurrentBrowserView();
        if (currentView == null) {
            return;
        }
        currentView.refresh();
        moveContentToTop(false);
        hideFindBar();
        if (BrowserApplication.findMode && findBarContainer.getVisibility() == View.VISIBLE) {
            findBarContainer.setVisibility(View.GONE);
            EditText text = inputField;
            if (text == null) {
                return;
            }
            showCustomView(text);
        }
        if (!BrowserSettings.isPaused()) {
            BrowserSettings.start(activity);
        } else {
            BrowserSettings.resume(activity);
        }
        menuOverlay.setVisibility(View.GONE);
        BrowserApplication.progressSuppressed = false;
    }

    /**
     * Only when no video is playing and the app's own player is chosen: locks portrait, looks up
     * the stored video URL for the current page, marks the tab as in video mode and loads that
     * URL. Any exception is printed and the click is dropped.
     */
    private void onDownloadClick(View view) {
        try {
            if (!AppState.videoPlaying && ConfigPrefs.isOurVideoPlayer(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String playUrl = videoDao.getVideoUrl(browserContext.getCurrentTab().getUrl());
                browserContext.getCurrentTab().videoMode = true;
                browserContext.getCurrentTab().loadUrl(playUrl, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides or restores the bottom bar as the visible height changes. It is skipped whenever
     * hasSetting is on. Take a 2000 px root view, so the threshold is 500. A visible height of
     * 1200 hides 800 px, which is at least 500, so the margin becomes -48dp. Going back to 2000
     * hides 0 while the change of 800 still passes the threshold, so the margin returns to 0.
     * Changes smaller than a quarter of the root height leave the bar and the baseline alone.
     */
    private void adjustBottomBarForKeyboard(View rootView) {
        if (BrowserApplication.hasSetting) {
            return;
        }
        int visibleHeight = getVisibleFrameHeight(rootView);
        if (lastViewHeight == 0) {
            lastViewHeight = visibleHeight;
            return;
        }
        if (visibleHeight != lastViewHeight) {
            int totalHeight = rootView.getRootView().getHeight();
            int hiddenHeight = totalHeight - visibleHeight;
            int heightThreshold = totalHeight / 4;
            // 判断是否是键盘高度变化（键盘弹出或收起）
            boolean isKeyboardChange = (hiddenHeight >= heightThreshold); // 键盘显示
            boolean isSignificantResize = Math.abs(visibleHeight - lastViewHeight) >= heightThreshold;
            if (isKeyboardChange || isSignificantResize) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                if (hiddenHeight >= heightThreshold) {
                    // 键盘弹出：隐藏底部Bar（用margin把它挤出屏幕）
                    params.bottomMargin = -BrowserUtils.dpToPx(48);
                } else {
                    // 键盘收起：恢复显示底部Bar（margin恢复0）
                    params.bottomMargin = BrowserUtils.dpToPx(0);
                }
                // 如果是配置变化（如旋转屏幕）重置
                if (configChanged) {
                    // After a rotation the bar is always shown again, even if the new height looks
                    // like an open keyboard, and the flag is consumed.
                    params.bottomMargin = BrowserUtils.dpToPx(0);
                    configChanged = false;
                }
                bottomBar.setLayoutParams(params);
                // The baseline moves only when the bar was adjusted, so small changes add up
                // against the old height.
                lastViewHeight = visibleHeight;
            }
        }
    }

    @Override
    public void hideToolbar() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView != null) {
            webView.showUiBar();
        }
        if (BrowserApplication.findMode) {
            hideFindBar();
            findBarContainer.setVisibility(View.VISIBLE);
        } else {
            showBottomBar();
        }
        menuOverlay.setVisibility(View.VISIBLE);
    }


    /**
     * Runs only while a new tab is pending and hasSetting is off. It moves the content to the top,
     * stops the settings feature, hides the progress bar, prepares the tab for a new page and
     * hides the menu overlay.
     */
    public void startNewTabFlow() {
        Tab tab = getCurrentTab();
        if (!BrowserApplication.hasSetting && BrowserApplication.pendingNewTab) {
            if (tab == null) {
                return;
            }
            moveContentToTop(true);
            BrowserSettings.stop(activity);
            recreateView();
            tab.prepareNewTab();
            toggleMenu();
        }
    }

    @Override
    public void setProgress(int i) {
        if (getCurrentTab().getPageInfo() != null) {
            if (!getCurrentTab().getPageInfo().errorPage) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header top margin in pixels; layout params are written only when the value really changes,
     * which avoids a relayout per call.
     */
    public void setHeaderTopMargin(int visibleBar) {
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        if (headerParams.topMargin != visibleBar) {
            headerParams.topMargin = visibleBar;
            headerLayout.setLayoutParams(headerParams);
        }
    }

    @Override
    public void showHomePage() {
        webFragment.applyTitleTheme();
    }


    /**
     * Adds a new panel for the current web view each time it is called; it does nothing when the
     * tab has no web view.
     */
    public void showAdBlockPanel() {
        BrowserWebView browserView = getCurrentTab().getWebView();
        if (browserView == null) {
            return;
        }
        ViewUtils.setVisibility(adBlockContainer, View.VISIBLE);
        AdBlockdBottom adbdb = new AdBlockdBottom(activity, browserView);
        adBlockContainer.addView(adbdb, createBottomParams());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Tab 切换
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public void onTabSelected(Tab tab) {
        if (tab == null) {
            return;
        }
        // The old tab's flipper is detached before the new one is attached, and reselecting the
        // same tab skips the detach. currentTab is set first so the methods below see the new tab.
        // The application's incognito flag follows the selected tab.
        Tab prev = currentTab;
        if (tab != prev && prev != null) {
            detachTabView(prev);
        }
        this.currentTab = tab;
        attachTabFlipper(tab);
        onTabLoaded(tab);
        showTabProgress(tab);
        removeStoredTab(tab);
        BrowserApplication.incognitoMode = tab.isIncognito();
    }

    /**
     * The tab last passed to onTabSelected; it is null before initialize and right after
     * closeCurrentTab.
     */
    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * Runs once the web fragment has its views: shows the tab that is current by then.
     */
    @Override
    public void initialize() {
        onTabSelected(tabManager.getCurrentTab());
    }

    /**
     * Closes the current tab: its history entry is saved, then the next tab (or, for the last
     * one, the one before it) comes to the front; closing the only tab opens a new one.
     */
    @Override
    public void closeCurrentTab(Controller controller) {
        // The index is taken before removal so the tab that moves into that slot is picked. With 3
        // tabs, closing index 2 leaves 2 tabs and picks min(2, 1) = 1; closing index 0 picks the
        // new index 0. If getTab returns nothing, a new tab is opened.
        Tab tab = tabManager.getCurrentTab();
        int index = tabManager.indexOfTab(tab);
        controller.onTabClosed(tab, false);
        tabManager.removeTab(tab);
        currentTab = null;
        Tab next = tabManager.getTab(Math.min(index, tabManager.getTabCount() - 1));
        if (next == null) {
            controller.openNewTab();
        } else {
            controller.selectTab(next);
        }
        refreshTabCount();
    }

    public void setCurrentTabFlag(boolean b) {
        // Writes straight through to the tab, so it expects a tab to be selected.
        currentTab.setBarsHidden(b);
    }

    @Override
    public void showTabProgress(Tab tab) {
        int progress = tab.getProgress();
        if (tab.isActive()) {
            if (!tab.isIncognito()) {
                webFragment.setTitleProgress(progress);
            }
            if (BrowserApplication.hasSetting && !BrowserApplication.progressSuppressed && BrowserSettings.isRunning()) {
                progressView.setProgress(progress);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    // 显示键盘
    public void requestKeyboardFocus(View focusView) {
        if (focusView != null) focusedView = focusView;
        if (focusedView == null) return;
        if (inputMethodManager != null) {
            activity.runOnUiThread(this::showKeyboardNow);
        }
    }

    @Override
    public void hideKeyboard() {
        if (!ReaderModeFlags.active) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.bringToFront();
        }
    }

    /**
     * Incognito tabs hide the scrollable header at once (duration 0); other tabs leave it
     * unchanged.
     */
    public void updateLayoutForTab(Tab tab) {
        if (tab != null && tab.isIncognito()) {
            setNestedScrollVisible(false);
        }
    }

    @Override
    public void showMenu() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void setNestedScrollVisible(boolean visible) {
        // Duration 0 makes the change immediate; the visible flag decides the direction.
        ViewAnimUtils.animateScroll(nestedScrollParent, webFragment.getAdContainer(), 0, browserContext.getCurrentTab(), visible);
    }

    @Override
    public void openTab(Tab tab, boolean newTab) {
        if (!tab.isActive()) {
            return;
        }
        webFragment.updateTabUrl(tab);
        bottomBar.updateTab(tab, newTab);
    }

    //这个是自定义刷新title一个逻辑
    @Override
    public void refreshTab(Tab tab) {
        // Returns when the tab has no view or the view has no URL yet; a missing title falls back
        // to the URL.
        WebView view = tab.getWebView();
        if (view == null) {
            return;
        }

        String url = view.getUrl();
        String title = view.getTitle();

        if (url == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }

        if (tab.isActive()) {
            // Error and native pages show the rewritten URL rather than the page title.
            if (tab.getPageInfo().errorPage || tab.getPageInfo().nativePage) {
                String tristUrl = BrowserUtils.rewriteNewsUrl(activity, url);
                webFragment.setUrlTitle(tristUrl);
            } else {
                // On the app's own domain the title, not the URL, is passed through the news
                // rewrite before display.
                if (url.contains(BrowserUtils.getDomainSuffix())) {
                    String loadingUrl = BrowserUtils.rewriteNewsUrl(activity, title);
                    webFragment.setUrlTitle(loadingUrl);
                } else {
                    webFragment.setUrlTitle(title); //显示真实标题
                }
            }
        }
    }

    /**
     * prepareLogoAnimation must run first, since it creates the animator that is started here.
     */
    public void startLogoAnimation() {
        prepareLogoAnimation();
        logoView.setVisibility(View.VISIBLE);
        logoAnimator.start();
    }

    @Override
    public void goBack() {
        // Shows a short toast from a string resource; no navigation happens here.
        Toast.makeText(activity, activity.getString(2131820954), Toast.LENGTH_SHORT).show();
    }

    public void refreshTabCount() {
        // Counts the tabs of the browser context's tab manager, the same manager the constructor
        // keeps.
        bottomBar.setTabCount(browserContext.getTabManager().getTabCount());
    }

    @Override
    public void showCustomView(View view) {
        if (view != null)
            focusedView = view;
        if (focusedView == null)
            focusedView = quickInputView;
        if (quickInputView != null && quickInputView.getVisibility() == View.VISIBLE) {
            if (inputMethodManager != null) {
                activity.runOnUiThread(this::hideKeyboard2);
            }
        }
    }

    public void addWebView(View web) {
        webContainer.addView(web);
    }

    @Override
    public void showStatus(String s, int status) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showError(activity, status);
    }

    @Override
    public void reload() {
        BrowserWebView currentView = getCurrentBrowserView();
        if (currentView == null) {
            return;
        }
        currentView.refresh();
        hideFindBar();
    }

    @Override
    public void moveTab(Tab tab, int position) {
        if (!tab.isActive()) {
            return;
        }
        webFragment.updateTabTitle(tab);
    }

    public void setTabMode(boolean tabMode) {
        getCurrentTab().setTabMode(tabMode);
    }

    @Override
    public void closeTab(Tab tab) {
        // The tab gets its home fragment, found by the tag "home" plus its hashCode, before it is
        // closed. The current tab goes through the browser context so the next tab is chosen; any
        // other tab is removed directly and the count refreshed.
        tab.setHomeFragment(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
        if (tab == tabManager.getCurrentTab()) {
            browserContext.closeCurrentTab();
        } else {
            tabManager.removeTab(tab);
            refreshTabCount();
        }
    }

    /**
     * 1 finds the previous match, 2 the next, 3 clears highlights and 4 closes find mode. All of
     * them need webView and inputField, and webView is set only by showFindBar.
     */
    @Override
    public void setMenuState(int type) {  //上下查找之间的切换
        if (webView == null || inputField == null) {
            return;
        }
        switch (type) {
            case 3:
                // Clearing highlights leaves find mode open.
                webView.clearMatches();
                return;
            case 1:
                webView.findNext(false);
                showCustomView(findView.editText);
                return;
            case 2:
                webView.findNext(true);
                showCustomView(findView.editText);
                return;
            case 4:
                if (bottomBar == null || findBarContainer == null) {
                    return;
                }
                webView.clearMatches();
                // Leaving find mode slides the bottom bar back and hides the find bar and the
                // keyboard. The find view and the searched web view are then dropped so later
                // calls do nothing, and the global find flag is cleared.
                showBottomBar();
                findBarContainer.setVisibility(View.GONE);
                showCustomView(findView.editText);
                if (findView != null) {
                    findBarContainer.removeView(findView);
                    findView = null;
                    this.webView = null;
                }
                BrowserApplication.findMode = false;
                return;
            default:
                return;
        }
    }


    /**
     * Public entry to detach a tab's flipper from the fragment, used when a caller switches tabs
     * without going through onTabSelected.
     */
    public void detachTabFlipper(Tab oldTab) {
        detachTabView(oldTab);
    }

    @Override
    public void hideTitleBar() {
        // The overlay is only shown when hasSetting is on.
        if (BrowserApplication.hasSetting) {
            menuOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearCache() {
        setNestedScrollVisible(true);
        showBottomBar();
        moveContentToTop(true);
    }

    /**
     * Moves the nested-scroll parent's top offset: 0 when true and 48 when false.
     */
    @Override
    public void moveContentToTop(boolean toTop) {
        if (toTop) {
            ViewAnimUtils.setTopOffset(nestedScrollParent, 0);
        } else {
            ViewAnimUtils.setTopOffset(nestedScrollParent, 48);
        }
    }

    @Override
    public void showPermissionDialog(boolean b, String s) {
        findView.updateState(b, s);
    }

    @Override
    public void hideSearchBar() {
        webFragment.resetTitleBar();
        // 使用自定义的进度条并且开启后显示进度条
        if (BrowserApplication.hasSetting && !BrowserApplication.progressSuppressed) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTabsGrid() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewTabPage() {
        installHintContainer.setVisibility(View.GONE);
    }

    @Override
    public void updateFullScreenIcon() {
        if (moreMenuBar != null) {
            moreMenuBar.updateFullScreenIcon();
        }
    }

    @Override
    public void showFindBar(WebFindListener webFindListener) {
        if (bottomBar == null || findBarContainer == null) {
            return;
        }
        hideFindBar();
        findBarContainer.setVisibility(View.VISIBLE);
        if (findView != null) {
            findBarContainer.removeAllViews();
        }

        webView = getCurrentTab().getWebView();
        findView = new WebFindView(BrowserApplication.context, webFindListener);
        findBarContainer.addView(findView, createBottomParams());
        BrowserApplication.findMode = true;  //只要它不为false 工具栏就不会显示出来
    }

    /**
     * Reports the fragment's own visibility.
     */
    public boolean isWebFragmentVisible() {
        return webFragment.isVisible();
    }

    @Override
    public void setCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only when no Jzvd player is current does the WebView's fullscreen view get hosted here. Otherwise
        // the page is told straight away that the custom view is hidden.
        if (Jzvd.CURRENT_JZVD == null) {
            // Fullscreen video is forced to landscape, and the containers are hidden until the new
            // view is in place.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            customViewContainer.setVisibility(View.GONE);
            customViewControls.setVisibility(View.GONE);
            savedBrightness = (activity.getWindow().getAttributes()).screenBrightness;
            // A second view while one is showing is refused at once, so at most one custom view is
            // hosted.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customViewContainer.addView(view);
            customView = view;
            // Both touch handlers return true, so they consume every event in their area while the
            // video is fullscreen. Finger-up clears the gesture baselines and hides the slider
            // overlays.
            leftTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    brightnessDetector.onTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });

            rightTouchArea.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    volumeDetector.onTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });

            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE); //播放器
            customViewControls.setVisibility(View.VISIBLE);
            //视频功能的首次引导
            if (!PrefUtils.isVideoGuide(activity)) {
                PrefUtils.setVideoGuide(activity, true);
                tipLayout.setVisibility(View.VISIBLE);
                tipManager.postEmptyMessageDelayed(2131427342, 5000L);
            }
            // false here hides the status bar; see setFullscreen2.
            setFullscreen2(false);
        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void setToolbarColor(int color) {
        if (webFragment != null) {
            webFragment.removeNovelInfo(color);
        }

    }

    /**
     * Uses the currentTab field, so it returns null between closeCurrentTab and the next
     * selection.
     */
    protected WebView getActiveWebView() {
        if (currentTab != null) {
            return currentTab.getWebView();
        }
        return null;
    }

    @Override
    public void dismissDialogs() {
        showBottomBar();
        if (menuOverlay.getVisibility() == View.VISIBLE) {
            menuOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the header in with duration 0, so it appears at once.
     */
    public void showNestedScroll() {
        ViewAnimUtils.scrollIn(nestedScrollParent, webFragment.getAdContainer(), 0);
    }

    public void focusSearchBar() {
        if (false) {
            return;
        }
    }

    @Override
    public void onTabLoaded(Tab tab) {
        if (!tab.isActive()) {
            return;
        }
        webFragment.updateTabTitle(tab);
        bottomBar.updateTab(tab, false);
    }

    /**
     * Marks the current tab as in tab mode before the fragment draws the site title, which may
     * read that mode.
     */
    public void enableTabMode() {
        setTabMode(true);
        webFragment.showWebsiteTitle(getCurrentTab());
    }

    @Override
    public void showSearchText(String text) {
        webFragment.setSearchText(text);
    }

    @Override
    public void handleVolumeKey(int keyCode) {
        webFragment.handleVolumeKey(keyCode);
    }

    /**
     * Forward in the current tab (from its new-tab page back to the page it left).
     */
    public void goForward() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.goForward();
        }
    }

    @Override
    public void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        inputField = editText;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }

    @Override
    public WebFragment getWebFragment() {
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(this, browserContext);
        }
        return webFragment;
    }

    public void onUrlTyped(String text) {

    }

    @Override
    public void dismissMenu() {
        webFragment.refreshTitle();
    }

    @Override
    public void hideNavigationBar() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadUrlInView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String spitUrl = url;
        if (spitUrl.contains(BrowserUtils.getDomainSuffix())) {
            String easyUrl = BrowserUtils.rewriteNewsUrl(activity, spitUrl);
            spitUrl = easyUrl;
        }
        webFragment.setUrlTitle(spitUrl);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configChanged = true;
        //强制刷新底部栏样式
        ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        barParams.bottomMargin = BrowserUtils.dpToPx(0);
        bottomBar.setLayoutParams(barParams);//应用更新后的样式
        if (moreMenuBar != null) {
            if (moreMenuBar.isMenuShowing()) {
                moreMenuBar.showWithAlpha(1);
            }
        }
        if (ReaderModeFlags.active) {
            try {
                tabManager.getCurrentTab().getPageView().invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        bottomBar.resume();
        Tab tab = currentTab;
        if (tab != null) {
            tab.resume();
        }
    }

    @Override
    public void recreateView() {
        // 如果正在显示自定义进度条则隐藏
        if (progressView != null) {
            if (progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        showNestedScroll();
        hideFindBar();
        moveContentToTop(false);
    }


    @Override
    public void exitFullscreen() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String browserModel = sharedPreferences.getString("browser_model", "day");
        if ("day".equals(browserModel)) {
            themeSwitcher.setDayMode();
        } else if ("night".equals(browserModel)) {
            themeSwitcher.setNightMode();
        }
    }

    @Override
    public void hideLoading() {
        if (ReaderModeFlags.active) {
            return;
        }
        ViewAnimUtils.animateScroll(nestedScrollParent, webFragment.getAdContainer(), 0, browserContext.getCurrentTab(), false);
    }

    @Override
    public void pauseVideo() {
        //视频功能首次引导层
        if (tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTitle() {
        Tab tab = tabManager.getCurrentTab();
        if (tab == null) {
            menuOverlay.setVisibility(View.GONE);
            return;
        }
        BrowserWebView webView = tab.getWebView();
        if (webView != null) {
            webView.hideUiBar();
        }
        showBottomBar();
        menuOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showWelcome() {
        webFragment.switchTitleMode(TitleEnum.INPUTURL, 1);
    }

    @Override
    public void updateProgress() {
        webFragment.resetTitleState();
        // 使用自定义的进度条并且开启后隐藏进度条
        if (BrowserApplication.hasSetting && !BrowserApplication.progressSuppressed) {
            progressView.setVisibility(View.GONE);
        }
    }


    @Override
    public void restoreTabs() {
        moreMenuBar.refreshLoginState();
    }

    @Override
    public void setFavicon(String text) {
        if (webView != null) {
            webView.findAllAsync(text);
        }
    }

    @Override
    public void hideFindBar() {
        if (bottomBar != null) {
            if (bottomBar.getVisibility() == View.GONE) {
                return;
            }
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, BrowserUtils.dpToPx(48));
        animator.setDuration(10);
        animator.addUpdateListener(animation -> updateBottomMargin(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Same negation as onAnimationUpdate, used by the hide animation.
     */
    private void updateBottomMargin(ValueAnimator animation) {
        int topmargin = (int) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = -(topmargin);
        bottomBar.setLayoutParams(params);
    }

    /**
     * Any exception, such as one from a null focused view, is printed and the keyboard is left as
     * it is.
     */
    private void hideKeyboard2() {
        try {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard for focusedView; failures are printed, not thrown.
     */
    private void showKeyboardNow() {
        try {
            inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFindBar() {   //退出全屏播放视频
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            customViewContainer.setVisibility(View.GONE);
            customViewControls.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            customViewContainer.setVisibility(View.GONE);
            if (customView != null) {
                customViewContainer.removeView(customView);
                customView = null;
            }
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = savedBrightness;
            activity.getWindow().setAttributes(params);   //恢复原来的亮度
            setFullscreen2(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the menu is showing, redraws it at full opacity; it does nothing otherwise.
     */
    public void dismissMoreMenuIfShown() {
        if (moreMenuBar.isMenuShowing()) {
            moreMenuBar.showWithAlpha(1);
        }
    }

    @Override
    public void toggleMenu() {
        if (this.menuOverlay.getVisibility() == View.VISIBLE) {
            this.menuOverlay.setVisibility(View.GONE);
        }
    }


    // ─────────────────────────────────────────────────────────────────────────
    // TouchListener：亮度手势
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 亮度手势监听器
     */
    private class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {

        private Activity act;

        BrightnessGestureListener(Context ctx) {
            act = (Activity) ctx;
        }

        /**
         * The base brightness is read once per gesture. A window value of 0 or below, such as the
         * default override of -1, becomes 0.5. The result is clamped to 0.01..1.0. For example,
         * base 0.5 plus 0.25 gives 0.75 and slider progress 75; base 0.9 plus 0.25 is clamped to
         * 1.0.
         */
        private void adjustBrightness(float percent) {
            if (gestureBrightness < 0) {
                gestureBrightness = act.getWindow().getAttributes().screenBrightness;
                if (gestureBrightness <= 0.0F) {
                    gestureBrightness = 0.5F;
                }
                if (gestureBrightness < 0.01F) gestureBrightness = 0.01F;
            }
            WindowManager.LayoutParams params = act.getWindow().getAttributes();
            params.screenBrightness = gestureBrightness + percent;
            if (params.screenBrightness > 1.0F) {
                params.screenBrightness = 1.0F;
            } else if (params.screenBrightness < 0.01F) {
                params.screenBrightness = 0.01F;
            }
            act.getWindow().setAttributes(params);
            brightnessOverlay.setVisibility(View.VISIBLE);
            brightnessBar.setProgress((int) (params.screenBrightness * 100.0F));
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The vertical distance between the first touch and the current point, divided by the
            // display height, so dragging up raises the value. Because e1 is the gesture's first
            // event, the share grows with the whole drag rather than the last step, which is why
            // the base stays fixed.
            adjustBrightness((e1.getY() - (int) e2.getRawY()) / (act.getWindowManager().getDefaultDisplay().getHeight()));
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 音量手势监听器
     */
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private AudioManager audioManager;
        private int maxVolume;
        private Activity act;

        VolumeGestureListener(Context ctx) {
            this.act = (Activity) ctx;
            initAudio();
        }

        /**
         * The maximum music volume is read once when the listener is built.
         */
        private void initAudio() {
            audioManager = ((AudioManager) act.getSystemService(Context.AUDIO_SERVICE));
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        /**
         * With max 15, a starting volume of 5 and a share of 0.2, the new level is (int)3.0 + 5 =
         * 8 and the slider shows 8 * 100 / 15 = 53. Levels past the range are clamped to 0 or the
         * maximum. Flag 0 changes the volume without the system volume UI.
         */
        private void adjustVolume(float percent) {
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) {
                    savedVolume = 0;
                }
            }
            int vol = (int) (percent * maxVolume) + savedVolume;
            if (vol > maxVolume) {
                vol = maxVolume;
            } else if (vol < 0) {
                vol = 0;
            }
            int progress = vol * 100 / maxVolume;
            volumeOverlay.setVisibility(View.VISIBLE);
            volumeBar.setProgress(progress);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            adjustVolume((e1.getY() - (int) e2.getRawY()) / (act.getWindowManager().getDefaultDisplay().getHeight()));
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


}
