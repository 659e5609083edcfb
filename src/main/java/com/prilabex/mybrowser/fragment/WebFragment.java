/*
 * Hosts the browser page area and a novel reader layered over it. The title bar and tab flippers
 * go into containers found in onViewCreated. Reader mode draws chapters in a PageView driven by a
 * PageController and adds menus for themes, font size, line spacing, page animation, auto paging,
 * read-aloud, bookmarks and a chapter catalogue drawer. The catalogue comes from a hidden WebView
 * that loads the catalogue URL, runs an injected script and returns JSON through the toApp bridge,
 * which reaches uiHandler as a whatMenuInfo message raced against a timeout. Timer ticks,
 * JavaScript callbacks and delayed hides are funnelled through uiHandler, while
 * ReaderModeFlags.active, pendingLoad and novelInfoList decide whether reader actions apply.
 * newInstance must set the static controller and host before the view is created, and
 * initReader(true) must bind a page controller before the reader callbacks are used.
 */
package com.prilabex.mybrowser.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.adapter.CatalogueAdapter;
import com.tormetra.publiccode.bean.NovelTextInfo;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.bean.chapter.ChapterListEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.EndlessRecyclerOnScrollListener;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.noveltranscode.ReadingQuota;
import com.tormetra.publiccode.noveltranscode.ViewPagerScroller;
import com.tormetra.publiccode.noveltranscode.adapter.BannerPagerAdapter;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.utils.NetworkChecker;
import com.tormetra.publiccode.util.TextViewUtils;
import com.tormetra.publiccode.utils.ToastUtils;
import com.tormetra.publiccode.util.ViewUtils;
import com.tormetra.publiccode.view.AutoReadDialog;
import com.tormetra.publiccode.view.ChapterPicker;
import com.tormetra.publiccode.view.FeedbackDialogs;
import com.tormetra.publiccode.view.FictionDialog;
import com.tormetra.publiccode.view.MyWebView;
import com.tormetra.publiccode.view.OpenFileDialog;
import com.tormetra.publiccode.view.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.prilabex.mybrowser.BookmarkHistoryActivity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.BrowserSettings;
import com.prilabex.mybrowser.FeedBackActivity;
import com.prilabex.mybrowser.adapter.ReadSpeedAdapter;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.core.controller.BrowserController3;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.entity.ReadSpeedBean;
import com.prilabex.mybrowser.entity.TitleEnum;
import com.prilabex.mybrowser.event.MessageEvent;
import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.reader.util.ReadAloudState;
import com.prilabex.mybrowser.reader.util.ValueUtils;
import com.prilabex.mybrowser.utils.AnimUtils;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.TitleBar;
import com.prilabex.mybrowser.yuedu.page.PageController;
import com.prilabex.mybrowser.yuedu.page.PageView;
import com.prilabex.mybrowser.yuedu.page.animation.PageAnimation;
import com.prilabex.mybrowser.yuedu.service.ReadAloudService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 章节列表，设置，创建书签
 */
public class WebFragment extends StatisticFragment implements View.OnClickListener, PageController.Callback, PageView.TouchListener, AnimUtils.AnimListener {

    /**
     * Set only by newInstance and shared by every instance. onViewCreated passes it to the
     * TitleBar and onHiddenChanged uses it to reorder and refresh the current tab, so newInstance
     * has to run before the fragment's view is created.
     */
    private static BrowserController controller;
    /**
     * Also static and set by newInstance. It supplies the current tab, the tab manager and the
     * browser UI throughout, and its initialize call ends onViewCreated.
     */
    private static BrowserController3 host;

    private final int whatOpenReader = 0;
    private final int whatHideHint = 1;
    private final int whatClearLoading = 2;
    /**
     * Banner auto-advance step. It is posted 2000 ms after showControls and 5000 ms after each
     * page selection, and removed whenever hideCatalogue or closeReader stops the banner.
     */
    private final int whatBannerStep = 4;
    private final int whatSetMenuVisibility = 5;
    private final int whatMenuInfo = 6;
    /**
     * Sent by the auto-page Timer thread once per period; the handler hands pageFlipInterval to
     * the PageView on uiHandler's thread.
     */
    private final int whatTimerTick = 7;
    /**
     * Posted by restoreNovelPage 500 ms after the tab is reselected, so the reader is rebuilt only
     * after the tab's page view has become current.
     */
    private final int whatReloadReader = 8;
    private final int timeoutMillis = 5000;

    private Tab currentTab;
    protected TitleBar titleBar;
    private ViewFlipper flipper;
    private FrameLayout flipperContainer;
    private RelativeLayout videoContainer;
    RelativeLayout contentContainer;
    private FictionDialog fictionDialog;
    private OpenFileDialog optionsDialog;
    private AutoReadDialog autoReadDialog = null;
    private MenuClickListener menuClickListener;
    private NovelDao bookmarkDao;
    private SharedPreferences prefs;
    private BannerPagerAdapter bannerAdapter;
    private CatalogueAdapter catalogueAdapter;
    private ReadSpeedAdapter readSpeedAdapter;
    private PageView pageView;
    private PageController pageController;
    /**
     * Created in bindCatalogueViews without being added to any layout. It only loads catalogue
     * pages so the injected script can send their chapter list back through the toApp bridge.
     */
    private MyWebView webView;
    private ViewPager bannerPager;
    /**
     * The fiction being read, set by openFiction and whatReloadReader. The catalogue, bookmark,
     * back-to-web and feedback paths read it directly, so those paths expect openFiction to have
     * run first.
     */
    private FictionBean currentFiction;

    private RelativeLayout contentLayout;
    private LinearLayout readerLayout;
    private LinearLayout loadingLayout;
    private LinearLayout loadedLayout;
    private LinearLayout chapterSortLayout;
    private LinearLayout loadingOverlay;
    private LinearLayout bookmarkLayout;
    private LinearLayout menuLayout;
    private LinearLayout lineSpacingLargeLayout;
    private LinearLayout lineSpacingMediumLayout;
    private LinearLayout lineSpacingSmallLayout;
    /**
     * Its visibility doubles as the menu-open flag: updateMenuVisibilityByState and
     * showMenuIfReading read it to decide whether the reader menu is up.
     */
    private RelativeLayout desktopModeLayout;
    private RelativeLayout settingsPanel;
    private RelativeLayout novelLayout;
    private RelativeLayout hintLayout;
    private RelativeLayout readAloudLayout;
    private RelativeLayout catalogueLayout;
    private DrawerLayout catalogueDrawer;
    private RecyclerView chapterRecycler;
    private RecyclerView readSpeedRecycler;
    /**
     * Pull-to-refresh on the catalogue. It is enabled only in descending order, where pulling
     * loads nextChapterUrl and the new chapters are reversed and added to the top.
     */
    private RefreshLayout catalogueRefresh;
    private View navLine;
    private ImageView chapterSortIcon;
    private ImageView loadingIcon;
    private ImageView playPauseIcon;
    private ImageView stopIcon;
    private ImageView loadingGif;
    private ImageView themeOneIcon;
    private ImageView themeTwoIcon;
    private ImageView themeThreeIcon;
    private ImageView themeFourIcon;
    private ImageView modeIcon;
    private View themeOneButton;
    private View themeTwoButton;
    private View themeThreeButton;
    private View themeFourButton;
    private TextView autoReadButton;
    private TextView autoPageText;
    private TextView backWebText;
    private TextView pageModeText0;
    private TextView pageModeText1;
    private TextView pageModeText2;
    private TextView pageModeText3;
    private TextView pageModeText4;
    private TextView fontSizeText;
    private TextView modeText;
    private TextView tabCountText;
    private TextView bookmarkText;
    private TextView chapterNavText;
    private TextView catalogueActionText;
    private TextView loadingNavText;
    private TextView chapterSortText;
    private TextView chapterText;
    private TextView catalogueEmptyText;
    private TextView backHomeText;

    /**
     * Banner drawables shared with bannerAdapter. loadBannerImages fills it with four images and
     * hideCatalogue empties it, and its size bounds the auto-advance to positions below twice the
     * count.
     */
    private List<Integer> bannerImageIds = new ArrayList<>();
    /**
     * onChapterClick looks up the clicked position in this list, which is the same one given to
     * the CatalogueAdapter at construction.
     */
    private List<ChapterEntity> chapterList = new ArrayList<>();
    /**
     * Jump targets taken from the page's option elements in the last successful reply. Each reply
     * replaces it, and an empty or null value hides the chapter navigation button.
     */
    private List<ChapterEntity> selectList = new ArrayList<>();
    /**
     * One slot per tab: addNovelInfo appends and removeNovelInfo removes by position. Elsewhere it
     * is read and written at PrefUtils.getCurrentPosition, and it holds whether that slot shows
     * the reader plus the saved fiction list and chapter/page positions.
     */
    private ArrayList<NovelTextInfo> novelInfoList = new ArrayList<>();
    /**
     * Target index of the last automatic banner advance; auto-advance continues only while it is
     * below 8.
     */
    private int bannerStep;
    /**
     * Last selected banner page, written by onPageSelected and checked by whatBannerStep.
     */
    private int currentBannerPos;
    /**
     * Auto-page period in milliseconds, 500 by default. onSpeedChanged maps speeds 0 to 4 onto
     * 900, 700, 500, 300 and 200. The Timer takes the value only when it is created, while each
     * tick also hands the current value to the PageView.
     */
    private int pageFlipInterval = 500;
    /**
     * Catalogue reply state: 0 while waiting, 1 for the instant a reply arrives in time, and 2
     * after the timeout has fired first. See setMenuInfo and the whatMenuInfo case.
     */
    private int menuInfoState = 0;
    /**
     * The next catalogue page link from the last reply, used by load-more and pull-to-refresh. An
     * empty value makes onLoadMore close the footer instead of loading.
     */
    private String nextChapterUrl;
    /**
     * One-shot gate: saveCurrentFiction and openChapter act only while it is true and then clear
     * it, and onReaderEvent ignores events while it is false. whatOpenReader, initReader and
     * setReadAloudState re-arm it.
     */
    private boolean pendingLoad;
    /**
     * Whether the catalogue base URL of the current page is stored in bookmarkDao. initReader and
     * onActivityResult check it, a successful saveBookmark sets it, and closeReader clears it.
     */
    private boolean bookmarked;
    /**
     * Whether readerLayout was last asked to show; toggleReaderLayout animates only while it is
     * set.
     */
    private boolean controlsShown = false;
    /**
     * Set by onLoadMore so the next catalogue reply is appended instead of replacing the list;
     * handling that reply clears it.
     */
    private boolean loadingMore = false;
    /**
     * The catalogue order currently shown. The sort toggle flips it while reversing the adapter,
     * and it also decides how later replies are merged.
     */
    private boolean catalogueAscending = true;
    /**
     * True from startAutoPageTimer until the dialog is dismissed, the catalogue opens or the
     * reader closes. onResume uses it to restart the Timer.
     */
    private boolean autoReading = false;
    /**
     * Reader menu state, taken from updateMenuVisibility's mode and forced false when only the
     * settings panel was closed.
     */
    public boolean menuShown = false;
    /**
     * Keeps onLoadStatus from showing the loading overlay again until whatClearLoading clears the
     * flag 10 s later.
     */
    private boolean loadingHintShown = false;
    /**
     * Set by the readAloudStart event and cleared by speakCurrentPage; readAloudNumber updates
     * apply only while it is set.
     */
    private boolean aloudStarted;
    /**
     * Exists only while auto paging. It is cancelled and nulled when the dialog shows, on pause,
     * on closing and when the catalogue opens, and it is recreated with the current
     * pageFlipInterval.
     */
    Timer autoPageTimer;
    /**
     * Built at field initialization with the constructing thread's Looper, so the fragment is
     * expected to be created on the main thread. Timer tasks, the JavaScript bridge and delayed
     * steps all post here. Returning false lets Handler.handleMessage run as well, which does
     * nothing by default.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Arms pendingLoad and hides the loading overlay before handing currentFiction to
                // the controller. With exactly one fiction in the list the reader jumps to chapter
                // 0, page 0; with more, it clears the no-next-chapter flag and repaginates from
                // its current place.
                case whatOpenReader:
                    pendingLoad = true;
                    ViewUtils.setVisibility(loadingOverlay, View.GONE);
                    if (pageController != null) {
                        if (currentFiction != null) {
                            pageController.setFiction(currentFiction);
                        }
                        if (getFictionList() != null && getFictionList().size() == 1) {
                            pageController.seekTo(0, 0);
                        } else {
                            noNextChapter = false;
                            pageController.repaginate();
                        }
                    }
                    break;
                // Hides the guide hint and stores the guide preference as false. This runs either
                // 3 s after onShowHint or at once when the hint is tapped.
                case whatHideHint:
                    ViewUtils.setVisibility(hintLayout, View.GONE);
                    ConfigPrefs.setGuideNovel(BrowserApplication.context, false);
                    break;
                // Fires 10 s after onLoadStatus showed the loading overlay. Clearing
                // loadingHintShown lets the next loading status show the overlay again.
                case whatClearLoading:
                    loadingHintShown = false;
                    if (ViewUtils.isViewVisible(loadingOverlay)) {
                        ViewUtils.setVisibility(loadingOverlay, View.GONE);
                    }
                    break;
                // Advances the banner one page with animation only outside reader mode and while
                // the current position is below twice the image count (8 with four images). It
                // also needs bannerStep below 8 and ReadingQuota.useQuota(context, 0) to return
                // true; otherwise it calls useQuota with 1. The resulting onPageSelected posts the
                // next step 5000 ms later.
                case whatBannerStep:
                    if (!ReaderModeFlags.active && currentBannerPos < bannerImageIds.size() * 2) {
                        int currentItem = bannerPager.getCurrentItem();
                        if (bannerStep < 8 && ReadingQuota.useQuota(context, 0)) {
                            bannerStep = currentItem + 1;
                            bannerPager.setCurrentItem(bannerStep, true);
                        } else {
                            ReadingQuota.useQuota(context, 1);
                        }
                    }
                    break;
                // msg.obj is the Boolean boxed by postMenuVisibility. The layout changes only
                // outside reader mode, but controlsShown records the request either way, which
                // later lets toggleReaderLayout animate it.
                case whatSetMenuVisibility:
                    boolean visible = (Boolean) msg.obj;
                    if (!ReaderModeFlags.active) {
                        readerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                    controlsShown = visible;
                    break;
                // Reached two ways: the delayed timeout message, which finds state 0, and
                // setMenuInfo's direct dispatch, which has already moved 0 to 1 or kept 2. For
                // example, a reply 3 s into a 20 s wait is parsed under case 1 and removes the
                // timeout. If the 20 s timeout comes first, case 0 stops the load and sets 2, and
                // a late reply then lands in case 2.
                case whatMenuInfo:
                    switch (menuInfoState) {
                        case 0://消息响应超时
                            webView.stopLoading();
                            menuInfoState = 2;
                            break;
                        case 1://消息响应正常
                            uiHandler.removeMessages(whatMenuInfo);
                            menuInfoState = 0;
                            Gson gson = new Gson();
                            try {
                                // A parse failure or a missing field, such as a reply without a
                                // chapter array, is caught below; if the loading view is still up,
                                // the error and a refresh action replace it.
                                ChapterListEntity catalogueInfo = gson.fromJson(msg.obj.toString(), ChapterListEntity.class);
                                // An empty chapter array ends handling here. A pending load-more
                                // closes its footer, and a pull-to-refresh finishes with a toast.
                                // A catalogue with nothing loaded yet shows the unsupported
                                // message, whose action label lacks the refresh word, so its click
                                // falls through to back-to-web.
                                if (catalogueInfo.getChapter().size() == 0) {//网页端出错未获取到信息
                                    if (loadingMore) {
                                        loadingMore = false;
                                        catalogueAdapter.setFooterState(3);
                                        catalogueAdapter.notifyDataSetChanged();
                                    }
                                    if (catalogueRefresh.getState() == RefreshState.Refreshing) {
                                        BrowserUtils.showCustomToast((Activity) context, "没有更多章节");
                                        catalogueRefresh.finishRefresh();
                                    }
                                    if (catalogueAdapter.getChapters().size() != 0) {
                                        BrowserUtils.showCustomToast((Activity) context, "无更多章节");
                                    } else {
                                        TextViewUtils.setTextOrEmpty(catalogueEmptyText, "目录不支持解析");
                                        TextViewUtils.setTextOrEmpty(catalogueActionText, "回网页目录");
                                        ViewUtils.setVisibility(loadedLayout, View.VISIBLE);
                                        ViewUtils.setVisibility(loadingLayout, View.GONE);
                                        ViewUtils.setVisibility(chapterRecycler, View.INVISIBLE);
                                    }
                                    // nextChapterUrl still takes the reply's next link, so a later
                                    // load-more or refresh follows whatever the page offered.
                                    nextChapterUrl = catalogueInfo.getNext();
                                    break;
                                }
                                ViewUtils.setVisibility(chapterRecycler, View.VISIBLE);
                                nextChapterUrl = catalogueInfo.getNext();
                                List<ChapterEntity> chapters = catalogueInfo.getChapter();
                                selectList = catalogueInfo.getSelect();
                                if (selectList == null || selectList.size() == 0) {
                                    ViewUtils.setVisibility(chapterNavText, View.INVISIBLE);
                                } else {
                                    ViewUtils.setVisibility(chapterNavText, View.VISIBLE);
                                }
                                // Three ways to merge. A load-more reply is appended only in
                                // ascending order. A pull-to-refresh reply, possible only in
                                // descending order, is reversed and added to the top. Any other
                                // reply replaces the list, reversed when descending, and scrolls
                                // to the first chapter whose link equals the current chapter URL.
                                if (loadingMore) {
                                    loadingMore = false;
                                    catalogueAdapter.setFooterState(3);
                                    if (catalogueAscending) {
                                        catalogueAdapter.appendChapters(chapters);
                                    }
                                } else {
                                    if (catalogueRefresh.getState() == RefreshState.Refreshing) {
                                        catalogueRefresh.finishRefresh();
                                        if (!catalogueAscending) {
                                            Collections.reverse(chapters);
                                            catalogueAdapter.addChaptersToTop(chapters);
                                        }
                                    } else {
                                        if (!catalogueAscending) {
                                            Collections.reverse(chapters);
                                        }
                                        catalogueAdapter.setChapters(chapters);
                                        ViewUtils.setVisibility(loadingLayout, View.GONE);
                                        ViewUtils.setVisibility(loadedLayout, View.GONE);
                                        for (int i = 0; i < chapters.size(); i++) {
                                            if (chapters.get(i).getLink().equals(currentFiction.getCurrentUrl())) {
                                                chapterRecycler.scrollToPosition(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (ViewUtils.isViewVisible(loadingLayout)) {
                                    TextViewUtils.setTextOrEmpty(catalogueEmptyText, "网络异常，请刷新页面");
                                    TextViewUtils.setTextOrEmpty(catalogueActionText, "刷新");
                                    ViewUtils.setVisibility(loadedLayout, View.VISIBLE);
                                    ViewUtils.setVisibility(loadingLayout, View.GONE);
                                    ViewUtils.setVisibility(chapterRecycler, View.INVISIBLE);
                                }
                            }
                            break;
                        // Reached when a reply arrives after the timeout moved the state to 2. The
                        // reply is dropped, the state returns to 0 and the refresh action is
                        // offered.
                        case 2://消息响应超时
                            menuInfoState = 0;
                            TextViewUtils.setTextOrEmpty(catalogueEmptyText, "网络异常，请刷新页面");
                            TextViewUtils.setTextOrEmpty(catalogueActionText, "刷新");
                            ViewUtils.setVisibility(loadedLayout, View.VISIBLE);
                            ViewUtils.setVisibility(loadingLayout, View.GONE);
                            ViewUtils.setVisibility(chapterRecycler, View.INVISIBLE);
                            break;
                    }
                    break;
                case whatTimerTick:
                    pageView.setSpeed(pageFlipInterval);
                    break;
                // Rebuilds the reader for the tab that restoreNovelPage reselected. It takes the
                // tab's saved fiction if any, reapplies reader settings and binds a new controller
                // to the tab's PageView. It then restores the fiction list and the chapter/page
                // positions that the tab-label click stored for the current slot.
                case whatReloadReader:
                    if (currentTab.getCurrentFiction() != null) {
                        currentFiction = currentTab.getCurrentFiction();
                    }
                    initReader(false);
                    pageView = currentTab.getPageView();
                    pageController = pageView.bindPageController(currentFiction, WebFragment.this, WebFragment.this);
                    int index = PrefUtils.getCurrentPosition(context);
                    pageController.setFictionList(novelInfoList.get(index).getFictionBeanList());
                    pageController.seekTo(novelInfoList.get(index).getCurChapterPos(), novelInfoList.get(index).getCurPagePos());
                    break;
            }
            return false;
        }
    });
    /**
     * Set by the theme, font size and line spacing controls. updateMenuVisibility consumes each
     * one when the menu closes, so at most one analytics event per kind is logged per menu
     * session, however many times the value changed.
     */
    private boolean backgroundChanged = false;
    private boolean fontSizeChanged = false;
    private boolean lineSpacingChanged = false;
    /**
     * Times of the last toast of each kind in checkReadState. Starting at 0 lets the first toast
     * through, and each kind then shows at most once every 2000 ms.
     */
    private long lastNoticeTime = 0;
    private long lastNoNextTime = 0;
    private long lastLoadingTime = 0;
    /**
     * Set by setReadAloudState(1) and cleared when whatOpenReader repaginates; while it is set,
     * checkReadState reports the no-next-chapter toast.
     */
    private boolean noNextChapter = false;
    /**
     * Set by setReadAloudState(2). It is cleared by checkReadState's retry toast, by a chapter
     * click and by closeReader.
     */
    public boolean loadRetry = false;
    /**
     * Last status posted by the read-aloud service; handleMediaButton forces STOP when the service
     * is not running.
     */
    private ReadAloudService.Status aloudStatus = ReadAloudService.Status.STOP;
    /**
     * Attempt counter for the retry Timer started by the NEXT status in upAloudState. Being a
     * field, it is reset to 0 whenever a retry run succeeds or gives up.
     */
    private int cycleCount = 0;

    public WebFragment() {
    }

    /**
     * Callback for taps on readerLayout, registered through setMenuClickListener.
     */
    public interface MenuClickListener {
        void onClick();
    }

    /**
     * -1 is MATCH_PARENT, so the added flipper fills the container in both directions.
     */
    private FrameLayout.LayoutParams matchParentParams() {
        return new FrameLayout.LayoutParams(-1, -1);
    }

    /**
     * Stores the controllers in the static fields before creating the fragment; a later call
     * replaces them for every existing instance too.
     */
    public static WebFragment newInstance(BrowserController controller, BrowserController3 host) {
        WebFragment.controller = controller;
        WebFragment.host = host;
        WebFragment fragment = new WebFragment();
        return fragment;
    }

    /**
     * Saves currentFiction into the host's current tab at most once per arming of pendingLoad. It
     * is called from checkReadState's retry branch and from onReadProgress on a chapter's first
     * page.
     */
    private void saveCurrentFiction() {
        if (pendingLoad && uiHandler != null) {
            pendingLoad = false;
            host.getCurrentTab().saveFiction(currentFiction);
        }
    }

    /**
     * Prefers the fiction's catalogue URL when it starts with http in any letter case. Otherwise
     * it strips the last path segment of url, so a URL ending in /book/12/3.html yields the same
     * URL ending in /book/12. If there is no fiction, or the fallback meets a null url or one
     * without a slash (substring(0, -1) throws), url comes back unchanged.
     */
    private String getCatalogBaseUrl(String url) {
        try {
            String baseUrl = currentFiction.getCatalogUrl();
            if (TextUtils.isEmpty(baseUrl) || !baseUrl.toLowerCase().startsWith("http")) {
                baseUrl = url.substring(0, url.lastIndexOf("/"));
            }
            return baseUrl;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Does nothing in reader mode. Otherwise it shows readerLayout, reloads the banner and
     * restarts auto-advance 2000 ms later, removing any queued step first so only one chain runs.
     */
    private void showControls() {
        if (ReaderModeFlags.active) {
            return;
        }
        readerLayout.setVisibility(View.VISIBLE);
        controlsShown = true;
        loadBannerImages();
        uiHandler.removeMessages(whatBannerStep);
        uiHandler.sendEmptyMessageDelayed(whatBannerStep, 2000);
    }

    /**
     * Binds the catalogue, reader menu and banner views and builds the adapters, hidden WebView,
     * database access and exit dialog. bindMenuViews must run before initListeners, which attaches
     * a listener to the readSpeedAdapter it creates. catalogueAdapter and webView must also exist
     * by then.
     */
    private void bindCatalogueViews(View view) {
        catalogueDrawer = view.findViewById(2131362394);
        // Locked closed so a swipe cannot open it. The drawer listener unlocks it once it is
        // opened in code and locks it again when the slide offset returns to 0.
        catalogueDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        catalogueLayout = view.findViewById(R.id.rl_catalogue);
        ViewGroup.LayoutParams params = catalogueLayout.getLayoutParams();
        params.width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 36);
        catalogueLayout.setLayoutParams(params);
        chapterRecycler = view.findViewById(R.id.rv_chapter);
        catalogueRefresh = view.findViewById(R.id.srL_catalogue);
        // Both pull actions start disabled. The sort toggle enables refresh in descending order,
        // and load-more is driven by the RecyclerView scroll listener instead.
        catalogueRefresh.setEnableRefresh(false);
        catalogueRefresh.setEnableLoadMore(false);
        catalogueRefresh.setRefreshHeader(new RefreshHeader(BrowserApplication.context));

        navLine = view.findViewById(R.id.line_nav);
        chapterSortIcon = view.findViewById(R.id.iv_chapter_sort);
        chapterSortText = view.findViewById(R.id.tv_chapter_sort);
        chapterText = view.findViewById(R.id.tv_chapter);
        chapterSortLayout = view.findViewById(R.id.ll_chapter_sort);
        chapterNavText = view.findViewById(R.id.tv_chapter_nav);
        backWebText = view.findViewById(R.id.tv_back_web);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading_chapter);
        loadedLayout = view.findViewById(R.id.ll_loaded_fair);
        loadingNavText = view.findViewById(R.id.tv_loading_nav);
        catalogueEmptyText = view.findViewById(R.id.tv_catalogure_fair);
        catalogueActionText = view.findViewById(R.id.tv_catalogure_empty);

        chapterNavText.setOnClickListener(this);
        backWebText.setOnClickListener(this);
        chapterSortLayout.setOnClickListener(this);
        catalogueActionText.setOnClickListener(this);

        chapterRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        catalogueAdapter = new CatalogueAdapter(context, chapterList);
        chapterRecycler.setAdapter(catalogueAdapter);

        // Built from the application context and not attached to the layout. JavaScript is enabled
        // so the injected parser can run and call back through the object registered as toApp.
        webView = new MyWebView(BrowserApplication.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "toApp");

        contentLayout = view.findViewById(2131363930);
        readerLayout = view.findViewById(2131363549);
        bannerPager = view.findViewById(2131362500);
        novelLayout = view.findViewById(2131363758);
        desktopModeLayout = view.findViewById(2131362692);
        backHomeText = view.findViewById(2131364504);
        menuLayout = view.findViewById(2131363742);
        view.findViewById(2131363766).setOnClickListener(this);
        settingsPanel = view.findViewById(2131363764);

        backHomeText.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        readerLayout.setOnClickListener(this);
        desktopModeLayout.setOnClickListener(this);
        modeIcon = view.findViewById(2131363744);
        modeText = view.findViewById(2131363746);
        tabCountText = view.findViewById(2131363769);
        bookmarkLayout = view.findViewById(2131362691);
        bookmarkText = view.findViewById(2131362499);
        bookmarkLayout.setOnClickListener(this);
        view.findViewById(2131364416).setOnClickListener(this);
        view.findViewById(2131363745).setOnClickListener(this);
        view.findViewById(2131363761).setOnClickListener(this);
        tabCountText.setText("" + host.getTabManager().getTabCount());
        // The mode icon, its background and the label follow night mode here and again in
        // refreshReaderTheme and in the day/night toggle.
        modeIcon.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        modeIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        modeText.setText(BrowserApplication.nightMode ? "夜间" : "日间");
        bindMenuViews(view);
        // Only the day theme sets a white background here; in night mode the content layout keeps
        // its existing background.
        if (!BrowserApplication.nightMode) {
            contentLayout.setBackgroundResource(R.color.white);
        }
        bannerAdapter = new BannerPagerAdapter(bannerImageIds, context);
        bannerPager.setAdapter(bannerAdapter);

        ViewPagerScroller scroller = new ViewPagerScroller(context, new AccelerateInterpolator());
        scroller.attachTo(bannerPager);

        // May leave bookmarkDao null when no database is available; initReader tries again before
        // checking bookmarks.
        initDatabase();

        fictionDialog = new FictionDialog(context, BrowserApplication.nightMode);

        initListeners();
    }

    /**
     * Wires the auto-read dialog, the read-speed list, the catalogue drawer, the banner pager,
     * catalogue refresh and paging, and chapter clicks. It also installs the hidden WebView's
     * page-finished hook that injects the catalogue parser.
     */
    private void initListeners() {
        autoReadDialog = new AutoReadDialog(getActivity(), new AutoReadDialog.AutoReadListener() {
            @Override
            public void onResumeReading() {
                // Starts a Timer only when none exists, so the Timer picks up any interval chosen
                // while the dialog was up.
                if (autoPageTimer == null) {
                    startAutoPageTimer();
                }
            }

            @Override
            public void onSpeedChanged(int speed) {
                // Speeds outside 0 to 4 leave the interval unchanged. A running Timer keeps the
                // period it was created with; the new value reaches the PageView at its next tick.
                switch (speed) {
                    case 0:
                        pageFlipInterval = 900;
                        break;
                    case 1:
                        pageFlipInterval = 700;
                        break;
                    case 2:
                        pageFlipInterval = 500;
                        break;
                    case 3:
                        pageFlipInterval = 300;
                        break;
                    case 4:
                        pageFlipInterval = 200;
                        break;
                }
            }

            @Override
            public void dismiss() {
                // Leaving auto reading also clears menuShown and stops the Timer.
                autoReading = false;
                menuShown = false;
                if (autoPageTimer != null) {
                    autoPageTimer.cancel();
                    autoPageTimer = null;
                }
                BrowserUtils.showCustomToast((Activity) context, "已退出自动阅读");
            }

            @Override
            public void show() {
                // The Timer pauses while the dialog is up; onResumeReading restarts it.
                if (autoPageTimer != null) {
                    autoPageTimer.cancel();
                    autoPageTimer = null;
                }
            }
        });

        // Marks only the tapped entry as picked and stores its speed. It then pauses and resumes
        // the read-aloud service so the running voice picks up the new speed.
        readSpeedAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ReadSpeedBean>() {
            @Override
            public void onItemClick(ReadSpeedBean data, int position) {
                List<ReadSpeedBean> list = readSpeedAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setPick(false);
                }
                list.get(position).setPick(true);
                readSpeedAdapter.notifyDataSetChanged();
                ReaderSettings.getInstance().setReadSpeed(data.getSpeed());
                ReadAloudService.pause(getActivity());
                ReadAloudService.resume(getActivity());
            }
        });
        catalogueDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                catalogueDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // When the drawer has fully closed in reader mode, the theme is reapplied. Among
                // other things this restores the reader's status bar color, which opening the
                // catalogue had replaced.
                if (ReaderModeFlags.active && slideOffset == 0) {
                    refreshReaderTheme();
                }
                if (slideOffset == 0) {
                    catalogueDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selection, manual or automatic, schedules the next step 5000 ms later;
                // whatBannerStep's bounds end the chain.
                currentBannerPos = position;
                uiHandler.sendEmptyMessageDelayed(whatBannerStep, 5000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        catalogueRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reply for this page goes through whatMenuInfo while the layout is
                // refreshing, so it is reversed and prepended; no timeout is posted for it.
                webView.loadUrl(nextChapterUrl);
            }
        });
        chapterRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With no next page the footer goes to state 3. Otherwise loadingMore marks the
                // reply for appending (ascending only), footer state 1 shows loading, and the
                // hidden WebView loads the next page without a timeout.
                if (TextUtils.isEmpty(nextChapterUrl)) {
                    catalogueAdapter.setFooterState(3);
                } else {
                    loadingMore = true;
                    catalogueAdapter.setFooterState(1);
                    webView.loadUrl(nextChapterUrl);
                }
            }
        });
        catalogueAdapter.setOnChapterClickListener(new CatalogueAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                // Clears the retry flag, closes the reader menu and flips the drawer. openChapter
                // then acts only if pendingLoad is armed.
                loadRetry = false;
                pageController.closeMenu();
                if (catalogueDrawer.isDrawerOpen(Gravity.LEFT)) {
                    catalogueDrawer.closeDrawer(Gravity.LEFT);
                } else {
                    catalogueDrawer.openDrawer(Gravity.LEFT);
                }
                openChapter(chapterList.get(position));
            }
        });

        // The client's only job is to run the catalogue parser after each completed load,
        // including loads the parser starts itself. When the page links to a fuller catalogue, the
        // script replaces the location with it and returns without reporting, and the next
        // finished load parses the new page.
        webView.setWebViewClient(new WebViewClient() {
            // getFullUrl keeps http URLs, gives //host paths the page's scheme and gives /path the
            // page's scheme and host. It drops a leading ./ and resolves anything else against the
            // page's directory, so 3.html on a page ending in /book/12/index.html becomes the URL
            // ending in /book/12/3.html.
            @Override
            public void onPageFinished(WebView view, String url) {
                // The injected getMenuInfo first tries three regular expressions over the body
                // HTML to find a fuller-catalogue link, ignoring ones starting with # or
                // javascript:. Failing that, it takes as the chapter container the ul, dl, ol or
                // div with the most anchors. A div counts only if it has no nested list or div,
                // and the first element wins ties.
                super.onPageFinished(view, url);
                // Each anchor becomes a chapter with a URI-encoded title, stripped of tags, CR,
                // LF, tabs and double spaces, and an absolute link. Empty titles or links, # or
                // javascript: links, and titles matching one fixed pattern are dropped. The reply
                // also carries the first next-page link (blank when it equals the page URL),
                // de-duplicated option values longer than 5 characters as select, and the document
                // title.
                if (webView.getProgress() < 100) return;

                // 注入脚本解析目录页，结果通过 toApp.setMenuInfo 回传
                webView.runJavascript("function getMenuInfo() {\n    var listUrl = document.URL;\n    var pageHtml = document.body.innerHTML;\n    var checkurl = \"\";\n    var checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(\u67e5\u770b|&gt;&gt;|)(\u66f4\u591a\u7ae0\u8282|\u76ee\u5f55|\u5b8c\u6574\u76ee\u5f55|\u5168\u90e8\u7ae0\u8282\u5217\u8868|\u5168\u90e8\u7ae0\u8282\u76ee\u5f55|\u7ae0\u8282\u5217\u8868|\u66f4\u591a\\.\\.\\.|\u5168\u6587\u514d\u8d39\u9605\u8bfb|\u5b8c\u6574\u7ae0\u8282\u76ee\u5f55)/ig;\n    var checkurlValue = checkurllRegex.exec(pageHtml);\n    if (checkurlValue != null) {\n        checkurl = checkurlValue[2];\n    } else {\n        checkurllRegex = /<a([^>]*)href=\"([^\"]*)all.html\"([^>]*)>([^>]*)(\u5168\u90e8|\u7ae0\u8282|\u76ee\u5f55)/ig;\n        checkurlValue = checkurllRegex.exec(pageHtml);\n        if (checkurlValue != null) {\n            checkurl = checkurlValue[2] + \"all.html\";\n        } else {\n            checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(?:[^](?!<\\/a>))*\u5168\u90e8\u7ae0\u8282/ig;\n            checkurlValue = checkurllRegex.exec(pageHtml);\n            if (checkurlValue != null) {\n                checkurl = checkurlValue[2];\n            }\n        }\n    }\n    if (checkurl != \"\" && checkurl.indexOf(\"#\") != 0 && checkurl.toLowerCase().indexOf(\"javascript:\") != 0) {\n        checkurl = getFullUrl(listUrl, checkurl);\n        if (checkurl != listUrl) {\n            console.log(checkurl);\n            window.location.replace(checkurl);\n            return;\n        }\n    }\n\n    var chapterObj;\n    var aLength = 0;\n    var theLength = 0;\n    var allElement = document.querySelectorAll(\"ul,dl,ol,div\");\n    for (var i = 0; i < allElement.length; i++) {\n        if (allElement[i].nodeName == \"DIV\" && allElement[i].querySelectorAll(\"ul,dl,ol,div\").length > 0) {\n        } else {\n            aLength = allElement[i].querySelectorAll(\"a\").length;\n            if (aLength > theLength) {\n                theLength = aLength;\n                chapterObj = allElement[i];\n            }\n        }\n    }\n\n    if (chapterObj) {\n        var chapter = \"\";\n        var aTitle = \"\";\n        var aLink = \"\";\n        var aObj = chapterObj.querySelectorAll(\"a\");\n        for (var i = 0; i < aObj.length; i++) {\n            try {\n                aTitle = aObj[i].innerHTML.replace(/<([^>]*)>/g, \"\").replace(/\\r|\\n|\\t|  /g, \"\");\n                aLink = aObj[i].getAttribute(\"href\");\n                if (aTitle == \"\" || /\u8fd4\u56de([\\s\\S]*?)(\u7b80\u4ecb|\u5c01\u9762)/.test(aTitle) || aLink == \"\" || aLink.indexOf(\"#\") == 0 || aLink.toLowerCase().indexOf(\"javascript:\") == 0) {\n                } else {\n                    chapter += \"{\\\"title\\\":\\\"\" + encodeURIComponent(aTitle) + \"\\\",\\\"link\\\":\\\"\" + getFullUrl(listUrl, aLink) + \"\\\"},\";\n                }\n            } catch (e) { }\n        }\n        if (chapter != \"\") {\n            chapter = chapter.substring(0, chapter.length - 1);\n        }\n\n        var nexturl = \"\";\n        var nexturlRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>\u4e0b\u4e00\u9875/ig;\n        var nexturlValue = nexturlRegex.exec(pageHtml);\n        if (nexturlValue != null) {\n            nexturl = getFullUrl(listUrl, nexturlValue[2]).replace(/&amp;/g, \"&\");\n        }\n        if (nexturl == listUrl) {\n            nexturl = \"\";\n        }\n\n        var select = \"\";\n        var selectRegex = /<option([^>]*)value=\"([^\"]*)\"([^>]*)>([\\s\\S]*?)<\\/option>/ig;\n        while (tempR = selectRegex.exec(pageHtml)) {\n            if (tempR[4] != \"\" && tempR[2].length > 5 && select.indexOf(\"\\\"\" + getFullUrl(listUrl, tempR[2]) + \"\\\"\") == -1) {\n                select += \"{\\\"title\\\":\\\"\" + encodeURIComponent(tempR[4]) + \"\\\",\\\"link\\\":\\\"\" + getFullUrl(listUrl, tempR[2]) + \"\\\"},\";\n            }\n        }\n        if (select != \"\") {\n            select = select.substring(0, select.length - 1);\n        }\n        toApp.setMenuInfo(\"{\\\"chapter\\\":[\" + chapter + \"],\\\"next\\\":\\\"\" + nexturl + \"\\\",\\\"select\\\":[\" + select + \"],\\\"pagetitle\\\":\\\"\" + document.title + \"\\\"}\")\n    } else {\n        toApp.setMenuInfo(\"{\\\"chapter\\\":[],\\\"next\\\":\\\"\\\",\\\"select\\\":[],\\\"pagetitle\\\":\\\"\" + document.title + \"\\\"}\")\n    }\n}\nfunction getFullUrl(listUrl, url) {\n    if (url.toLowerCase().indexOf(\"http\") == 0) {\n        return url;\n    }\n    if (url.indexOf(\"//\") == 0) {\n        var tempArr = listUrl.split(\"://\");\n        return tempArr[0] + \":\" + url;\n    } else if (url.indexOf(\"/\") == 0) {\n        var tempArr = listUrl.split(\"://\");\n        return tempArr[0] + \"://\" + tempArr[1].substring(0, tempArr[1].indexOf(\"/\")) + url;\n    } else if (url.indexOf(\"./\") == 0) {\n        url = url.substring(2);\n    }\n    return listUrl.substring(0, listUrl.lastIndexOf(\"/\") + 1) + url;\n}getMenuInfo();");

            }
        });

    }

    /**
     * Binds the reader settings panel and read-aloud controls and fills the speed list. It creates
     * readSpeedAdapter, which initListeners needs afterwards.
     */
    private void bindMenuViews(View view) {
        themeOneButton = view.findViewById(2131363959);
        themeTwoButton = view.findViewById(2131363961);
        themeThreeButton = view.findViewById(2131363963);
        themeFourButton = view.findViewById(2131363965);
        themeOneIcon = view.findViewById(2131363960);
        themeTwoIcon = view.findViewById(2131363962);
        themeThreeIcon = view.findViewById(2131363964);
        themeFourIcon = view.findViewById(2131363966);
        themeOneButton.setOnClickListener(this);
        themeTwoButton.setOnClickListener(this);
        themeThreeButton.setOnClickListener(this);
        themeFourButton.setOnClickListener(this);
        view.findViewById(2131364417).setOnClickListener(this);
        view.findViewById(2131364406).setOnClickListener(this);
        fontSizeText = view.findViewById(2131364125);
        fontSizeText.setText("" + ReaderSettings.getInstance().getFontSize());
        lineSpacingLargeLayout = view.findViewById(2131364413);
        lineSpacingMediumLayout = view.findViewById(2131364415);
        lineSpacingSmallLayout = view.findViewById(2131364414);
        lineSpacingLargeLayout.setOnClickListener(this);
        lineSpacingMediumLayout.setOnClickListener(this);
        lineSpacingSmallLayout.setOnClickListener(this);
        pageModeText0 = view.findViewById(2131363801);
        pageModeText1 = view.findViewById(2131363803);
        pageModeText2 = view.findViewById(2131363802);
        pageModeText3 = view.findViewById(2131363799);
        pageModeText4 = view.findViewById(2131363798);
        pageModeText0.setOnClickListener(this);
        pageModeText1.setOnClickListener(this);
        pageModeText2.setOnClickListener(this);
        pageModeText3.setOnClickListener(this);
        pageModeText4.setOnClickListener(this);
        autoReadButton = view.findViewById(2131363767);
        autoReadButton.setOnClickListener(this);
        readAloudLayout = view.findViewById(2131364000);
        autoPageText = view.findViewById(2131364448);
        stopIcon = view.findViewById(2131362829);
        playPauseIcon = view.findViewById(2131362830);
        readSpeedRecycler = view.findViewById(2131364014);
        autoPageText.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        hintLayout = view.findViewById(2131363999);
        loadingOverlay = view.findViewById(2131363585);
        loadingGif = view.findViewById(2131362822);
        hintLayout.setOnClickListener(this);
        readSpeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        readSpeedAdapter = new ReadSpeedAdapter(getActivity());
        readSpeedRecycler.setAdapter(readSpeedAdapter);
        List<ReadSpeedBean> list = new ArrayList<>();
        // The labels map to speed values 5, 10, 20, 30 and 40. The entry equal to the saved read
        // speed is marked as picked; if none matches, none is.
        list.add(new ReadSpeedBean("0.5X", false, (int) (10 * 0.5)));
        list.add(new ReadSpeedBean("1X", false, 10));
        list.add(new ReadSpeedBean("2X", false, 20));
        list.add(new ReadSpeedBean("3X", false, 30));
        list.add(new ReadSpeedBean("4X", false, 40));
        int speed = ReaderSettings.getInstance().getReadSpeed();
        for (int i = 0; i < list.size(); i++) {
            if (speed == list.get(i).getSpeed()) {
                list.get(i).setPick(true);
            }
        }
        readSpeedAdapter.setData(list);
    }

    /**
     * A hidden desktop-mode layout is taken to mean the menu is closed, so the call opens it with
     * mode 1; otherwise it closes it with mode 0.
     */
    private void updateMenuVisibilityByState() {
        if (desktopModeLayout.getVisibility() == View.GONE) {
            updateMenuVisibility(1);
        } else {
            updateMenuVisibility(0);
        }
    }

    /**
     * Rebuilds the shared list from scratch, so repeated calls never grow it beyond four, and
     * jumps back to the first page without animation.
     */
    private void loadBannerImages() {
        bannerImageIds.clear();
        bannerImageIds.add(R.drawable.fiction_read_img0);
        bannerImageIds.add(R.drawable.fiction_read_img1);
        bannerImageIds.add(R.drawable.fiction_read_img2);
        bannerImageIds.add(R.drawable.fiction_read_img3);
        bannerAdapter.setImages(bannerImageIds);
        bannerPager.setCurrentItem(0, false);
    }

    /**
     * Clears aloudStarted so position updates left over from a previous utterance are ignored
     * until the service reports a new start. Nothing plays when there is no controller or the page
     * text is empty.
     */
    private void speakCurrentPage() {
        aloudStarted = false;
        String text = pageController == null ? null : pageController.getCurrentText();
        if (pageController != null && !ValueUtils.isEmpty(text)) {
            ReadAloudService.play(getActivity(), Boolean.FALSE, text, "XXXXX", "XXXXX", pageController.getCurrentPos());
        }
    }

    private void initDatabase() {
        SQLiteDatabase database = BnCodeDatabaseManager.getInstance(context).getDatabase();
        if (database == null) {
            return;
        }
        bookmarkDao = new NovelDao(database, context);
    }

    /**
     * Closes the reader menu after a page touch or reader event. This happens only in reader mode,
     * outside auto reading, while the menu or settings panel is visible and the exit dialog is not
     * showing.
     */
    private void showMenuIfReading() {
        if (ReaderModeFlags.active &&
                !autoReading &&
                (desktopModeLayout.getVisibility() == View.VISIBLE || settingsPanel.getVisibility() == View.VISIBLE) &&
                !fictionDialog.isShowing()) {
            updateMenuVisibility(0);
        }
    }

    /**
     * Stores the theme index, shows the check mark for modes 1 to 4 (any other value hides all
     * four), saves the settings and repaints the page, overlay and status bar. Because of the
     * catch, a failure such as a not-yet-bound pageView leaves the index saved and skips the
     * remaining steps.
     */
    private void applyThemeMode(int mode) {
        try {
            ReaderSettings.getInstance().setThemeIndex(mode);
            themeOneIcon.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            themeTwoIcon.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            themeThreeIcon.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
            themeFourIcon.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
            ReaderSettings.getInstance().save();
            pageView.setBackground(ReaderSettings.getInstance().getBackgroundDrawable(getActivity()));
            loadingOverlay.setBackground(ReaderSettings.getInstance().getBackgroundDrawable(getActivity()));
            BrowserUtils.applyStatusBarTheme((Activity) context, ReaderSettings.getInstance().getStatusBarColor());
            if (pageController != null) {
                pageController.refreshStyle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides relayouting, it flags the change so the next menu close logs one font-size event.
     */
    private void setFontSize(int size) {
        ReaderSettings.getInstance().setFontSize(size);
        fontSizeChanged = true;
        fontSizeText.setText("" + size);
        if (pageController != null) {
            pageController.refreshLayout();
        }
    }

    /**
     * Code 1 gives line spacing 1.8 and code 3 gives 0.6 with paragraph spacing 3; any other value
     * gives 1.2. Paragraph spacing stays 2 except for code 3. The matching button is highlighted,
     * and initReader maps a saved spacing back to these codes, treating unknown values as 2.
     */
    private void setLineSpacing(int which) {
        float spacing = 1.2f;
        float paraSpacing = 2;
        switch (which) {
            case 1:
                spacing = 1.8f;
                lineSpacingSmallLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                lineSpacingMediumLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                lineSpacingLargeLayout.setBackgroundResource(R.drawable.round_blue_bg);
                break;
            case 3:
                spacing = 0.6f;
                paraSpacing = 3;
                lineSpacingSmallLayout.setBackgroundResource(R.drawable.round_blue_bg);
                lineSpacingMediumLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                lineSpacingLargeLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
            default:
                lineSpacingSmallLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                lineSpacingMediumLayout.setBackgroundResource(R.drawable.round_blue_bg);
                lineSpacingLargeLayout.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
        }
        ReaderSettings.getInstance().setLineSpacing(spacing);
        ReaderSettings.getInstance().setParagraphSpacing(paraSpacing);
        if (pageController != null) {
            pageController.refreshLayout();
        }
    }

    private void toggleAutoReadDialog() {
        if (autoReadDialog.isShowing()) {
            autoReadDialog.dismiss();
        } else {
            autoReadDialog.show();
        }
    }

    /**
     * Stores the current tab's URL and title keyed by the catalogue base URL, the same key that
     * initReader and onActivityResult query. bookmarked becomes true only if the insert returns
     * without throwing; a failure is printed and reported through Analytics.
     */
    private void saveBookmark() {
        try {
            String currentUrl = host.getCurrentTab().getUrl();
            String currentTitle = host.getCurrentTab().getTitle();
            String catalogUrl = getCatalogBaseUrl(currentUrl);
            String bookmarkKey = currentUrl + "_" + currentTitle + "_" + catalogUrl;
            UrlEntity entity = new UrlEntity();
            entity.setUrlKey(catalogUrl);
            entity.setUrl(currentUrl);
            entity.setTitle(currentTitle);
            bookmarkDao.insertUrl(entity);
            bookmarked = true;
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.reportError(context, e);
        }
    }

    private void addContentView(View view) {
        contentContainer.addView(view);
    }

    /**
     * Mode 1 opens the reader menu and any other value closes it. Closing first logs each pending
     * settings change once and clears its flag. The browser UI menu is toggled in both cases.
     */
    private void updateMenuVisibility(int mode) {
        if (mode != 1) {
            if (backgroundChanged) {
                backgroundChanged = false;
                if (BrowserApplication.nightMode) {
                    Analytics.logEvent(context, "novel_night_background", "背景" + ReaderSettings.getInstance().getThemeIndex());
                } else {
                    Analytics.logEvent(context, "novel_day_background", "背景" + ReaderSettings.getInstance().getThemeIndex());
                }
            }
            if (fontSizeChanged) {
                fontSizeChanged = false;
                Analytics.logEvent(context, "novel_revise_fontsize", "字号" + ReaderSettings.getInstance().getFontSize());
            }
            if (lineSpacingChanged) {
                lineSpacingChanged = false;
                Analytics.logEvent(context, "novel_revise_rowspacing", "行高" + ReaderSettings.getInstance().getLineSpacing());
            }
        }
        host.getBrowserUi().toggleMenu();
        menuShown = mode == 1;
        // The settings panel is asked to hide on every call. If it still reports VISIBLE, the call
        // counts as closing only the settings: menuShown is forced false and the other controls
        // stay as they are.
        AnimUtils.animateVisibility(settingsPanel, false);
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            menuShown = false;
            return;
        }
        AnimUtils.fadeVisibility(desktopModeLayout, menuShown);
        AnimUtils.animateToggle(context, backHomeText, menuShown, this);
        AnimUtils.animateVisibility(menuLayout, menuShown);
        // The auto-page label fades only above API 23, the same level at which initReader manages
        // the read-aloud controls.
        if (Build.VERSION.SDK_INT > 23) {
            AnimUtils.animateAlpha(autoPageText, menuShown);
        }
    }

    /**
     * The task runs on the Timer's own thread, so it only posts whatTimerTick to uiHandler. The
     * first tick is immediate and later ticks follow every pageFlipInterval ms as read at this
     * point, for example every 500 ms by default.
     */
    private void startAutoPageTimer() {
        autoReading = true;
        autoPageTimer = new Timer();
        autoPageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message1 = new Message();
                message1.what = whatTimerTick;
                uiHandler.sendMessage(message1);
            }
        }, 0, pageFlipInterval);
    }

    /**
     * Saves the mode, highlights its button and applies it to the controller. The auto-read button
     * is visible only for mode 3, and values outside 0 to 4 change no highlight.
     */
    private void setPageAnimation(int which) {
        PageAnimation.Mode.getAllPageMode();
        ReaderSettings.getInstance().setPageAnimation(which);
        switch (which) {
            case 0:
                pageModeText0.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeText1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ViewUtils.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 1:
                pageModeText0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText1.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeText2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ViewUtils.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 2:
                pageModeText0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText2.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeText3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ViewUtils.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 3:
                pageModeText0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText3.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeText4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ViewUtils.setVisibility(autoReadButton, View.VISIBLE);
                break;
            case 4:
                pageModeText0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeText4.setBackgroundResource(R.drawable.round_blue_bg);
                ViewUtils.setVisibility(autoReadButton, View.INVISIBLE);
                break;
        }
        if (pageController != null) {
            pageController.setPageMode(PageAnimation.Mode.getPageMode(ReaderSettings.getInstance().getPageAnimation()));
        }
    }

    /**
     * Picks one of two colors by night mode for the catalogue's loading and empty-state texts.
     */
    private void applyCatalogueTextColor() {
        int color = context.getResources().getColor(BrowserApplication.nightMode ? 2131099860 : 2131099861);
        loadingNavText.setTextColor(color);
        catalogueActionText.setTextColor(color);
        catalogueEmptyText.setTextColor(color);
    }

    /**
     * Ignored until pendingLoad is armed. Otherwise it is posted to uiHandler, where it may close
     * the menu, loads the next chapter for event 1 and refreshes the page for any event.
     */
    public void onReaderEvent(final int event) {
        if (!pendingLoad) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pageController != null) {
                    showMenuIfReading();
                    if (event == 1) {
                        pageController.loadNextChapter();
                    }
                    pageController.refreshPage();
                }
            }
        });
    }

    public void switchTitleMode(TitleEnum titleEnum, int index) {
        titleBar.switchMode(titleEnum, index);
    }

    public void applyTitleTheme() {
        titleBar.applyTheme();
    }

    public void stopAloudAndExit() {
        if (ReadAloudService.isRunning) {
            ReadAloudService.stop(getActivity());
        }
        exitReader();
    }

    /**
     * Can be called from any thread. The boolean is boxed into msg.obj and applied by
     * whatSetMenuVisibility on uiHandler's thread.
     */
    public void postMenuVisibility(boolean visible) {
        Message message = new Message();
        message.what = whatSetMenuVisibility;
        message.obj = visible;
        uiHandler.sendMessage(message);
    }

    public String getTitleText() {
        return titleBar.urlInput.getText().toString();
    }

    /**
     * Returns the same container that holds the title bar.
     */
    public RelativeLayout getAdContainer() {
        return contentContainer;
    }

    /** The page area holding the tabs' flippers, where the in-page video player goes; null before the view exists. */
    public RelativeLayout getVideoContainer() {
        return videoContainer;
    }

    /** The current search engine's name, shown as the address field's hint. */
    public void setSearchText(String text) {
        titleBar.urlInput.setHint(text);
    }

    /** Volume keys turn the reader's pages: 0 (volume down) the next page, 1 the previous one. */
    public void handleVolumeKey(int keyCode) {
        if (pageController != null) {
            if (keyCode == 0) {
                pageController.nextPage();
            } else {
                pageController.prevPage();
            }
        }
    }

    /**
     * Passes the chapter to the current tab only once per arming of pendingLoad, so repeated taps
     * are ignored until whatOpenReader or another path re-arms it.
     */
    public void openChapter(ChapterEntity chapter) {
        if (pendingLoad && uiHandler != null) {
            pendingLoad = false;
            currentTab.openChapter(chapter);
        }
    }

    public void setTitleInfo(String url, String title) {
        titleBar.handleSearchOrVisit(url, title);
    }

    /**
     * Registering the listener also shows the controls and starts the banner.
     */
    public void setMenuClickListener(MenuClickListener listener) {
        menuClickListener = listener;
        showControls();
    }

    /**
     * Chooses one toast by priority: no next chapter first, then a load retry, then a
     * still-loading notice shown only when neither the menu nor the settings panel is visible. The
     * retry branch also clears loadRetry and saves the fiction, which happens only if pendingLoad
     * is armed.
     */
    public void checkReadState() {
        if (noNextChapter) {
            // With calls at 0, 1.5 and 2.1 s, toasts appear at 0 and 2.1 s, because 1.5 s falls
            // within 2000 ms of the last one.
            if (System.currentTimeMillis() - lastNoNextTime > 2000) {
                ToastUtils.showToast(context, "没有下一章了", Toast.LENGTH_LONG);
                lastNoNextTime = System.currentTimeMillis();
            }
        } else if (loadRetry) {
            if (System.currentTimeMillis() - lastLoadingTime > 2000) {
                ToastUtils.showToast(context, "加载失败,正在重试", Toast.LENGTH_LONG);
                lastLoadingTime = System.currentTimeMillis();
                loadRetry = false;
                saveCurrentFiction();
            }
        } else if (menuLayout.getVisibility() != View.VISIBLE
                && settingsPanel.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() - lastNoticeTime > 2000) {
            ToastUtils.showToast(context, "仍在努力加载中", Toast.LENGTH_LONG);
            lastNoticeTime = System.currentTimeMillis();
        }
    }

    /**
     * When the service is not running, the state is forced to STOP and the saved read-aloud state
     * reset, so any button then speaks the current page. While paused, next moves to the next
     * chapter and resumes, play resumes, and prev sets the timer value 361 and starts it. While
     * playing, next turns the page, play pauses, and prev sets 10 and updates the timer.
     */
    public void handleMediaButton(String action) {
        if (!ReadAloudService.isRunning) {
            aloudStatus = ReadAloudService.Status.STOP;
            ReadAloudState.reset(getActivity());
        }
        switch (aloudStatus) {
            case PAUSE:
                switch (action) {
                    case "mediaBtnNext":
                        if (pageController != null) {
                            pageController.nextChapter();
                        }
                        ReadAloudService.resume(getActivity());
                        break;
                    case "mediaBtnPlay":
                        ReadAloudService.resume(getActivity());
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.setTimer(getContext(), 361);
                        ReadAloudService.startTimer(getActivity());
                        break;
                }
                break;
            case PLAY:
                switch (action) {
                    case "mediaBtnNext":
                        if (pageController != null) {
                            pageController.nextPage();
                        }
                        break;
                    case "mediaBtnPlay":
                        ReadAloudService.pause(getActivity());
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.setTimer(getContext(), 10);
                        ReadAloudService.updateTimer(getActivity());
                        break;
                }
                break;
            default:
                speakCurrentPage();
                break;
        }
    }

    public void updateTabTitle(Tab tab) {
        titleBar.updateForTab(tab);
    }

    public void updateTabUrl(Tab tab) {
        titleBar.syncLoadingState(tab);
    }

    public void refreshDatabase() {
        initDatabase();
    }

    /**
     * Hides readerLayout and stops the banner. The shared image list is emptied and the pending
     * step removed, so no auto-advance survives.
     */
    public void hideCatalogue() {
        if (readerLayout != null && readerLayout.getVisibility() == View.VISIBLE) {
            readerLayout.setVisibility(View.GONE);
            controlsShown = false;
            bannerImageIds.clear();
            bannerAdapter.setImages(bannerImageIds);
            uiHandler.removeMessages(whatBannerStep);
        }
    }

    public void removeFlipper(ViewFlipper viewFlipper) {
        if (flipperContainer != null) {
            flipperContainer.removeView(viewFlipper);
        }
    }

    @Override
    public void onPageTouched() {
        showMenuIfReading();
    }

    public void resetTitleBar() {
        titleBar.clearInputFocus();
    }

    /**
     * A null tab keeps the previous currentTab. The reader update itself runs in whatOpenReader on
     * uiHandler's thread.
     */
    public void openFiction(FictionBean fictionBean, Handler handler, Tab currentTab) {
        if (currentTab != null) this.currentTab = currentTab;
        currentFiction = fictionBean;
        Message message1 = new Message();
        message1.what = whatOpenReader;
        uiHandler.sendMessage(message1);
    }

    /**
     * In reader mode, a status containing the loading phrase shows the overlay with a GIF once and
     * schedules whatClearLoading after 10 s; loadingHintShown blocks repeats until then. Any other
     * status, or any status outside reader mode, hides the overlay.
     */
    @Override
    public void onLoadStatus(String errorMsg) {
        if (ReaderModeFlags.active) {
            if (errorMsg.contains("正在加载")) {
                if (!loadingHintShown) {
                    ViewUtils.setVisibility(loadingOverlay, View.VISIBLE);
                    ViewUtils.loadGif(loadingGif, BrowserApplication.context, 2131231377);
                    Message message4 = new Message();
                    message4.what = whatClearLoading;
                    uiHandler.sendMessageDelayed(message4, 10000);
                    loadingHintShown = true;
                }
            } else {
                ViewUtils.setVisibility(loadingOverlay, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(loadingOverlay, View.GONE);
        }
        String text = "errorMsg======: " + errorMsg;
    }

    /**
     * On a chapter's first page with no current content, the fiction is saved, and a bookmarked
     * book is saved again with the current URL. While read-aloud runs, a chapter end or a first
     * page restarts speech on the current page. A launch intent with readAloud=true starts
     * playback once, because the extra is set to false first.
     */
    @Override
    public void onReadProgress(int chapterPos, int pagePos, int pageCount, boolean chapterEnd) {
        if (pagePos == 0 && pageController.getCurrentContent() == null) {
            saveCurrentFiction();
            if (bookmarked) saveBookmark();
        }
        if (ReadAloudService.isRunning) {
            if (chapterEnd) {
                speakCurrentPage();
                return;
            }
            if (pagePos == 0) {
                speakCurrentPage();
                return;
            }
        }
        if (getActivity().getIntent().getBooleanExtra("readAloud", false) && pagePos >= 0 && pageController.getCurrentPageText() != null) {
            getActivity().getIntent().putExtra("readAloud", false);
            handleMediaButton("mediaBtnPlay");
        }
    }

    /**
     * Re-arms pendingLoad for any state. State 1 also marks that there is no next chapter and sets
     * the controller's autoFlipPending; state 2 marks a load retry for checkReadState.
     */
    public void setReadAloudState(int state) {
        pendingLoad = true;
        switch (state) {
            case 1:
                noNextChapter = true;
                pageController.autoFlipPending = true;
                break;
            case 2:
                loadRetry = true;
                break;
        }
    }

    /**
     * Needs a bound controller; whatOpenReader checks for one before calling.
     */
    @Override
    public List<FictionBean> getFictionList() {
        return pageController.getFictionBeanList();
    }

    /**
     * During auto reading the menu key toggles the auto-read dialog instead of the reader menu.
     */
    @Override
    public void onMenuButton() {
        if (autoReading) {
            toggleAutoReadDialog();
            return;
        }
        updateMenuVisibilityByState();
    }

    @Override
    public void onNextBlocked() {
        checkReadState();
    }

    public void setTitleProgress(int progress) {
        titleBar.setProgress(progress);
    }

    /**
     * The hint hides after 3000 ms unless it is tapped sooner.
     */
    @Override
    public void onShowHint() {
        ViewUtils.setVisibility(hintLayout, View.VISIBLE);
        Message message4 = new Message();
        message4.what = whatHideHint;
        uiHandler.sendMessageDelayed(message4, 3000);
    }

    public void refreshTitle() {
        titleBar.resetProgress();
    }

    public void resetTitleState() {
        TitleBar bar = titleBar;
        if (bar != null) {
            bar.hideProgress();
        }
    }

    public void setUrlTitle(String title) {
        titleBar.setUrlTitle(title);
    }

    /**
     * Before the fragment has a view, the flipper is only stored, and onActivityCreated adds it
     * unless setFlipper already did (the first tab is shown from onViewCreated).
     * Otherwise existing ViewFlipper children are removed and the new one fills the container.
     */
    public void setFlipper(ViewFlipper viewFlipper) {
        try {
            flipper = viewFlipper;
            if (flipperContainer != null && viewFlipper != null) {
                for (int i = 0; i < flipperContainer.getChildCount(); i++) {
                    if (flipperContainer.getChildAt(i) instanceof ViewFlipper) {
                        flipperContainer.removeViewAt(i);
                    }
                }
                flipperContainer.addView(flipper, matchParentParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (flipper != null && flipper.getParent() == null) {
            flipperContainer.addView(flipper);
        }
    }

    /**
     * Only result code 5001 triggers a recheck of whether the current catalogue base URL is
     * bookmarked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == 5001) {
            try {
                String catalogUrl = getCatalogBaseUrl(host.getCurrentTab().getUrl());
                bookmarked = bookmarkDao.isUrlSaved(catalogUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Handles clicks on the views registered in bindCatalogueViews and bindMenuViews, matched by
     * id against the same numbers used to bind them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When the book is already bookmarked, this opens the bookmark history screen for a
            // result. Otherwise it saves and confirms only if the save succeeded.
            case 2131362691: {
                if (bookmarked) {
                    Intent intent = new Intent();
                    intent.putExtra("position", 1);
                    intent.setClass(context, BookmarkHistoryActivity.class);
                    ((BrowserActivity) context).startActivityForResult(intent, 0);
                    break;
                }
                saveBookmark();
                if (!bookmarked) break;
                Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                bookmarkText.setText("书签");
                break;
            }
            case 2131362692:
                host.setDesktopMode(true);
                break;
            // Stops read-aloud and resets its controls; the auto-page label returns only while the
            // menu is visible.
            case 2131362829:
                ViewUtils.setVisibility(readAloudLayout, View.GONE);
                ViewUtils.setVisibility(stopIcon, View.GONE);
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    ViewUtils.setVisibility(autoPageText, View.VISIBLE);
                }
                ViewUtils.setImage(playPauseIcon, 2131231590);
                ReadAloudService.stop(getContext());
                break;
            // Toggles read-aloud through the same state machine as the media play button.
            case 2131362830:
                handleMediaButton("mediaBtnPlay");
                break;
            // A tap on readerLayout is forwarded to the listener set by setMenuClickListener, if
            // any.
            case 2131363549:
                if (menuClickListener != null) menuClickListener.onClick();
                break;
            // Ignored when the list is empty. Descending order enables pull-to-refresh and
            // ascending disables it. The adapter reverses its list and scrolls to the current
            // chapter, and since the loop does not stop, the last matching link decides.
            case R.id.ll_chapter_sort:
                if (catalogueAdapter.getChapters() == null || catalogueAdapter.getChapters().size() == 0) {
                    return;
                }
                if (catalogueAscending) {
                    ViewUtils.setImage(chapterSortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_reverse : R.drawable.read_catalogue_day_reverse);
                    TextViewUtils.setTextOrEmpty(chapterSortText, "倒序排序");
                    catalogueAscending = false;
                    catalogueRefresh.setEnableRefresh(true);
                } else {
                    ViewUtils.setImage(chapterSortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_positive : R.drawable.read_catalogue_day_positive);
                    TextViewUtils.setTextOrEmpty(chapterSortText, "正序排序");
                    catalogueAscending = true;
                    catalogueRefresh.setEnableRefresh(false);
                }
                catalogueAdapter.reverseOrder();
                for (int i = 0; i < catalogueAdapter.getChapters().size(); i++) {
                    if (((ChapterEntity) catalogueAdapter.getChapters().get(i)).getLink().equals(currentFiction.getCurrentUrl())) {
                        chapterRecycler.scrollToPosition(i);
                    }
                }
                catalogueAdapter.notifyDataSetChanged();
                break;
            // Reads browser_model (default day) and commits the opposite synchronously. A stored
            // value that is neither leaves night mode as it is, but the controls and reader still
            // repaint.
            case 2131363745:
                if ("day".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "night").commit();
                    BrowserApplication.nightMode = true;
                    Analytics.logEvent(context, "novel_daymode");
                } else if ("night".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "day").commit();
                    BrowserApplication.nightMode = false;
                    Analytics.logEvent(context, "novel_nightmode");
                }
                modeIcon.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
                modeIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
                modeText.setText(BrowserApplication.nightMode ? "夜间" : "日间");
                // The registered action listener and the browser URL bar learn of the new mode
                // before the reader repaints.
                ListenerRegistry.getInstance().getActionListener().onAction();
                host.getBrowserUi().setUrlBar(prefs.getString("browser_model", "day"));
                ReaderSettings.getInstance().save();
                pageView.setBackground(ReaderSettings.getInstance().getBackgroundDrawable(getActivity()));
                loadingOverlay.setBackground(ReaderSettings.getInstance().getBackgroundDrawable(getActivity()));
                BrowserUtils.applyStatusBarTheme((Activity) context, ReaderSettings.getInstance().getStatusBarColor());
                if (pageController != null) {
                    pageController.refreshStyle();
                }
                break;
            // Stops read-aloud and saves the controller's fiction list and chapter and page
            // positions into the current slot. whatReloadReader restores them after
            // restoreNovelPage.
            case 2131363761: {
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                }
                ReaderModeFlags.setLabelShown(context, true);
                int index = PrefUtils.getCurrentPosition(context);
                novelInfoList.get(index).setFictionBeanList(pageController.getFictionBeanList());
                novelInfoList.get(index).setCurChapterPos(pageController.getChapterPos());
                novelInfoList.get(index).setCurPagePos(pageController.getPagePos());
                host.getBrowserUi().showTabSwitcher();
                Analytics.logEvent(context, "novel_label");
                break;
            }
            // Swaps the menu and its companions for the settings panel, which updateMenuVisibility
            // hides again on the next close.
            case 2131363766:
                menuLayout.setVisibility(View.GONE);
                desktopModeLayout.setVisibility(View.GONE);
                backHomeText.setVisibility(View.GONE);
                autoPageText.setVisibility(View.GONE);
                AnimUtils.animateVisibility(settingsPanel, true);
                Analytics.logEvent(context, "novel_setting");
                break;
            // Auto reading and read-aloud are not run together: a running service is stopped and
            // its controls reset before the auto-read dialog opens.
            case 2131363767:
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                    ViewUtils.setVisibility(readAloudLayout, View.GONE);
                    ViewUtils.setVisibility(stopIcon, View.GONE);
                    ViewUtils.setImage(playPauseIcon, 2131231590);
                }
                ViewUtils.setVisibility(settingsPanel, View.GONE);
                autoReadDialog.show();
                BrowserUtils.showCustomToast((Activity) context, "已开启自动阅读");
                Analytics.logEvent(context, "novel_autoreading");
                break;
            //翻页设置
            case 2131363798:
                // Each page-mode button passes the index of the pageModeText field bound to its
                // id, so the highlighted text and the stored mode agree.
                setPageAnimation(4);
                break;
            case 2131363799:
                setPageAnimation(3);
                break;
            case 2131363801:
                setPageAnimation(0);
                break;
            case 2131363802:
                setPageAnimation(2);
                break;
            case 2131363803:
                setPageAnimation(1);
                break;
            case 2131363959:
                // Theme buttons 1 to 4 apply their theme and flag the change for the analytics
                // event logged at the next menu close.
                applyThemeMode(1);
                backgroundChanged = true;
                break;
            case 2131363961:
                applyThemeMode(2);
                backgroundChanged = true;
                break;
            case 2131363963:
                applyThemeMode(3);
                backgroundChanged = true;
                break;
            case 2131363965:
                applyThemeMode(4);
                backgroundChanged = true;
                break;
            // Hides the hint at once through the same step as the 3-second delay.
            case 2131363999: {
                Message message = new Message();
                message.what = whatHideHint;
                uiHandler.sendMessage(message);
                break;
            }
            case R.id.tv_catalogure_empty:
                // Only the error paths of whatMenuInfo give this action the refresh label; it then
                // reloads the catalogue with a 5 s timeout instead of the 20 s used when the
                // drawer opens. With the other label it falls through to the back-to-web case
                // below.
                if (catalogueActionText.getText().toString().contains("刷新")) {
                    ViewUtils.setVisibility(loadingLayout, View.VISIBLE);
                    ViewUtils.setVisibility(loadedLayout, View.GONE);
                    catalogueAdapter.setCatalogUrl(currentFiction.getCatalogUrl());
                    Message message = new Message();
                    message.what = whatMenuInfo;
                    uiHandler.sendMessageDelayed(message, 5000);
                    webView.loadUrl(currentFiction.getCatalogUrl());
                    return;
                }
                // 非刷新状态时与返回网页相同
            case R.id.tv_back_web:
                // Leaves the reader, which also blocks auto transcoding for the host, closes the
                // drawer and loads the catalogue page in the tab. A failure in that load is only
                // printed.
                exitReader();
                catalogueDrawer.closeDrawer(Gravity.LEFT);
                try {
                    currentTab.loadUrl(currentFiction.getCatalogUrl(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Analytics.logEvent(context, "novel_back_webpage");
                break;
            // Opens a picker over the parsed option links. Picking one loads it in the hidden
            // WebView, and its reply replaces the catalogue like a fresh load, with no timeout
            // posted.
            case R.id.tv_chapter_nav:
                if (selectList.size() == 0) return;
                ChapterPicker.show(getActivity(), selectList, new ChapterPicker.Listener() {
                    @Override
                    public void onChapterPicked(ChapterEntity chapter) {
                        webView.loadUrl(chapter.getLink());
                    }
                });
                break;
            case 2131364406: {
                // Does nothing offline. The size grows by 2 up to 40: 38 becomes 40, while at 40
                // the step to 42 is refused with a toast.
                if (!NetworkChecker.isOnline(context)) return;
                int sizeAdd = ReaderSettings.getInstance().getFontSize() + 2;
                if (sizeAdd > 40) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                    break;
                }
                setFontSize(sizeAdd);
                break;
            }
            //设置菜单行间距
            case 2131364413:
                // Line spacing buttons do nothing offline; otherwise the large, small and medium
                // layouts pass codes 1, 3 and 2.
                if (!NetworkChecker.isOnline(context)) return;
                setLineSpacing(1);
                lineSpacingChanged = true;
                break;
            case 2131364414:
                if (!NetworkChecker.isOnline(context)) return;
                setLineSpacing(3);
                lineSpacingChanged = true;
                break;
            case 2131364415:
                if (!NetworkChecker.isOnline(context)) return;
                setLineSpacing(2);
                lineSpacingChanged = true;
                break;
            case 2131364416: {
                // Stops auto paging, requires a catalogue URL, opens the drawer and first tries
                // the adapter's cached chapters. The cache is used only when it belongs to the
                // same catalogue URL, scrolling to the current chapter. Otherwise the loading view
                // shows, menuInfoState returns to 0 and a 20 s timeout is posted before the
                // catalogue page loads.
                if (autoPageTimer != null && autoReading) {
                    autoPageTimer.cancel();
                    autoPageTimer = null;
                    autoReading = false;
                }
                Analytics.logEvent(context, "novel_catalogue");
                if (TextUtils.isEmpty(currentFiction.getCatalogUrl())) {
                    BrowserUtils.showCustomToast((Activity) context, "未解析到目录");
                    return;
                }
                BrowserUtils.applyStatusBarTheme((Activity) context, Color.parseColor(BrowserApplication.nightMode ? "#0f1217" : "#FBF6EC"));
                catalogueDrawer.openDrawer(Gravity.LEFT);
                catalogueAdapter.setCurrentUrl(currentFiction.getCurrentUrl());
                catalogueAdapter.setBookTitle(currentFiction.getTitle());
                catalogueAdapter.loadCachedChapters();
                if (catalogueAdapter.getChapters() != null && catalogueAdapter.getChapters().size() != 0 && catalogueAdapter.getCatalogUrl().equals(currentFiction.getCatalogUrl())) {
                    for (int i = 0; i < catalogueAdapter.getChapters().size(); i++) {
                        if (((ChapterEntity) catalogueAdapter.getChapters().get(i)).getLink().equals(currentFiction.getCurrentUrl())) {
                            chapterRecycler.scrollToPosition(i);
                            catalogueAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    catalogueAdapter.notifyDataSetChanged();
                    break;
                }
                ViewUtils.loadGif(loadingIcon, BrowserApplication.context, 2131231377);
                ViewUtils.setVisibility(loadingLayout, View.VISIBLE);
                ViewUtils.setVisibility(loadedLayout, View.GONE);
                catalogueAdapter.setCatalogUrl(currentFiction.getCatalogUrl());
                menuInfoState = 0;
                Message message1 = new Message();
                message1.what = whatMenuInfo;
                uiHandler.sendMessageDelayed(message1, 20000);
                webView.loadUrl(currentFiction.getCatalogUrl());
                break;
            }
            case 2131364417: {
                // Does nothing offline. The size shrinks by 2 down to 14: 16 becomes 14, while at
                // 14 the step to 12 is refused with a toast.
                if (!NetworkChecker.isOnline(context)) return;
                int sizeMinus = ReaderSettings.getInstance().getFontSize() - 2;
                if (sizeMinus < 14) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                    break;
                }
                setFontSize(sizeMinus);
                break;
            }
            // The read-aloud key: refused while read-aloud runs or before a page controller exists.
            case 2131364448:
                if (ReadAloudService.isRunning) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pageController == null) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                ViewUtils.setVisibility(readAloudLayout, View.VISIBLE);
                ViewUtils.setVisibility(autoPageText, View.GONE);
                handleMediaButton("mediaBtnPlay");
                break;
            case 2131364504:
                // Shows the correction feedback dialog for the current chapter URL, with the
                // window panning for the keyboard instead of resizing.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                FeedbackDialogs.showCorrection((Activity) context, currentFiction.getCurrentUrl());
                break;
            default:
                break;
        }
    }

    /**
     * A showing options dialog is dismissed and rebuilt, type 5, for the current chapter URL, so
     * it is laid out for the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Dialog dialog = optionsDialog;
        if (dialog != null && dialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
            OpenFileDialog.Builder builder = new OpenFileDialog.Builder(context);
            builder.setListener(this);
            builder.setUrl(currentFiction.getCurrentUrl());
            builder.setType(5);
            optionsDialog = builder.create();
            optionsDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558611, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistration happens only here while registration happens in onStart, so events keep
        // arriving while the fragment is stopped.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Moves the controller's current tab to position 0 on every change, then refreshes it when
        // shown or updates progress when hidden.
        controller.moveTab(controller.getCurrentTab(), 0);
        if (!hidden) {
            controller.refreshTab(controller.getCurrentTab());
        } else {
            controller.updateProgress();
        }
    }

    @Override
    public void onPause() {
        // Auto paging pauses with the fragment: the Timer stops and the dialog is shown. onResume
        // restarts the Timer if autoReading is still set.
        super.onPause();
        if (autoReading) {
            if (autoPageTimer != null) {
                autoPageTimer.cancel();
                autoPageTimer = null;
            }
            autoReadDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside reader mode, a visible fragment leaves the reader settings on resume unless
        // keepReaderSettings asks to keep them.
        if (!BrowserApplication.keepReaderSettings && isVisible() && !ReaderModeFlags.active) {
            BrowserSettings.exitReaderSettings(context);
        }
        if (autoReading && autoPageTimer == null) {
            startAutoPageTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(MessageEvent event) {
        // readAloudStart records the start offset and enables updates. readAloudNumber is applied
        // only after a start for the current utterance, since speakCurrentPage clears
        // aloudStarted. Missing keys default to 0.
        Bundle bundle = event.getData();
        String type = event.getAction();
        if (type.equals("readAloudStart")) {
            int start = bundle.getInt("readAloudStart", 0);
            aloudStarted = true;
            if (pageController != null) {
                pageController.setAloudStart(start);
            }
        } else if (type.equals("readAloudNumber")) {
            int number = bundle.getInt("readAloudNumber", 0);
            if (pageController != null && aloudStarted) {
                pageController.setAloudNumber(number);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // videoContainer is the flipper container's parent. The title bar needs the static
        // controller, so newInstance must already have run, and host.initialize comes last, after
        // every view is bound.
        flipperContainer = view.findViewById(2131364615);
        contentContainer = view.findViewById(2131362534);
        videoContainer = (RelativeLayout) flipperContainer.getParent();
        titleBar = new TitleBar(context, controller);
        titleBar.setProgress(100);
        addContentView(titleBar);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        bindCatalogueViews(view);
        host.initialize();
    }

    public void toggleReaderLayout(boolean show) {
        // Does nothing in reader mode, and animates readerLayout only if it was last asked to
        // show.
        if (ReaderModeFlags.active) {
            return;
        }
        if (controlsShown) {
            AnimUtils.animateVisibility(readerLayout, show);
        }
    }

    public void insertTitleText(String text) {
        titleBar.insertAtCursor(text);
    }

    public void showWebsiteTitle(Tab tab) {
        titleBar.showWebsiteMode();
    }

    /**
     * Enters reader mode. With first, it binds a controller to the tab's PageView and marks the
     * current slot as showing the reader when the index is in range. Both ways it reapplies
     * spacing, page animation and read-aloud controls, sets ReaderModeFlags.active and
     * pendingLoad, repaints, checks the bookmark, opens the menu and hides readerLayout. The outer
     * catch leaves any earlier steps applied if a later one fails.
     */
    public void initReader(boolean first) {
        try {
            if (first) {
                pageView = currentTab.getPageView();
                pageController = pageView.bindPageController(currentFiction, WebFragment.this, WebFragment.this);
            }
            pageView.setTouchListener(this);
            if (ReaderSettings.getInstance().getLineSpacing() == 1.8f) {
                setLineSpacing(1);
            } else if (ReaderSettings.getInstance().getLineSpacing() == 1.2f) {
                setLineSpacing(2);
            } else if (ReaderSettings.getInstance().getLineSpacing() == 0.6f) {
                setLineSpacing(3);
            } else {
                setLineSpacing(2);
            }
            setPageAnimation(ReaderSettings.getInstance().getPageAnimation());
            if (Build.VERSION.SDK_INT > 23) {
                if (ReadAloudService.isRunning) {
                    ViewUtils.setVisibility(readAloudLayout, View.VISIBLE);
                    ViewUtils.setVisibility(autoPageText, View.GONE);
                } else {
                    ViewUtils.setVisibility(readAloudLayout, View.GONE);
                    ViewUtils.setVisibility(autoPageText, View.VISIBLE);
                }
            }
            if (first && PrefUtils.getCurrentPosition(context) <= novelInfoList.size() - 1) {
                novelInfoList.get(PrefUtils.getCurrentPosition(context)).setShowNovel(true);
            }
            novelLayout.setVisibility(View.VISIBLE);
            if (BrowserApplication.hasSetting) {
                BrowserSettings.enterReaderSettings(context);
            }
            ReaderModeFlags.active = true;
            pendingLoad = true;
            refreshReaderTheme();
            String currentUrl = host.getCurrentTab().getUrl();
            String catalogUrl = getCatalogBaseUrl(currentUrl);
            if (bookmarkDao == null) initDatabase();
            try {
                bookmarked = bookmarkDao.isUrlSaved(catalogUrl);
                bookmarkText.setText(bookmarked ? "书签" : "加书签");
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateMenuVisibility(1);
            ReadingQuota.useQuota(context, 1);
            hideCatalogue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative or out-of-range positions are ignored.
     */
    public void removeNovelInfo(final int position) {
        try {
            if (novelInfoList == null || position < 0 || position > novelInfoList.size() - 1) return;
            novelInfoList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the current slot was showing the reader, this reselects the tab and rebuilds the reader
     * 500 ms later through whatReloadReader. An invalid slot index is caught and printed.
     */
    public void restoreNovelPage() {
        try {
            if (novelInfoList.get(PrefUtils.getCurrentPosition(context)).isShowNovel()) {
                host.getBrowserUi().selectTab(-1, false, true);
                uiHandler.sendEmptyMessageDelayed(whatReloadReader, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upAloudState(ReadAloudService.Status state) {
        // Receives the service status on the main thread and updates the play/pause, stop, speed
        // and auto-page controls.
        aloudStatus = state;
        switch (state) {
            case PAUSE:
                ViewUtils.setImage(playPauseIcon, 2131231589);
                ViewUtils.setVisibility(autoPageText, View.GONE);
                ViewUtils.setVisibility(readSpeedRecycler, View.INVISIBLE);
                ViewUtils.setVisibility(stopIcon, View.VISIBLE);
                break;
            case PLAY:
                ViewUtils.setImage(playPauseIcon, 2131231590);
                ViewUtils.setVisibility(autoPageText, View.GONE);
                ViewUtils.setVisibility(stopIcon, View.GONE);
                ViewUtils.setVisibility(readSpeedRecycler, View.VISIBLE);
                break;
            case NEXT:
                // If the page cannot be turned, read-aloud stops and a Timer retries every 300 ms
                // on uiHandler. Attempts run with cycleCount 0 to 10, 11 in all from 300 to 3300
                // ms, and the run at 3600 ms cancels. The first successful turn cancels the Timer
                // and speaks the new page.
                if (pageController == null) {
                    ReadAloudService.stop(getActivity());
                } else {
                    if (!pageController.nextPage()) {
                        ReadAloudService.stop(getActivity());
                        ViewUtils.setVisibility(readAloudLayout, View.GONE);
                        ViewUtils.setVisibility(autoPageText, View.VISIBLE);
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cycleCount > 10) {
                                            timer.cancel();
                                            cycleCount = 0;
                                            return;
                                        }
                                        cycleCount++;
                                        if (pageController.nextPage()) {
                                            timer.cancel();
                                            speakCurrentPage();
                                            cycleCount = 0;
                                        }
                                    }
                                });
                            }
                        }, 300, 300);
                    }
                }
                break;
            default:
                pageView.setCurrentOffset(0);
                pageView.invalidate();
                pageView.setCurrentOffset(-1);
                pageView.setCurrentOffset(1);
                pageView.invalidate();
                break;
        }
    }

    /**
     * Blocks automatic transcoding for the current tab's host, then closes without the dialog and
     * with full cleanup. A failure in the blocking step does not stop the close.
     */
    void exitReader() {
        try {
            AppConfig.setAutoTranscodeBlocked(context, CommonUtils.getHostKey(currentTab.getUrl()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeReader(false, true);
    }

    /**
     * Repaints the reader and catalogue controls for the current night mode and sort order, then
     * reapplies the saved theme. That is why it follows a drawer close or a day/night switch.
     */
    public void refreshReaderTheme() {
        tabCountText.setText("" + host.getTabManager().getTabCount());
        modeIcon.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        modeIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        modeText.setText(BrowserApplication.nightMode ? "夜间" : "日间");
        themeOneButton.setBackgroundResource(BrowserApplication.nightMode ? 2131231203 : 2131231202);
        themeTwoButton.setBackgroundResource(BrowserApplication.nightMode ? 2131231206 : 2131231205);
        themeThreeButton.setBackgroundResource(BrowserApplication.nightMode ? 2131231208 : 2131231207);
        themeFourButton.setBackgroundResource(BrowserApplication.nightMode ? 2131231210 : 2131231209);
        navLine.setBackgroundResource(BrowserApplication.nightMode ? 2131099737 : R.color.color_E8E3DA);
        backWebText.setTextColor(context.getResources()
                .getColor(BrowserApplication.nightMode ? 2131100058 : R.color.tv_title_color));
        chapterNavText.setTextColor(context.getResources()
                .getColor(BrowserApplication.nightMode ? 2131100058 : R.color.tv_title_color));
        backWebText.setBackgroundResource(BrowserApplication.nightMode
                ? R.drawable.shape_chapterweb_back_night
                : R.drawable.shape_chapterweb_back);
        chapterNavText.setBackgroundResource(!BrowserApplication.nightMode ? R.drawable.shape_chapterweb_back
                : R.drawable.shape_chapterweb_back_night);
        chapterText.setTextColor(context.getResources()
                .getColor(BrowserApplication.nightMode ? R.color.fiction_frame_tx1_n
                        : R.color.tv_title_color));
        chapterSortText.setTextColor(context.getResources()
                .getColor(!BrowserApplication.nightMode ? R.color.tv_title_color : 2131100058));
        if (!catalogueAscending) {
            ViewUtils.setImage(chapterSortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_reverse
                    : R.drawable.read_catalogue_day_reverse);
        } else {
            ViewUtils.setImage(chapterSortIcon, BrowserApplication.nightMode ? R.drawable.read_catalogue_night_positive
                    : R.drawable.read_catalogue_day_positive);
        }
        applyThemeMode(ReaderSettings.getInstance().getThemeIndex());
        applyCatalogueTextColor();
    }

    public void clearTitleInput() {
        titleBar.clearInputFocus();
    }

    /**
     * With showDialog it only asks through the bookmark dialog, which may call exitReader later.
     * Otherwise it tears down: it clears the catalogue and closes the drawer. With flag it also
     * resets the current slot and the tab's fiction and leaves reader settings. Both ways it hides
     * the reader and clears ReaderModeFlags.active.
     */
    public void closeReader(boolean showDialog, boolean flag) {
        if (autoPageTimer != null) {
            autoPageTimer.cancel();
            autoPageTimer = null;
            autoReading = false;
        }
        if (showDialog) {
            showBookmarkDialog();
        } else {
            if (catalogueAdapter != null) catalogueAdapter.clear();
            if (catalogueDrawer.isDrawerOpen(Gravity.LEFT)) {
                catalogueDrawer.closeDrawer(Gravity.LEFT);
            }
            if (currentTab != null && flag && PrefUtils.getCurrentPosition(context) <= novelInfoList.size() - 1) {
                novelInfoList.get(PrefUtils.getCurrentPosition(context)).setShowNovel(false);
                currentTab.resetFiction();
                onNovelClosed();
            }
            novelLayout.setVisibility(View.GONE);
            BrowserUtils.setStatusBarBlack((Activity) context);
            contentLayout.setBackgroundResource(R.color.white);
            bookmarked = false;
            ReaderModeFlags.active = false;
            if (loadRetry) {
                loadRetry = false;
            }
            if (BrowserApplication.hasSetting && flag) {
                BrowserSettings.exitReaderSettings(context);
            }
            uiHandler.removeMessages(whatBannerStep);
            // Runs after the reader flag is cleared, because showControls returns early in reader
            // mode; it restarts the banner.
            showControls();
            host.getBrowserUi().dismissDialogs();
            catalogueAdapter.clear();
            // After closing, a feedback prompt is offered; accepting it opens the feedback screen
            // with the current chapter URL.
            FeedbackDialogs.showFeedback((Activity) context, "", 4, new FeedbackDialogs.Callback() {
                @Override
                public void onFeedback() {
                    Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                    intent.putExtra("recentlyurl", currentFiction.getCurrentUrl());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * A bookmarked book with skipExitDialog set exits at once. Otherwise the dialog text depends
     * on bookmarked: confirming saves a bookmark if the book has none yet and keeps reading, while
     * cancelling stops read-aloud and exits.
     */
    public void showBookmarkDialog() {
        if (bookmarked && BrowserApplication.skipExitDialog) {
            exitReader();
        } else {
            if (bookmarked) {
                fictionDialog.setMessage(context.getString(R.string.fiction_dialog_tv1));
                fictionDialog.setConfirmText(context.getString(R.string.fiction_dialog_ok1), BrowserApplication.nightMode);
            } else {
                fictionDialog.setMessage(context.getString(R.string.fiction_dialog_tv2));
                fictionDialog.setConfirmText(context.getString(R.string.fiction_dialog_ok2), BrowserApplication.nightMode);
            }
            fictionDialog.setListener(new FictionDialog.Listener() {
                @Override
                public void onConfirm() {
                    if (!bookmarked) {
                        saveBookmark();
                        if (bookmarked) {
                            Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                            bookmarkText.setText("书签");
                        }
                    }
                    fictionDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    if (ReadAloudService.isRunning) {
                        ReadAloudService.stop(getActivity());
                    }

                    ViewUtils.setVisibility(loadingOverlay, View.GONE);
                    exitReader();
                    fictionDialog.dismiss();
                }
            });
            fictionDialog.show();
            updateMenuVisibility(1);
        }
    }

    public void setTitleLabel(String title) {
        titleBar.setUrlTitle(title);
    }

    /**
     * Appends a slot for a new tab; every lookup outside removeNovelInfo uses
     * PrefUtils.getCurrentPosition as its index.
     */
    public void addNovelInfo() {
        novelInfoList.add(new NovelTextInfo(0, false));
    }

    public void showHomeTitle() {
        titleBar.setMode(TitleEnum.HOME);
    }

    public void onNovelClosed() {
    }

    @Override
    public void onPageIndex(int pageIndex) {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageEnd() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Registered on the hidden catalogue WebView under the name toApp.
     */
    class JsBridge {
        @SuppressWarnings("unused")
        public void reloadNextChapter() {
            currentTab.reloadNextChapter();
        }

        @SuppressWarnings("unused")
        public void sendTranscodeWordless(String url) {
            try {
                HttpRequestSender.sendRequest(context, CommonUtils.baseUrl + "transcodewordless?url=" + URLEncoder.encode(url, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The injected script calls this on the WebView's JavaScript thread, so it posts to
         * uiHandler. There the state moves from 0 to 1 for a timely reply or stays 2 if the
         * timeout fired first. The message is then dispatched synchronously, so the handler sees
         * that state before anything else runs.
         */
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void setMenuInfo(final String obj) {
            final Message message = new Message();
            message.obj = obj;
            message.what = whatMenuInfo;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    menuInfoState = (menuInfoState == 0 ? 1 : 2);
                    uiHandler.dispatchMessage(message);
                }
            });
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void loadNextpage() {
        }
    }
}
