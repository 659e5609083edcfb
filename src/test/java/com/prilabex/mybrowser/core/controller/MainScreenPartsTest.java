package com.prilabex.mybrowser.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.view.HistoryView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Request;
import standin.StandInServer;

/** Parts of the main screen's jobs J2, J3, J10, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPartsTest {

    private BrowserActivity activity;
    private Controller controller;

    @Before
    public void start() throws Exception {
        activity = StartApp.launch();
        controller = StartApp.field(activity, "mController");
    }

    private String type(String text) {
        EditText url = activity.findViewById(R.id.url);
        url.setText(text);
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        return shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    /** J2: with a page in the history, typing part of its address in the search screen lists it; a tap opens it. */
    @Test
    public void typedAddressListsHistoryAndOpensPick() {
        type("www.example.com/a");
        controller.closeCurrentTab();
        type("www.example.com/b");
        activity.findViewById(R.id.url2).requestFocus();
        ((EditText) activity.findViewById(R.id.url)).setText("example.com/a");
        ViewGroup root = activity.findViewById(R.id.core_root_layout);
        assertTrue(root.getChildAt(0) instanceof HistoryView);
        ListView list = root.findViewById(R.id.lv_history);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("http://www.example.com/a", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, root.getVisibility());
    }

    /** J3: reload shows the progress bar, which follows the page's progress and goes at its end (stop gives way to reload); forward returns from the home page. */
    @Test
    public void progressBarFollowsThePageAndForwardReturns() throws Exception {
        type("www.example.com/a");
        WebView web = controller.getCurrentTab().getWebView();
        activity.findViewById(R.id.reload).performClick();
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.com/a", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        View bar = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(60, (int) StartApp.field(bar, "progress"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.example.com/a");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reload).getVisibility());

        activity.findViewById(R.id.bottom_back).performClick();
        assertTrue(controller.getCurrentTab().isNewTabPage());
        activity.findViewById(R.id.bottom_menu).performClick();
        activity.findViewById(R.id.menu_item_forward).performClick();
        assertEquals("http://www.example.com/a", controller.getCurrentTab().getUrl());
    }

    private static List<Request> libraryReports() {
        return StandInServer.received("service.vendor.example/report").stream()
                .filter(r -> "sofiledownloaderror".equals(r.fields.get("action"))).collect(Collectors.toList());
    }

    /** J10: the engine library is fetched for the device's ABI; its md5 is not the one the code expects, so each start tries three times, reports it and installs nothing. */
    @Test
    public void adblockLibraryWithWrongMd5IsReportedNotInstalled() throws Exception {
        for (int i = 0; i < 150 && (libraryReports().isEmpty() || 3 * libraryReports().size() != StandInServer.received("abp.vendor.example/so/").size()); i++) {
            Thread.sleep(100);
        }
        assertEquals(3 * libraryReports().size(), StandInServer.received("abp.vendor.example/so/").size());
        assertTrue(libraryReports().stream().allMatch(r -> "下载失败".equals(r.fields.get("errormessage"))));
        assertEquals(0, activity.getDir("libs", 0).list().length);
    }
}
