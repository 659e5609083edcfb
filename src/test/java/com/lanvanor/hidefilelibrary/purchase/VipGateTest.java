/*
 * Drives the membership gate against StandInServer, started once for the class. checkGate runs
 * VipManager.checkMembership and waits for its callback. tapVaultTile boots the app from its
 * launcher intent, follows each started activity until BrowserActivity, lays out the home grid and
 * clicks its first tile. The tests cover a new user being shown the server's plans, the trial path
 * on the brand set through ShadowBuild, and SMS login followed by a payment that completes only on
 * the success broadcast.
 */
package com.lanvanor.hidefilelibrary.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilabex.mybrowser.StartApp;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.dialog.LoginDialog;
import com.lanvanor.hidefilelibrary.pay.PayProcessor;
import com.lanvanor.hidefilelibrary.VideoActivity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tc.lib.core.DownloadService;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.AccountHandler;
import standin.StandInServer;

/** The home tile's membership gate refuses a non-member and offers the server's plans (or, on Xiaomi, a day's trial); SMS login, and pay stays unpaid until WeChat says paid. */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    /**
     * Fresh bare activity per test, used as context and dialog host.
     */
    private Activity activity;
    /**
     * Null while a check is pending, then "open" or "refused"; an AtomicReference because the
     * callback is awaited by polling.
     */
    private final AtomicReference<String> gate = new AtomicReference<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void checkGate() throws InterruptedException {
        // Cleared first, so the wait below cannot be satisfied by an earlier check.
        gate.set(null);
        VipManager.getInstance().checkMembership(activity, new VipManager.VerifyCallback() {
            public void onSuccess() {
                gate.set("open");
            }

            public void onFailure() {
                gate.set("refused");
            }
        });
        StartApp.await(() -> gate.get() != null);
    }

    /** Starts the app from its launcher and taps the home grid's first tile, the video vault. */
    private Activity tapVaultTile() throws Exception {
        // An external dir must exist for the app's startup to find storage.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // Binding DownloadService returns its real binder, so launcher activities that bind to it
        // get a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity started = null;
        // Each built activity's next started intent becomes the next one to build, until
        // BrowserActivity appears or nothing more is started.
        while (intent != null && !(started instanceof BrowserActivity)) {
            started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(started).getNextStartedActivity();
        }
        RecyclerView tiles = started.findViewById(com.prilabex.mybrowser.R.id.recyclerView);
        tiles.measure(0, 0);
        // A RecyclerView creates no children until measured and laid out; without this
        // getChildAt(0) finds nothing.
        tiles.layout(0, 0, 1000, 1000);
        tiles.getChildAt(0).findViewById(com.prilabex.mybrowser.R.id.rel_item_grid).performClick();
        return started;
    }

    @Test
    public void homeTileRefusesANewUserAndOffersTheServersPlans() throws Exception {
        Activity browser = tapVaultTile();
        // goodsListDialog is assigned once the plans dialog is created.
        StartApp.await(() -> VipManager.getInstance().goodsListDialog != null);
        assertFalse(AppConfig.getUserCode(browser).isEmpty());
        Dialog member = VipManager.getInstance().goodsListDialog;
        // Prices arrive from the server asynchronously, so the wait ends when the month price has
        // text.
        StartApp.await(() -> ((TextView) member.findViewById(R.id.month_real_price)).getText().length() > 0);
        String forever = ((TextView) member.findViewById(R.id.forever_real_price)).getText().toString();
        // Each string's first character is dropped, so only the rest of the forever price and the
        // button text must match.
        assertEquals(forever.substring(1), ((TextView) member.findViewById(R.id.paybtn_text_2)).getText().toString().substring(1));
        // The first /goods/list request carried a non-empty "param".
        assertFalse(StandInServer.received("/goods/list").get(0).get("param", "").isEmpty());
        // Nothing is started: the vault does not open for a non-member.
        assertEquals(null, shadowOf(browser).getNextStartedActivity());
    }

    /**
     * Scans shown dialogs for a ConfirmDialog whose message starts with the given prefix; returns
     * null while none is shown, which is what the await polls.
     */
    private static Dialog membershipOffer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(com.prilabex.mybrowser.R.id.tv_dialog_message);
            if (dialog instanceof ConfirmDialog && message.getText().toString().startsWith("此功能为会员专属")) return dialog;
        }
        return null;
    }

    @Test
    public void onXiaomiTheOneDayTrialOpensTheVault() throws Exception {
        // The brand is set before the tap, since the gate checks it when the tile is tapped.
        ShadowBuild.setBrand("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // Storage permissions and all-files access are granted so no permission step sits between
        // the offer and the vault.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Activity browser = tapVaultTile();
        StartApp.await(() -> membershipOffer() != null);
        // On this path the offer's cancel view takes the trial, which opens the vault.
        membershipOffer().findViewById(com.prilabex.mybrowser.R.id.tv_dialog_cancel).performClick();
        StartApp.await(() -> shadowOf(browser).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // Taking the trial stores a positive trial timestamp.
        assertTrue(PrefUtils.getTryFunctionTimestamp(browser) > 0);
    }

    @Test
    public void smsLoginThenPaymentStaysUnpaidUntilWeChatReportsPaid() throws Exception {
        // With no membership the gate refuses, and a user code is assigned by then.
        checkGate();
        assertEquals("refused", gate.get());
        assertFalse(AppConfig.getUserCode(activity).isEmpty());
        new PayProcessor(activity);
        // The instance is constructed before the static init runs.
        PayProcessor.init();
        AtomicReference<String> purchase = new AtomicReference<>();
        VipManager.getInstance().showGoodsDialog(activity, 1, new VipManager.PurchaseCallback() {
            public void onPurchased() {
                purchase.set("member");
            }

            public void onCancel() {
            }
        });
        Dialog member = VipManager.getInstance().goodsListDialog;
        StartApp.await(() -> ((TextView) member.findViewById(R.id.month_real_price)).getText().length() > 0);
        // Opening membership without a login shows a LoginDialog, which becomes the latest dialog.
        member.findViewById(R.id.open_member_btn).performClick();

        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        String phone = "13800001234";
        ((EditText) login.findViewById(R.id.verify_phone_number)).setText(phone);
        login.findViewById(R.id.messsage_code).performClick();
        // AccountHandler holds the code issued for the phone once the server receives the request,
        // so the wait ends when it appears.
        StartApp.await(() -> AccountHandler.authCode(phone) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(AccountHandler.authCode(phone));
        ((CheckBox) login.findViewById(R.id.agree_service_checkbox)).setChecked(true);
        login.findViewById(R.id.login_click).performClick();
        StartApp.await(() -> !login.isShowing());

        assertEquals(phone, new ExpireTimeReader(activity).getBindPhone());
        assertTrue(member.isShowing());
        // Logging in binds the phone but buys nothing: the plans dialog stays open and the
        // purchase callback has not fired.
        assertEquals(null, purchase.get());

        // The broadcast is limited to this package; on receiving it the purchase completes, the
        // dialog closes and the expiry moves into the future.
        activity.sendBroadcast(new Intent("action_wx_pay_success").setPackage(activity.getPackageName()));
        StartApp.await(() -> purchase.get() != null);
        assertFalse(member.isShowing());
        assertTrue(new ExpireTimeReader(activity).getExpireTime() > System.currentTimeMillis());
    }
}
