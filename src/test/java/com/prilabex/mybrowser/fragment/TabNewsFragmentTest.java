package com.prilabex.mybrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** J41: the news feed under the home grid fills from the news server, and a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class TabNewsFragmentTest {

    @Test
    public void feedFillsFromTheServerAndOpensATappedArticle() throws Exception {
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        RecyclerView feed = activity.findViewById(R.id.waterfall_rv);
        for (int i = 0; i < 300 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feed.getAdapter().getItemCount() >= 2);
        assertTrue(StandInServer.received("getnewslistforsafebrowserv2").get(0).get("Pnum", "").equals("1"));

        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(ui.getCurrentTab().getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith("http"));
    }
}
