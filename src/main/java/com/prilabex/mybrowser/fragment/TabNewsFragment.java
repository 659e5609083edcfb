/*
 * Shows a paged news feed in a swipe-to-refresh RecyclerView and mixes in native express ads from
 * two SDKs (TTAdNative and NativeExpressAD). loadNews builds a page URL, and the HTTP callbacks
 * parse the JSON with Gson and post message 100 to uiHandler. The handler then either shows the
 * page at once or polls every 30 ms until all ad sources report loaded or a 2-second budget,
 * measured from the request, runs out. Message 600 appends the page to newsList, which is the list
 * the adapter was built on, and mergeAds orders the queued ads and hands the cumulative
 * displayedAds to the adapter. Scrolling near the end or pulling to refresh calls loadMore, which
 * requests the next page and, depending on the configured load mode, another ad batch.
 */
package com.prilabex.mybrowser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.tormetra.publiccode.bean.NewsBean;
import com.tormetra.publiccode.dgAd.ParadigmAPIUtil;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.AdConfigUtil;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.AppConfigUtil;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.CsjAdManagerUtil;
import com.tormetra.publiccode.util.DeviceInfoUtil;
import com.tormetra.publiccode.util.MyCompanyDataReportUtil;
import com.tormetra.publiccode.util.ConfigUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.prilabex.mybrowser.adapter.RecyclerTabAdapter;
import com.prilabex.mybrowser.utils.DisplayUtil;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.tormetra.publiccode.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.prilabex.mybrowser.R;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 【消息流】
 */
public class TabNewsFragment extends StatisticFragment {

    /**
     * Column widths in pixels, derived from the shorter screen side in onCreateView and passed to
     * the adapter with the news list.
     */
    int threeColumnWidth;
    int fourColumnWidth;
    RecyclerTabAdapter adapter;
    private Context attachedActivity;
    // 服务端返回的新闻数据
    private ArrayList<NewsBean> newsList = new ArrayList<>();
    // 备份的新闻数据
    private ArrayList<NewsBean> backupNewsList = new ArrayList<>();
    private boolean loadFinished = false;
    /**
     * Guards scroll-triggered loading. The scroll listener calls loadMore only while this is
     * false. loadMore sets it true, and a shown page (message 600) or exhausted retries set it
     * false again.
     */
    boolean hasMore = true;
    // 网络请求失败重试次数
    private int retryCount = 0;
    String extraParam = "";
    /**
     * Page URL template used only when typeId is 38; the %s receives pageNumber.
     */
    private String newsListUrlTemplate =
            "https://service.168play.cn/video/getvideolisttobrowser?index=%s&size=10&typeid=1";
    /**
     * Next page to request. For typeId 38, loadNews formats it and then increments it; for other
     * types, buildNewsUrl rewrites it. Message 1100 decrements it before calling loadNews.
     */
    public int pageNumber = 1;
    private int pageSize = 10;
    // 新闻类别
    private String typeId = "0";
    private String listSeparator = "%2C";
    private String urlSuffix = "%2C0)&rnd=";
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onAttach only when the activity implements UrlLoadListener; item clicks pass it the
     * URL to open.
     */
    private HomeFragment.UrlLoadListener newsOpenListener;
    private int lastVisiblePosition;
    //---广告相关开始---
    // 广告是否正在加载(true加载中，false加载完毕)
    private boolean adsLoading;
    private boolean networkAvailable;
    // 计时器
    private int elapsedTime;
    // 新闻是否已在等待广告超时后显示
    private boolean timedOut = false;
    /**
     * Set by loadAds and cleared by the next page in message 100, so only the first page after an
     * ad request waits for ads.
     */
    private boolean waitingForAds = false;
    // 穿山甲广告Api
    private TTAdNative ttAdNative;
    // 穿山甲返回的图片广告队列
    private List<TTNativeExpressAd> ttAdsPending = new ArrayList<>();
    // 广点通返回的广告队列
    private List<NativeExpressADView> gdtAds = new ArrayList<>();
    // 穿山甲返回的express广告队列
    private List<TTNativeExpressAd> ttAds = new ArrayList<>();
    // 已经显示的广告队列
    private List displayedAds = new ArrayList<>();
    // 各渠道广告是否已加载完成
    private boolean gdtLoaded = false;
    private boolean ttImageLoaded = false;
    private boolean ttExpressLoaded = false;
    // 新闻和广告合并后的集合
    private ArrayList mergedList = new ArrayList<>();
    /**
     * Set in loadNews and onNewsResponse; their difference is subtracted from the 2000 ms wait in
     * message 100.
     */
    private long requestStartTime = 0;
    private long responseTime = 0;
    /**
     * Read once in onCreateView. When false, loadNews still advances the page counter but sends no
     * request.
     */
    private boolean newsEnabled = false;
    /**
     * Set by pull-to-refresh so that the next shown page, or the final retry failure, stops the
     * refresh spinner.
     */
    private boolean refreshRequested = false;
    //---广告相关结束---

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: // 解析新闻成功
                    // Drops the page if there is no context or its activity is finishing.
                    if (context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    Collection<? extends NewsBean> tempNewsList = (Collection<? extends NewsBean>) msg.obj;
                    if (waitingForAds) {
                        waitingForAds = false;
                        // The wait budget is 2 s from the request. Example: a response after 600
                        // ms leaves 1400 ms. The timer ticks every 30 ms starting at 0, so
                        // elapsedTime reaches 1410 on the 47th tick and the page is shown without
                        // waiting any longer for ads.
                        final long remainingMs = 2000 - (responseTime - requestStartTime);
                        if (remainingMs <= 0) { // 新闻请求已用完2秒的等待时间，直接发送新闻不等待广告
                            sendNewsMessage(true, tempNewsList);
                        } else {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Each tick clears timedOut; message 600 sets it again from
                                    // the bundle when the page is shown.
                                    timedOut = false;
                                    elapsedTime += 30;
                                    // 剩余等待时间用完，给出超时信号
                                    if (elapsedTime > remainingMs) {
                                        // The budget is spent. The timer stops and the counter
                                        // resets for the next page, and the page is flagged as
                                        // timed out so that ads arriving later are merged through
                                        // message 601.
                                        cancel();
                                        timer.cancel();
                                        elapsedTime = 0;
                                        // 超时，只显示新闻不显示广告
                                        sendNewsMessage(true, tempNewsList);
                                    } else {
                                        // 没有超时，所有广告都已加载完成
                                        if (gdtLoaded && ttImageLoaded && ttExpressLoaded) {
                                            // Disabled sources were already marked loaded in
                                            // loadAds, so this waits only on enabled ones. The
                                            // page goes out unflagged, so mergeAds places the ads
                                            // with it.
                                            cancel();
                                            timer.cancel();
                                            // 停止计时，新闻和广告一起显示
                                            sendNewsMessage(false, tempNewsList);
                                            elapsedTime = 0;
                                        }
                                    }
                                }
                            }, 0, 30);
                        }
                    } else {
                        // No ad request is pending for this page, so it is shown immediately.
                        sendNewsMessage(true, tempNewsList);
                    }
                    break;

                case 1100: // 重试新闻请求
                    // Re-sends the same request for the same page.
                    pageNumber--;
                    loadNews();
                    break;

                case 600: // 展示新闻和已经渲染的广告
                    if (refreshRequested) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    refreshRequested = false;
                    Bundle bundle = (Bundle) msg.obj;
                    // newsList is the same list the adapter was built on, so appending here adds
                    // the page to the feed.
                    newsList.addAll(bundle.getParcelableArrayList("tempNewsList"));
                    // Reopens scroll-triggered loading for the following page.
                    hasMore = false;
                    // Remembered so that ads arriving after the page was shown are merged
                    // separately through notifyAdsReady.
                    timedOut = bundle.getBoolean("isTimeOut");
                    // Merges whatever ads are queued at this moment, which may be none.
                    mergeAds();
                    break;

                case 601: // 展示广告
                    // Late ads are merged and appended to the ads already handed to the adapter.
                    mergeAds();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化View解析
        View view = inflater.inflate(R.layout.fragment_tab_news, container, false);
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Uses the shorter side so the widths stay the same in landscape. Example: on a 1080 px
        // side where dpToPx(46) gives 138, (1080-138)/4 = 235 px and /3 = 314 px, using integer
        // division.
        int screenWidth = display.getWidth();
        if (screenWidth > display.getHeight()) {
            screenWidth = display.getHeight();
        }

        fourColumnWidth = (screenWidth - BrowserUtils.dpToPx(46)) / 4;
        threeColumnWidth = (screenWidth - BrowserUtils.dpToPx(46)) / 3;
        newsEnabled = DisplayUtil.isNewsEnabled(context);
        networkAvailable = NetworkChecker.isOnline(context);
        pageNumber = 1;
        // Views and adapter are set up before the first request, because the response path appends
        // to newsList and updates the adapter.
        initViews(view);
        loadNews();
        // Passing false makes loadAds read the ad configuration first. When online, it also arms
        // waitingForAds for the first page.
        loadAds(false);
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        attachedActivity = context;
        if (context instanceof HomeFragment.UrlLoadListener) {
            newsOpenListener = (HomeFragment.UrlLoadListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending retry, page and merge messages so that none of them touch views after
        // destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Releases each ad view that was handed to the adapter; items of any other type are left
        // alone.
        for (int i = 0; i < displayedAds.size(); i++) {
            Object loadAd = displayedAds.get(i);
            if (loadAd instanceof NativeExpressADView) {
                ((NativeExpressADView) loadAd).destroy();
            } else if (loadAd instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) loadAd).destroy();
            }
        }
    }

    /**
     * Renders each ad from a TTAdNative batch and attaches click reporting and a dislike toast,
     * then makes the batch the express queue that mergeAds reads.
     */
    private void renderCsjAds(List<TTNativeExpressAd> ad) {
        for (TTNativeExpressAd ttNativeExpressAd : ad) {
            //渲染广告
            ttNativeExpressAd.render();

            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // Click reporting depends on app config; the platform and ad type are appended
                    // to the configured click URL.
                    if (AppConfig.isClickReportEnabled(context)) {
                        HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "click") + "&adplatform=csj&adtype=信息流");
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });

            ttNativeExpressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    Toast.makeText(context, "感谢您的反馈，我们将为您带来更优质的广告体验", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Replaces the queue rather than appending to it; mergeAds clears it after each merge.
        ttAds = ad;
        // If the page was already shown because the wait timed out, this triggers message 601 so
        // these ads are merged straight away.
        notifyAdsReady();
        if (timedOut) {
            ttExpressLoaded = false;
        } else {
            ttExpressLoaded = true;
        }
    }

    // 三组广告按配置的位置交错
    private void interleaveThree(List ad) {
        // Lays out ad.size() groups of three. Each slot takes the source whose configured order
        // equals the slot number (1 to 3), falling back to ttAdsPending, and the group index is
        // i/3. Example: with gdtOrder 2, csjExpressOrder 1 and size 2, the result is ttAds[0],
        // gdtAds[0], ttAdsPending[0], ttAds[1], gdtAds[1], ttAdsPending[1]. Every source must hold
        // at least ad.size() items.
        for (int i = 0; i < ad.size() * 3; i++) {
            switch (i % 3) {
                case 0: // 每组第一个位置
                    if (AdConfigUtil.gdtOrder == 1) {
                        mergedList.add(i, gdtAds.get(i / 3));
                    } else if (AdConfigUtil.csjExpressOrder == 1) {
                        mergedList.add(i, ttAds.get(i / 3));
                    } else { // ttAdsPending
                        mergedList.add(i, ttAdsPending.get(i / 3));
                    }
                    break;
                case 1: // 每组第二个位置
                    if (AdConfigUtil.gdtOrder == 2) {
                        mergedList.add(i, gdtAds.get((i - 1) / 3));
                    } else if (AdConfigUtil.csjExpressOrder == 2) {
                        mergedList.add(i, ttAds.get((i - 1) / 3));
                    } else { // ttAdsPending
                        mergedList.add(i, ttAdsPending.get((i - 1) / 3));
                    }
                    break;
                case 2: // 每组第三个位置
                    if (AdConfigUtil.gdtOrder == 3) {
                        mergedList.add(i, gdtAds.get((i - 2) / 3));
                    } else if (AdConfigUtil.csjExpressOrder == 3) {
                        mergedList.add(i, ttAds.get((i - 2) / 3));
                    } else { // ttAdsPending
                        mergedList.add(i, ttAdsPending.get((i - 2) / 3));
                    }
                    break;
            }
        }
    }

    // a、b两个数组交错
    private void interleaveTwo(List a, List b, boolean reverse) {
        // 两个集合长度之和
        int total = a.size() + b.size();
        // 循环集合中的每个元素
        for (int i = 0; i < total; i++) {
            // 每增加两个元素就将其中的一个元素按照a、b这样交错的方式插入
            if (i % 2 == 0) {
                // Alternates the two lists, inserting from index 0; reverse true puts a first.
                // Example with a=[A1,A2] and b=[B1,B2]: true gives A1,B1,A2,B2, and false gives
                // B1,A1,B2,A2.
                if (reverse) {
                    mergedList.add(i, a.get(i / 2));
                } else {
                    mergedList.add(i, b.get(i / 2));
                }
            } else {
                if (reverse) {
                    mergedList.add(i, b.get((i - 1) / 2));
                } else {
                    mergedList.add(i, a.get((i - 1) / 2));
                }
            }
        }
    }

    // 广告集合填充至3个
    private List fillToThree(List list) {
        // Pads or trims to exactly three items by repeating the list. Example: [X,Y] becomes
        // [X,Y,X,Y] and is trimmed to [X,Y,X]; [X] becomes [X,X,X]; four items are copied once and
        // the last one is dropped. An empty list would never grow, and both callers return before
        // passing one.
        if (list.size() == 3) {
            return list;
        } else {
            List ad = new ArrayList();
            // 加到三个
            while (ad.size() < 3) {
                ad.addAll(list);
            }
            if (ad.size() > 3) {
                int len = ad.size() - 3;
                for (int j = 0; j < len; j++) {
                    ad.remove(ad.size() - 1);
                }
            }
            return ad;
        }
    }

    // 请求新闻
    private void loadNews() {
        // Picks the URL by typeId. Type 38 formats the template with pageNumber and then advances
        // it; any other type lets buildNewsUrl choose the page. The counter moves even when news
        // is disabled and no request goes out.
        String newsUrl;
        if ("38".equals(typeId)) {
            newsUrl = String.format(newsListUrlTemplate, pageNumber);
            pageNumber++;
        } else {
            newsUrl = buildNewsUrl(typeId);
        }
        if (!newsEnabled) {
            return;
        }
        newsUrl = newsUrl + "&shownews=1";
        // Start of the 2-second ad wait that message 100 measures.
        requestStartTime = System.currentTimeMillis();
        // Success goes to onNewsResponse and failure to onNewsError; both reach the views only
        // through uiHandler.
        HttpRequestSender.requestWithFallback(getContext(), newsUrl, s -> onNewsResponse(s), s -> onNewsError(s));
    }

    // 穿山甲信息流广告请求
    private void loadCsjAds() {
        // The ad client is created on first use. If the SDK manager is unavailable, the request is
        // skipped and no loaded flag is set.
        if (ttAdNative == null) {
            initAdNative();
        }
        if (ttAdNative == null) {
            return;
        }
        int adWidth;
        // A configured width in dp is converted to pixels; otherwise 330 is passed without
        // conversion.
        if (DisplayUtil.adWidthDp != 0) { // 获取配置的宽度
            adWidth = BrowserUtils.dpToPx(DisplayUtil.adWidthDp);
        } else { // 默认的广告宽度
            adWidth = 330;
        }
        // Asks for three express ads at the chosen width, with an express height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(context.getString(R.string.csj_messageid_news))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(adWidth, 0)
                .setAdCount(3)
                .build();

        //请求广告
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                String mError = "xxl_csj:" + message + "_" + code;
            }

            // 加载成功
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty batch returns without setting any loaded flag, so a page waiting on
                // this source is released only when the timer budget runs out.
                if (ads == null || ads.size() <= 0) { // 没有加载到广告
                    return;
                }
                renderCsjAds(fillToThree(ads));
            }
        });
    }

    // 广点通广告请求
    private void loadGdtAds() {
        // Same width rule as loadCsjAds, with the height left to the SDK through AUTO_HEIGHT.
        ADSize adSize;
        if (DisplayUtil.adWidthDp != 0) {
            adSize = new ADSize(BrowserUtils.dpToPx(DisplayUtil.adWidthDp), ADSize.AUTO_HEIGHT);
        } else {
            adSize = new ADSize(330, ADSize.AUTO_HEIGHT);
        }
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, context.getString(R.string.gdt_appid),
                new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError e) {
                String mError = "xxl_gdt:" + e.getErrorMsg() + "_" + e.getErrorCode();
            }

            // 广告加载成功
            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                if (ads == null || ads.size() <= 0) { // 没有加载到广告
                    return;
                }
                for (int i = 0; i < ads.size(); i++) {
                    ads.get(i).render();
                }
                // Queues exactly three views (see fillToThree), replacing the previous gdt queue.
                gdtAds = fillToThree(ads);
                notifyAdsReady();
                // Counts as loaded for the wait timer only if the page has not already been shown
                // after a timeout.
                if (timedOut) {
                    gdtLoaded = false;
                } else {
                    gdtLoaded = true;
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView arg0) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView arg0) {
            }

            @Override
            public void onADExposure(NativeExpressADView arg0) {
            }

            @Override
            public void onADClicked(NativeExpressADView arg0) {
                if (AppConfig.isClickReportEnabled(context)) {
                    HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "click") + "&adplatform=gdt&adtype=信息流");
                }
            }

            @Override
            public void onADClosed(NativeExpressADView arg0) {// 广告关闭的回调
            }

            @Override
            public void onADLeftApplication(NativeExpressADView arg0) {
                // 广告离开应用时的回调
            }
        }, context.getString(R.string.gdt_messageid_news));
        // 设置视频的自动播放方式
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Requests three ads; the results arrive in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(3); // 加载广告
    }

    // 初始化瀑布流
    private void initViews(View view) {
        // Starts empty; the adapter created below keeps a reference to this same list.
        newsList.clear();
        recyclerView = view.findViewById(R.id.waterfall_rv);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh so that message 600 or the final retry failure stops the
                // spinner.
                refreshRequested = true;
                // Old items are cleared and the adapter is notified before the request. For types
                // other than 38, the empty list also makes buildNewsUrl restart at page 1.
                newsList.clear();
                adapter.notifyDataSetChanged();
                loadFinished = false;
                loadMore();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // 初始化适配器
        adapter = new RecyclerTabAdapter(newsList, context, threeColumnWidth, fourColumnWidth, typeId);
        recyclerView.setAdapter(adapter);
        // 设置RecyclerView滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // There is nothing to page through until the first page has arrived.
                if (newsList.size() == 0) { // 没有新闻
                    return;
                }
                try {
                    // 接近列表底部时加载更多
                    if (!hasMore) {
                        // Loads the next page once the last visible item is within three of the
                        // end. Example: with 20 items (last index 19), item 16 visible triggers
                        // loadMore and item 15 does not. Exceptions here are printed and ignored.
                        int lastPosition = adapter.getItemCount() - 1;
                        RecyclerView.LayoutManager layoutManager = TabNewsFragment.this.recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                            if (lastPosition - lastVisiblePosition <= 3) {
                                loadMore();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 设置item点击事件
        adapter.setOnItemClickListener(new RecyclerTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (newsList.size() == 0) { // 没有新闻
                    return;
                }
                // Type 4 rows are not opened. For the others, the adapter maps the row position to
                // a news index before the item is fetched.
                int viewType = adapter.getItemViewType(position);
                if (viewType == 4) {
                    return;
                }
                int newPosition = adapter.getNewsPosition(position);
                NewsBean int_news = (NewsBean) adapter.getItem(newPosition);
                // 类型2打开来源地址
                if (viewType == 2) {
                    // Type 2 opens the source URL. Every other type opens the news URL and sends
                    // click reports, with extra reporting when abilitytype is 4.
                    newsOpenListener.loadUrl(int_news.getNewSourceUrl());
                } else {
                    newsOpenListener.loadUrl(int_news.getNewsurl());
                    BrowserUtils.logEventWithAppContext("HomeIKSClickAction");
                    if ("4".equals(int_news.getAbilitytype())) {
                        ParadigmAPIUtil.addNeedReportNews(context, "1_" + int_news.getDnewsid(), "rec_click", int_news.getRequestid(), 0, 0);
                        ParadigmAPIUtil.trackShow(context);
                        BrowserUtils.logEventWithAppContext("HomeDGClickAction");
                    }
                    MyCompanyDataReportUtil.addNeedReportNewsForMyCompany(typeId, int_news.getDnewsid(), "click", int_news.getIsvideo());
                    MyCompanyDataReportUtil.trackShow(context);
                }
            }
        });
    }

    //---广告合并开始---
    private void mergeAds() {
        // Chooses a layout based on which queues hold ads. A single source is copied in order, two
        // sources are interleaved with the lower configured order first, and three go through
        // mergeAllSources. With all queues empty, nothing is added.
        mergedList.clear();
        boolean gdt = false;
        boolean csjPending = false;
        boolean csjFormal = false;
        // 广点通有广告
        if (gdtAds.size() > 0) {
            gdt = true;
        }
        // 穿山甲Image有广告
        if (ttAdsPending.size() > 0) {
            csjPending = true;
        }
        // 穿山甲express有广告
        if (ttAds.size() > 0) {
            csjFormal = true;
        }
        if (gdt && !csjPending && !csjFormal) { // 加载到广点通的广告,但穿山甲都没加载到
            mergedList.addAll(gdtAds);
        } else if (csjPending && !gdt && !csjFormal) { // 加载到穿山甲Image广告,但广点通和穿山甲express都没加载到
            mergedList.addAll(ttAdsPending);
        } else if (csjFormal && !csjPending && !gdt) { // 加载到穿山甲express,但广点通和穿山甲Image都没加载到
            mergedList.addAll(ttAds);
        } else if (gdt && csjPending && !csjFormal) { // 加载到广点通广告和穿山甲Image广告,穿山甲express都没加载到
            // True when gdtOrder is the lower number, so gdt leads the pair; on a tie the other
            // source leads. Example: gdtOrder 1 and csjImageOrder 2 give true.
            boolean a = (AdConfigUtil.gdtOrder >= AdConfigUtil.csjImageOrder ? false : true);
            interleave(gdtAds, ttAdsPending, a);
        } else if (gdt && csjFormal && !csjPending) { // 加载到广点通广告和穿山甲express广告,穿山甲Image都没加载到
            boolean a = (AdConfigUtil.gdtOrder >= AdConfigUtil.csjExpressOrder ? false : true);
            interleave(gdtAds, ttAds, a);
        } else if (csjPending && csjFormal && !gdt) { // 加载到穿山甲Image广告和穿山甲express广告,广点通都没加载到
            boolean a = (AdConfigUtil.csjImageOrder >= AdConfigUtil.csjExpressOrder ? false : true);
            interleave(ttAdsPending, ttAds, a);
        } else if (gdt && csjPending && csjFormal) { // 加载到广点通广告,穿山甲Image广告,穿山甲express广告
            mergeAllSources();
        }
        // displayedAds collects every merged batch, so the adapter always receives all ads so far
        // and onDestroy can release them.
        displayedAds.addAll(mergedList);
        // The queues are emptied so the next batch is merged without repeats.
        gdtAds.clear();
        ttAdsPending.clear();
        ttAds.clear();
        if (adapter != null) {
            adapter.setAdList(displayedAds);
        }
        // Allows loadMore to request the next ad batch.
        adsLoading = false;
    }

    /**
     * With all three sources holding ads, the shortest list sets the number of three-slot groups.
     * If two lists tie for shortest while the third is longer, no branch matches and nothing is
     * added. Lists from fillToThree hold three items each, which reaches the equal-size branch.
     */
    private void mergeAllSources() {
        if (gdtAds.size() < ttAdsPending.size() && gdtAds.size() < ttAds.size()) { // gdt广告最少
            interleaveThree(gdtAds);
            List csjPending = ttAdsPending.subList(ttAdsPending.size() - gdtAds.size(), ttAdsPending.size());
            List csjFormal = ttAds.subList(ttAds.size() - gdtAds.size(), ttAds.size());
            boolean a = (AdConfigUtil.csjImageOrder >= AdConfigUtil.csjExpressOrder ? false : true);
            interleave(csjPending, csjFormal, a);
        } else if (ttAdsPending.size() < gdtAds.size() && ttAdsPending.size() < ttAds.size()) {
            // 穿山甲Image广告最少
            interleaveThree(ttAdsPending);
            List gdt = gdtAds.subList(gdtAds.size() - ttAdsPending.size(), gdtAds.size());
            List csjFormal = ttAds.subList(ttAds.size() - ttAdsPending.size(), ttAds.size());
            boolean a = (AdConfigUtil.gdtOrder >= AdConfigUtil.csjExpressOrder ? false : true);
            interleave(gdt, csjFormal, a);
        } else if (ttAds.size() < gdtAds.size() && ttAds.size() < ttAdsPending.size()) {
            // 穿山甲express广告最少
            interleaveThree(ttAds);
            List gdt = gdtAds.subList(gdtAds.size() - ttAds.size(), gdtAds.size());
            List csjPending = ttAdsPending.subList(ttAdsPending.size() - ttAds.size(), ttAdsPending.size());
            boolean a = (AdConfigUtil.gdtOrder >= AdConfigUtil.csjImageOrder ? false : true);
            interleave(gdt, csjPending, a);
        } else if (gdtAds.size() == ttAdsPending.size() && gdtAds.size() == ttAds.size()) {
            // 都一样
            interleaveThree(gdtAds);
        }
    }

    /**
     * Interleaves two queues, and true makes the first argument lead. When the first list is
     * longer, the lists are swapped for interleaveTwo and the flag is inverted, so the same source
     * still leads.
     */
    private void interleave(List gdt_csjPending, List csjFormal, boolean gdt_true_csj_false) {
        // 第一个集合较短
        if (gdt_csjPending.size() < csjFormal.size()) {
            interleaveTwo(gdt_csjPending, csjFormal, gdt_true_csj_false);
            List c = csjFormal.subList(csjFormal.size() - gdt_csjPending.size(), csjFormal.size());
            mergedList.addAll(c);
        } else if (gdt_csjPending.size() == csjFormal.size()) {
            // a和b长度相等
            interleaveTwo(gdt_csjPending, csjFormal, gdt_true_csj_false);
        } else {
            interleaveTwo(csjFormal, gdt_csjPending, !gdt_true_csj_false);
            List c = gdt_csjPending.subList(gdt_csjPending.size() - csjFormal.size(), gdt_csjPending.size());
            mergedList.addAll(c);
        }
    }
    //---广告合并结束---

    private void onNewsResponse(String response) {
        // Parses the body here and passes only the finished list to uiHandler as message 100.
        try {
            Gson gson = new Gson();
            List<NewsBean> newsBeans;
            // Type 38 wraps the items in a result array. If that array is missing, the response is
            // dropped with no retry and no message.
            if ("38".equals(typeId)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray arrayNews = jsonObject.optJSONArray("result");
                if (arrayNews == null) {
                    return;
                }
                newsBeans = gson.fromJson(arrayNews.toString(), new ArrayNewsTypeToken(TabNewsFragment.this).getType());
            } else {
                // Other types return a bare JSON array, and each item's miniimg value is parsed
                // again into its own list.
                newsBeans = gson.fromJson(response, new NewsListTypeToken(TabNewsFragment.this).getType());
                for (int i = 0; i < newsBeans.size(); i++) {
                    List<NewsBean.MiniimgBean> mList = gson.fromJson(newsBeans.get(i).getMiniimg(), new MiniimgListTypeToken(TabNewsFragment.this).getType());
                    newsBeans.get(i).setMiniimgList(mList);
                }
                BrowserUtils.logEventWithAppContext("HomeIKSRequestSuccess");
            }
            // End of the request time that is set against the 2-second ad wait.
            responseTime = System.currentTimeMillis();
            Message message = uiHandler.obtainMessage();
            message.obj = newsBeans;
            message.what = 100;
            uiHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including malformed JSON, takes the same retry path as a network
            // error.
            onNewsError(String.valueOf(e));
        }
    }

    private void onNewsError(String error) {
        // Allows up to 10 retries, each sent as message 1100 after 500 ms.
        if (retryCount < 10) {
            uiHandler.sendEmptyMessageDelayed(1100, 500);
            retryCount++;
        } else {
            // Gives up after the last retry. hasMore false lets a later scroll try again, and a
            // pending refresh spinner is stopped through the handler so the view is touched on its
            // thread.
            hasMore = false;
            loadFinished = false;
            if (refreshRequested) {
                refreshRequested = false;
                uiHandler.post(() -> swipeRefreshLayout.setRefreshing(false));
            }
        }
    }

    private void loadAds(boolean loadMore) {
        // When offline, nothing is requested and waitingForAds keeps its previous value.
        networkAvailable = NetworkChecker.isOnline(context);
        if (!networkAvailable) {
            return;
        }
        // Resets the wait state for the next page. Each disabled source is marked loaded below, so
        // the wait timer waits only on enabled ones.
        waitingForAds = true;
        timedOut = false;
        gdtLoaded = false;
        ttExpressLoaded = false;
        ttImageLoaded = false;
        if (!loadMore) { // 首次加载
            AdConfigUtil.loadConfig(context);
        }
        // The enable flags and orders come from the configuration, which is loaded only on the
        // first call; later batches reuse it.
        if (AdConfigUtil.gdtEnabled) {
            loadGdtAds();
        } else {
            gdtLoaded = true;
        }
        if (AdConfigUtil.csjImageEnabled) {
            loadCsjAds();
        } else {
            ttImageLoaded = true;
        }
        if (AdConfigUtil.csjExpressEnabled) {
            loadCsjAds();
        } else {
            ttExpressLoaded = true;
        }
    }

    private void initAdNative() {
        // Leaves ttAdNative null when the shared manager is missing, which loadCsjAds checks for.
        TTAdManager adManager = CsjAdManagerUtil.getAdManager();
        if (adManager == null) {
            return;
        }
        ttAdNative = adManager.createAdNative(context);
    }

    // 加载更多
    private void loadMore() {
        // Blocks further scroll-triggered calls until this page arrives.
        hasMore = true;
        loadNews();
        // Load mode 1 requests ads with every page unless a batch is already in flight. Mode 2 or
        // higher waits until the adapter's ad index for its last item reaches two thirds of the
        // ads shown. Example: 6 shown ads give a threshold of 4, and 3 give 2 by integer division.
        // Other modes request no ads here.
        int priority = AdConfigUtil.getLoadMode(false, false);
        if (priority == 1) {
            if (!adsLoading) {
                adsLoading = true;
                loadAds(true); // 请求广告
            }
        } else if (priority >= 2) {
            int listIndex = adapter.getAdIndex(adapter.getItemCount() - 1);
            if (listIndex >= displayedAds.size() * 2 / 3 && !adsLoading) {
                adsLoading = true;
                loadAds(true);
            }
        }
    }

    private void sendNewsMessage(boolean isTimeOut, Collection<? extends NewsBean> temp) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTimeOut", isTimeOut);
        // Gson builds an ArrayList for a List type, which this cast relies on; message 600 reads
        // the list back under the same key.
        bundle.putParcelableArrayList("tempNewsList", (ArrayList) temp);
        Message message = uiHandler.obtainMessage();
        message.what = 600;
        message.obj = bundle;
        uiHandler.sendMessage(message);
    }

    //广告请求完成
    private void notifyAdsReady() {
        // Acts only after a timeout; otherwise the waiting timer picks up the loaded flags itself.
        if (timedOut) { // 新闻已先行显示，广告到达后单独展示
            uiHandler.sendEmptyMessage(601);
        }
    }

    public String buildNewsUrl(String typeId) {
        // Uses page 1 when the feed is empty (first load or after a refresh), otherwise one past
        // the current page, and stores the result back in pageNumber. Example: pageNumber 3 with
        // items shown gives 4.
        int page = 1;
        if (newsList.size() > 0) {
            page = pageNumber + 1;
        }
        pageNumber = page;

        // Each request carries device identifiers, the page with size 10, the type, a new
        // 6-character random string and the ld value from app config.
        return "https://service.168play.cn/service/getnewslistforsafebrowserv2"
                + "?mac=" + CommonUtils.getMac(context)
                + "&device=" + CommonUtils.getDeviceId(context)
                + "&Pnum=" + pageNumber
                + "&Size=10&typeId=" + typeId
                + "&rnd=" + DeviceInfoUtil.getRandomString(6)
                + "&ld=" + AppConfigUtil.getLd(context);
    }
}
