package com.lanvanor.hidefilelibrary.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.dialog.LoginDialog;
import com.lanvanor.hidefilelibrary.pay.PayProcessor;
import com.prilabex.mybrowser.BrowserActivity;
import com.tc.lib.core.DownloadService;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AccountHandler;
import standin.StandInServer;

/** J31: the home tile's membership gate refuses a non-member and offers the server's plans; SMS login, and pay stays unpaid until WeChat says paid. */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    private Activity activity;
    private final AtomicReference<String> gate = new AtomicReference<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void checkGate() throws InterruptedException {
        gate.set(null);
        VipManager.getInstance().checkMembership(activity, new VipManager.VerifyCallback() {
            public void onSuccess() {
                gate.set("open");
            }

            public void onFailure() {
                gate.set("refused");
            }
        });
        await(() -> gate.get() != null);
    }

    @Test
    public void smsLoginThenPaymentStaysUnpaidUntilWeChatReportsPaid() throws Exception {
        checkGate();
        assertEquals("refused", gate.get());
        assertFalse(AppConfig.getUserCode(activity).isEmpty());
        new PayProcessor(activity);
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
        await(() -> ((TextView) member.findViewById(R.id.month_real_price)).getText().length() > 0);
        member.findViewById(R.id.open_member_btn).performClick();

        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        String phone = "13800001234";
        ((EditText) login.findViewById(R.id.verify_phone_number)).setText(phone);
        login.findViewById(R.id.messsage_code).performClick();
        await(() -> AccountHandler.authCode(phone) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(AccountHandler.authCode(phone));
        ((CheckBox) login.findViewById(R.id.agree_service_checkbox)).setChecked(true);
        login.findViewById(R.id.login_click).performClick();
        await(() -> !login.isShowing());

        assertEquals(phone, new ExpireTimeReader(activity).getBindPhone());
        assertTrue(member.isShowing());
        assertEquals(null, purchase.get());

        activity.sendBroadcast(new Intent("action_wx_pay_success").setPackage(activity.getPackageName()));
        await(() -> purchase.get() != null);
        assertFalse(member.isShowing());
        assertTrue(new ExpireTimeReader(activity).getExpireTime() > System.currentTimeMillis());
    }
}
