/*
 * Launches the browser and waits until the activation report reaches the StandInServer. It then
 * checks two fields of the two reports. Next it feeds the login callback state -1 twice and checks
 * that the notice is showing, that exactly one such dialog was shown, and that its button closes
 * it.
 */
package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lanvanor.hidefilelibrary.promotion.CommonUtil;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.StartApp;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The install attribution and activation reports after the start; an account reported cancelled (state -1) makes the main screen show the cancellation notice, once. */
@RunWith(RobolectricTestRunner.class)
public class AccountNoticeDialogTest {

    @Test
    public void startReportsTheInstallAndACancelledAccountShowsTheNotice() throws Exception {
        BrowserActivity activity = StartApp.launch();
        // Up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so posted
        // work runs; the loop ends once an activation request is recorded.
        for (int i = 0; i < 200 && StandInServer.received("/acs/activate").isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The attribution report must identify the user by the device id.
        assertEquals(CommonUtil.getDeviceId(activity), StandInServer.received("/acs/ascribe").get(0).get("userCode"));
        assertFalse(StandInServer.received("/acs/activate").get(0).get("param").isEmpty());

        // The second identical call exercises the "once" rule: the count check below fails if it
        // opens a second notice.
        AccountManager.getInstance().getLoginCallback().onStateChanged(-1);
        AccountManager.getInstance().getLoginCallback().onStateChanged(-1);
        // Advances the main looper's clock by 600 ms so that work posted with a delay in that span
        // runs before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_about_cancellation_second_ll).getVisibility());
        // Counting shown dialogs that contain the notice's confirm button singles the cancellation
        // notice out from any other dialogs shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_about_cancellation_konwn) != null).count());
        notice.findViewById(R.id.dialog_about_cancellation_konwn).performClick();
        assertFalse(notice.isShowing());
    }
}
