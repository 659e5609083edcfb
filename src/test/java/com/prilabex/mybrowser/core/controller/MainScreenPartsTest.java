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
import com.prilabex.mybrowser.view.NewSearchScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
}
