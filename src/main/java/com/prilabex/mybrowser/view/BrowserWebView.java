/*
 * Extends the ad-blocking WebView so it acts as a nested scrolling child, forwarding every
 * nested-scroll call to one lazily built NestedScrollingChildHelper. Touch handling stores the
 * last press position, offers vertical drags to the scrolling parent, spots two-finger pinches
 * while zooming is turned off, and detects taps while an element is being marked. When the
 * text-selection menu shows the text-assist item, it is replaced with the urlActionList titles.
 * Picking one runs page script that returns the selection through JsBridge to actionSelectListener
 * as (title, text). Pause, resume and reload also steer the current Jzvd player, and the
 * controller set by bindVideoController receives toolbar and custom-view requests.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import cn.jzvd.Jzvd;

import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.util.Analytics;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.callbacks.PairCallback;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.SettingsHelper;
import com.prilabex.mybrowser.webViewVideo.MyJzvdStd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

public class BrowserWebView extends AdblockWebView implements NestedScrollingChild {
    /**
     * Screen coordinates of the most recent ACTION_DOWN. They are static, so every instance shares
     * them; updateHit reads them.
     */
    public static float touchRawX;
    public static float touchRawY;
    /**
     * The action mode that customizeActionMode saw last, shared by all instances; finishActionMode
     * finishes it and then clears it.
     */
    static ActionMode currentActionMode;
    PairCallback actionSelectListener;
    /**
     * Titles that replace the selection menu. It is empty by default, so a replaced menu would
     * then have no items.
     */
    List<String> urlActionList = new ArrayList<>();
    private float touchX;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN. ACTION_UP uses it with startX to recognise
     * a tap while marking.
     */
    private long downTime;
    private float startX;
    /**
     * Set by destroy(); from then on both loadUrl overloads return without loading.
     */
    private boolean destroyed;
    private MyJzvdStd videoView;
    private ScrollChangedListener scrollListener;
    private RelativeLayout videoContainer;
    private BrowserController controller;
    /**
     * lastX is measured relative to the view, but lastY is a raw screen y, so dy in ACTION_MOVE is
     * in screen space.
     */
    private int lastX;
    private int lastY;
    private NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Scratch arrays reused by dispatchNestedPreScroll; index 0 is x and index 1 is y.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private Context context;
    private boolean isError = false;
    /**
     * -1 means no scale has been supplied; until setScaleNum is called, ACTION_UP never injects
     * the zoom script.
     */
    private float scaleNum = -1;
    /**
     * Positions of pointers 0 and 1 at the previous two-finger sample, first seeded on the second
     * finger's down event.
     */
    private float prevX0, prevY0, prevX1, prevY1;
    private boolean pinching = false;
    /**
     * Once set, no later pinch triggers another reload, because nothing in this class clears it.
     */
    private boolean zoomTriggered = false;
    /**
     * A pinch enables zooming only while this is true.
     */
    private boolean hasViewport = false;
    /**
     * The first nonzero measured height captured by the pre-draw listener.
     */
    private int cachedHeight;
    private boolean fullscreenTag = false;
    public BrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 获取当前选中的文本，连同菜单标题回调给 JSInterface
     */
    private void runSelectionCallback(String actionTitle) {
        // JSONObject.quote turns the title into an escaped JS string literal. The script uses the
        // first selection API the page supports and calls JSInterface.callback, which only works
        // after addJsInterface has run.
        evaluateJs("(function getSelectedText() {" +
                "var txt;" +
                "var title = " + JSONObject.quote(actionTitle) + ";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "JSInterface.callback(txt,title);" +
                "})()");
    }

    /**
     * NestedScroll设置
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        // Created on first use and enabled at once, so the dispatch methods work without a
        // separate setNestedScrollingEnabled call.
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }
        return this.scrollingChildHelper;
    }

    private boolean cacheMeasuredHeight() {
        // Zero means not measured yet, so each pre-draw tries again until layout gives a height.
        // Returning true lets the draw go ahead.
        if (cachedHeight == 0) {
            cachedHeight = getMeasuredHeight();
        }
        return true;
    }

    private void finishActionMode() {
        if (currentActionMode != null) {
            currentActionMode.finish();
            currentActionMode = null;
        }
    }

    public void adjustArea() {
        evaluateJs("adjustment_area()");
    }

    public void cancelMarkedElement() {
        evaluateJs("cancel_marked_element()");
        // Clearing the flag sends later ACTION_UP events back down the normal tap and scroll path.
        BrowserApplication.isMarkingElement = false;
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy(), so any loadUrl after this point, including
        // evaluateJs on older API levels, is ignored.
        destroyed = true;
        super.destroy();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean showContextMenuForChild(View child) {
        // Returning false turns down context-menu requests from child views.
        return false;
    }

    /**
     * Exposes the protected onDraw so callers can render the page into their own canvas.
     */
    public void drawContent(Canvas canvas) {
        onDraw(canvas);
    }

    public void sendGenruleElement() {
        evaluateJs("genrule_element()");
        BrowserApplication.isMarkingElement = false;
    }

    public boolean getFullscreenTag() {
        return fullscreenTag;
    }

    public void setFullscreenTag(boolean fullscreenTag) {
        this.fullscreenTag = fullscreenTag;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public MyJzvdStd getMyJzvdStd() {
        return videoView;
    }

    public void setMyJzvdStd(MyJzvdStd videoView) {
        this.videoView = videoView;
    }

    public void notifyControllerRefresh() {
        if (controller != null) {
            controller.showNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    /**
     * Called by onScrollChanged in reader mode to ask the controller to show its nested-scroll UI
     * again.
     */
    public void refresh() {
        BrowserWebView.this.notifyControllerRefresh();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    public void init(Context context1) {
        // The listener stays registered, but after the first nonzero height cacheMeasuredHeight no
        // longer changes anything.
        getViewTreeObserver().addOnPreDrawListener(() -> cacheMeasuredHeight());
        this.context = context1;

    }

    private boolean clicked = false;

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean hasNoVideoContainer() {
        if (videoContainer == null) {
            return true;
        } else {
            return false;
        }
    }

    public interface ScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    public void loadUrl(String url) {
        if (destroyed) return;

        super.loadUrl(url);
    }

    public void addJsInterface() {
        // Registered under the name "JSInterface", which is the name runSelectionCallback's script
        // calls.
        addJavascriptInterface(new JsBridge(this), "JSInterface");
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A non-null tag is the condition for this view to take part in video handling;
            // untagged views skip it.
            if (getTag() != null) {
                // Playback pauses only when the current video URL lacks "mp3". The
                // paused-by-WebView flag is set whenever the current player is a MyJzvdStd.
                if (Jzvd.CURRENT_JZVD.jzDataSource != null && !Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
                    MyJzvdStd.pausePlayback();
                }
                if (Jzvd.CURRENT_JZVD instanceof MyJzvdStd) {
                    ((MyJzvdStd) Jzvd.CURRENT_JZVD).setPausedByWebView(true);
                }
            }
        } catch (Exception e) {
            // If no player is current, reading Jzvd.CURRENT_JZVD throws and lands here, so the
            // pause simply does nothing.
            e.printStackTrace();
        }

    }

    /**
     * 对视频重新处理
     */
    @Override
    public void onResume() {
        try {
            // Kept in its own try so a failure in super.onResume still lets the video handling
            // below run.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getTag() != null) {
                // Playback resumes before the current-player check, whichever branch follows.
                MyJzvdStd.resumePlayback();
                // A null current player also fails instanceof, so this view is attached then.
                if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD instanceof MyJzvdStd) {
                    ((MyJzvdStd) Jzvd.CURRENT_JZVD).onWebViewResume();
                } else {
                    MyJzvdStd.attachToWebView(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对滚动进行处理编写
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // In reader mode, the page is pinned at the origin. super is skipped and the listener
        // is not told.
        if (ReaderModeFlags.active) {
            // View.scrollTo calls onScrollChanged again only when the position really changes, so
            // the nested call here returns without recursing.
            scrollTo(0, 0);
            refresh();
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // At the top of the page the current-tab flag is always set; the nested-scroll UI is also
        // shown unless hasSetting is true.
        if (getScrollY() == 0) {
            if (controller != null) {
                if (!BrowserApplication.hasSetting) {
                    controller.setNestedScrollVisible(true);
                    controller.setCurrentTabFlag(true);
                } else {
                    controller.setCurrentTabFlag(true);
                }
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are kept for updateHit and for the vertical-travel test on
                // ACTION_UP.
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                lastX = (int) event.getX();
                lastY = (int) event.getRawY();
                // Only the vertical axis is offered to the nested-scroll parent.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                startX = event.getX();
                downTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Runs only while the zoom preference is off. The viewport query returns
                // asynchronously, so this move still tests the previous hasViewport value.
                if (event.getPointerCount() == 2 && !PrefUtils.canZoom(context)) {
                    evaluateJs("toApp.setWebHasViewport(document.getElementsByName(\"viewport\").length>0)");
                    float newX0 = event.getX(0);
                    float newY0 = event.getY(0);
                    float newX1 = event.getX(1);
                    float newY1 = event.getY(1);
                    // Example: the previous fingers at (0,0) and (100,0) are 100 px apart and the
                    // new ones at (0,0) and (70,0) are 70 px apart. The 30 px shrink passes the 25
                    // px threshold, and both directions take the same action.
                    float oldDist = (float) Math.sqrt(Math.pow(prevX1 - prevX0, 2) + Math.pow(prevY1 - prevY0, 2));
                    float newDist = (float) Math.sqrt(Math.pow(newX1 - newX0, 2) + Math.pow(newY1 - newY0, 2));
                    if (oldDist - newDist >= 25f) {
                        if (!zoomTriggered && getScale() != -1) {
                            if (hasViewport) {
                                PrefUtils.setCanZoom(context, true);
                                zoomTriggered = true;
                                // After canZoom is saved, the page is replaced with its own URL so
                                // it loads again, and later pinches skip this block.
                                evaluateJs("location.replace(" + JSONObject.quote(getUrl()) + ")");
                            }
                        }
                    } else if (newDist - oldDist >= 25f) {
                        if (!zoomTriggered && getScale() != -1) {
                            if (hasViewport) {
                                PrefUtils.setCanZoom(context, true);
                                zoomTriggered = true;
                                evaluateJs("location.replace(" + JSONObject.quote(getUrl()) + ")");
                            }
                        }
                    }
                    prevX0 = newX0;
                    prevX1 = newX1;
                    prevY0 = newY0;
                    prevY1 = newY1;
                } else if (canScrollVertically(+15) && canScrollVertically(-15) || BrowserApplication.launchMode != 2) {
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getRawY();
                    int dx = lastX - moveX;
                    int dy = lastY - moveY;
                    lastY = moveY;
                    lastX = moveX;
                    if (!BrowserApplication.hasSetting) {
                        if (!pinching) {
                            if (dy != 0) {
                                // Only single-finger vertical moves, with hasSetting false, are
                                // offered to the parent before the WebView scrolls.
                                if (dispatchNestedPreScroll(dx, dy, scrollConsumed, scrollOffset)) {
                                    dy -= scrollConsumed[1];
                                }
                            }
                        }
                    }
                }
                break;
            // Matched against getAction(), so only pointer index 1 going down lands here, starting
            // a pinch from the two current positions.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    prevX0 = event.getX(0);
                    prevY0 = event.getY(0);
                    prevX1 = event.getX(1);
                    prevY1 = event.getY(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // While marking, a press under 200 ms that moves less than 15 px horizontally
                // sends the hit and consumes the event without calling super.
                if (BrowserApplication.isMarkingElement) {
                    long elapsedTime = Calendar.getInstance().getTimeInMillis() - downTime;
                    touchX = event.getX();
                    if (elapsedTime < 200 &&
                            Math.abs(touchX - startX) < 15) {
                        clicked = true;
                        updateHit();
                        return true;
                    }
                } else {
                    touchX = event.getX();
                    if (Math.abs(touchX - startX) < 15) {
                        clicked = true;
                    }
                    // Compares the raw y of the last move with the press y. Example: pressed at
                    // 400 and last moved at 380 gives 20 px, which ends the nested scroll and
                    // clears pinching; shorter gestures leave pinching set.
                    if (Math.abs((int) (lastY - touchRawY)) >= 15) {
                        stopNestedScroll();
                        if (pinching) {
                            // Example: screen width 1080 and a new scale of 2.0 give 1080 / 2.0 +
                            // 0.3 = 540.3, which replaces {zoomsize} in the zoom script.
                            if (scaleNum != -1 && Math.abs(scaleNum - getScale()) > 0.2) {
                                int screenWidth = PrefUtils.getScreenWidth(BrowserApplication.context);
                                scaleNum = getScale();
                                evaluateJs(SettingsHelper.getInstance(BrowserApplication.context).getZoomScript().replace("{zoomsize}", (screenWidth / scaleNum + 0.3) + ""));
                            }
                        }
                        pinching = false;
                    }
                }
                break;
        }
        // Every event except a consumed marking tap still reaches the WebView's own handling.
        return super.onTouchEvent(event);
    }

    public void evaluateJs(String js) {
        String url = "javascript:" + js;
        // Below Lollipop the script goes through loadUrl as a javascript: URL, so the destroyed
        // guard applies to it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            evaluateJavascript(url, null);
        } else {
            loadUrl(url);
        }
    }

    public void previewView(boolean preview) {
        evaluateJs("preview_view(" + preview + ")");
        String message = "previewView:  " + preview;
    }

    @Override
    public void reload() {
        super.reload();
        try {
            if (getTag() != null) {
                // A reload marks the current player as paused by the WebView, as onPause does.
                if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD instanceof MyJzvdStd) {
                    ((MyJzvdStd) Jzvd.CURRENT_JZVD).setPausedByWebView(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionSelectListener(PairCallback actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    public void setIsHasViewport(boolean hasViewport) {
        this.hasViewport = hasViewport;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    public void setScaleNum(float scaleNum) {
        this.scaleNum = scaleNum;
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    /**
     * 添加事件选择列表
     */
    public void setUrlActionList(List<String> urlActionList) {
        this.urlActionList = urlActionList;
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        super.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        super.setWebViewClient(webViewClient);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Both startActionMode overloads route through customizeActionMode, so floating and
        // primary selection menus get the same treatment.
        return customizeActionMode(super.startActionMode(callback, type));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return customizeActionMode(super.startActionMode(callback));
    }

    private ActionMode customizeActionMode(ActionMode mode) {
        // 3 means the menu is left as it is; 1 means the text-assist item was found and the menu
        // is rebuilt.
        int textReading = 3;
        if (mode != null) {
            MenuItem final_item = null;
            Menu menu = mode.getMenu();
            currentActionMode = mode;
            for (int i = 0; i < menu.size(); ++i) {
                // If several items match, the last one titled "复制" wins; its group, id and order
                // are reused for every custom item. Otherwise fixed ids are used, so clicks are
                // told apart by title alone.
                if (menu.getItem(i).toString().equals("复制"))
                    final_item = menu.getItem(i);
                if (menu.getItem(i).getItemId() == android.R.id.textAssist) {
                    textReading = 1;
                }
            }
            if (textReading == 1) {
                menu.clear();
                for (int i = 0; i < urlActionList.size(); ++i) {
                    try {
                        if (final_item == null) {
                            menu.add(34078857, 34078855, 0, urlActionList.get(i));
                        } else {
                            menu.add(final_item.getGroupId(), final_item.getItemId(), final_item.getOrder(), urlActionList.get(i));
                        }
                    } catch (Exception e) {
                        Analytics.reportError(context, e);
                    }
                }
            }
            for (int i = 0; i < menu.size(); ++i) {
                int finalType = textReading;
                int finalI = i;
                // Each item captures the mode flag and its own index. Returning false passes the
                // click on to the default handling.
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (finalType != 1)
                            return false;
                        // After the menu is rebuilt, this matches only a custom title equal to
                        // "复制", which then falls through to default handling.
                        if (menu.getItem(finalI).getTitle().equals("复制"))
                            return false;
                        // The chosen title travels with the selection to the JS bridge, and the
                        // menu is closed once the script has been queued.
                        runSelectionCallback((String) item.getTitle());
                        finishActionMode();
                        return true;
                    }
                });
            }
        }
        // Assigned even when mode is null, which clears any stored action mode.
        currentActionMode = mode;
        return mode;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    /**
     * Until this is called, hasNoVideoContainer returns true and every controller-dependent call
     * does nothing.
     */
    public void bindVideoController(RelativeLayout videoContainer1, BrowserController controller) {
        this.videoContainer = videoContainer1;
        this.controller = controller;
    }

    public void applyControllerState(boolean enabled) {
        if (controller != null) {
            controller.setNestedScrollVisible(enabled);
        }
    }

    /**
     * Skipped while hasSetting is true, matching the touch and scroll paths that leave the bar
     * alone in that state.
     */
    public void hideUiBar() {
        if (!BrowserApplication.hasSetting) {
            applyControllerState(false);
        }
    }

    public void showUiBar() {
        applyControllerState(true);
    }

    private class JsBridge {
        BrowserWebView webView;

        JsBridge(BrowserWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callback(String text, String title) {
            if (actionSelectListener != null) {
                actionSelectListener.onPair(title, text);
            }
        }
    }

    public void updateHit() {
        int[] positions = new int[2];
        getLocationOnScreen(positions);
        // The view's top on screen turns the raw y into a page-relative y, but x stays raw.
        // Example: top 200 and press y 500 send 300.
        int Y = positions[1];
        int h = getHeight();
        int w = getWidth();
        evaluateJs("update_hit(" + touchRawX + "," + (touchRawY - Y) + "," + h + "," + w + ");");
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) return;
        // Only this overload closes any custom view before loading.
        if (controller != null)
            controller.showCustomView(null);
        super.loadUrl(url, additionalHttpHeaders);
    }

}
