package com.prilabex.mybrowser;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J20: the wallpaper screens. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void historyShowsItsThreeTabs() {
        WallpagerHistoryActivity activity = Robolectric.buildActivity(WallpagerHistoryActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("我上传的", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView text = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.mTextView);
        assertEquals("这是第2个Fragment", text.getText().toString());
    }
}
