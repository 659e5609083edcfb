package com.prilabex.mybrowser.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.StartApp;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** J42: the launch ad — a member gets none; for others the ad is asked for and the no-ad answer leaves the browser as it was. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void freshAdManager() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The launch ad is asked for from a timer after the ad SDK came up (at most 5 s). */
    private static Object launchAdRequest() throws Exception {
        BrowserActivity activity = StartApp.launch();
        Field loader = AdManager.class.getDeclaredField("fullScreenLoader");
        loader.setAccessible(true);
        Field config = AdManager.class.getDeclaredField("configArr");
        config.setAccessible(true);
        for (int i = 0; i < 300 && config.get(AdManager.getInstance()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        return loader.get(AdManager.getInstance());
    }

    @Test
    public void membersGetNoLaunchAd() throws Exception {
        AppConfig.setUserInfo(RuntimeEnvironment.getApplication(),
                "{\"usercode\":\"U1\",\"expiretime\":" + (System.currentTimeMillis() + 86_400_000L) + "}");
        assertNull(launchAdRequest());
    }

    @Test
    public void othersAreShownTheLaunchAdWhenThereIsOne() throws Exception {
        assertNotNull(launchAdRequest());
    }
}
