/*
 * Launches the browser under Robolectric and checks its first screen. It expects one open tab and
 * a visible home fragment whose shortcut grid has more than eight tiles. It also expects one of
 * the two address fields on screen and a shown BottomBar among the header layout's children.
 */
package com.prilabex.mybrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher leads to the main screen: title bar, bottom bar, and the first tab's home page with its grid. */
    @Test
    public void launcherShowsMainScreenWithHomePageInFirstTab() throws Exception {
        BrowserActivity activity = StartApp.launch();
        // Tab.tabCount is read through the class, so it is a static counter shared by every tab in
        // the process. The check holds only if launch() opened exactly one tab.
        assertEquals(1, Tab.tabCount);
        HomeFragment home = StartApp.home(activity);
        assertNotNull(home);
        assertTrue(home.getTag().startsWith("home") && home.isVisible());
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter().getItemCount() > 8);
        // Either address field may be the one on screen, so the check passes when any one of the
        // two is shown.
        assertTrue(activity.findViewById(R.id.url).isShown() || activity.findViewById(R.id.url2).isShown());
        ViewGroup bars = activity.findViewById(R.id.core_header_layout);
        boolean bottomBar = false;
        // Every child of the header layout is scanned instead of a fixed index, so the bar's
        // position among them does not matter. The |= keeps the flag true once a shown BottomBar
        // has been met.
        for (int i = 0; i < bars.getChildCount(); i++) {
            View child = bars.getChildAt(i);
            bottomBar |= child instanceof BottomBar && child.isShown();
        }
        assertTrue(bottomBar);
    }
}
