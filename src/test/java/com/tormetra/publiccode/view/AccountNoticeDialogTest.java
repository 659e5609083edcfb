package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prilabex.mybrowser.BrowserActivity;
import com.tc.lib.core.DownloadService;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import standin.StandInServer;

/** J43: an account reported cancelled (state -1) makes the main screen show the cancellation notice, once. */
@RunWith(RobolectricTestRunner.class)
public class AccountNoticeDialogTest {

    @Test
    public void cancelledAccountShowsTheNoticeOnTheMainScreen() throws Exception {
        StandInServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && !(activity instanceof BrowserActivity)) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }

        AccountManager.getInstance().getLoginCallback().onStateChanged(-1);
        AccountManager.getInstance().getLoginCallback().onStateChanged(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_about_cancellation_second_ll).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_about_cancellation_konwn) != null).count());
        notice.findViewById(R.id.dialog_about_cancellation_konwn).performClick();
        assertFalse(notice.isShowing());
    }
}
