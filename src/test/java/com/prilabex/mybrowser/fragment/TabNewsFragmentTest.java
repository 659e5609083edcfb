/*
 * Robolectric tests for the news feed RecyclerView under the home grid. Each test launches the app
 * through StartApp, then polls the main looper until the adapter holds the wanted number of rows.
 * It then drives the list and checks the requests StandInServer recorded under the news-list path.
 * The first test expects page one to be asked for first and a tap on the first row to load an http
 * address in the current tab. The second scrolls to the end for page two, then fires the refresh
 * listener and expects page one again.
 */
package com.prilabex.mybrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;

import org.junit.Test;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Request;
import standin.StandInServer;

/** The news feed under the home grid fills from the news server, pages on and refreshes, and a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class TabNewsFragmentTest {

    @Test
    public void feedFillsFromTheServerAndOpensATappedArticle() throws Exception {
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        RecyclerView feed = activity.findViewById(R.id.waterfall_rv);
        // Polls up to 300 times, 20 ms apart, which gives about six seconds. Each round idles the
        // main looper so posted adapter updates run, and the null check covers the adapter not yet
        // being set.
        for (int i = 0; i < 300 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feed.getAdapter().getItemCount() >= 2);
        // The first recorded request must carry Pnum "1"; a missing Pnum reads as an empty string
        // and fails the check.
        assertTrue(StandInServer.received("getnewslistforsafebrowserv2").get(0).get("Pnum", "").equals("1"));

        // Measuring and laying out at 1080 by 1920 creates the view holders, without which
        // findViewHolderForAdapterPosition returns null.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(ui.getCurrentTab().getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith("http"));
    }

    @Test
    public void scrollingToTheEndBringsTheNextPageAndPullingRefreshesPageOne() throws Exception {
        BrowserActivity activity = StartApp.launch();
        RecyclerView feed = activity.findViewById(R.id.waterfall_rv);
        waitForItems(feed, 11);  // ten news and the footer row
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        // A large fling followed by stopScroll leaves the list at its end, so the next page is
        // asked for. The 21 rows are twenty news and the footer.
        feed.fling(0, 20000);
        feed.stopScroll();
        waitForItems(feed, 21);
        List<Request> asked = StandInServer.received("getnewslistforsafebrowserv2");
        assertEquals("2", asked.get(asked.size() - 1).get("Pnum", ""));

        SwipeRefreshLayout pull = activity.findViewById(R.id.swipe_refresh_layout);
        pull.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is called directly on the private mListener. The feed must then reload page one and
        // clear the spinner.
        StartApp.<SwipeRefreshLayout.OnRefreshListener>field(pull, "mListener").onRefresh();
        waitForItems(feed, 11);
        asked = StandInServer.received("getnewslistforsafebrowserv2");
        assertEquals("1", asked.get(asked.size() - 1).get("Pnum", ""));
        assertFalse(pull.isRefreshing());
    }

    private static void waitForItems(RecyclerView feed, int count) throws Exception {
        // Waits for an exact count, so after a refresh it waits for the list to drop back to 11.
        // The final assertion reports whatever count was reached when the wait ran out.
        for (int i = 0; i < 300 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, feed.getAdapter().getItemCount());
    }
}
