/*
 * Shows a full-screen, bottom-anchored membership purchase sheet with three price tiers, two
 * payment choices and a discount countdown. initView binds the views and paints the default
 * selection. Clicks change memberType or payType, and refreshMemberSelection and
 * refreshPayTypeSelection repaint from those values, reading prices out of goodsList. The open
 * button goes through a login dialog (checkVipThenPay), an agreement prompt, or straight into
 * startPay, which fills PayProcessor's static fields and reports success to the MemberListener.
 * The countdown is a self-rescheduling Handler message whose remaining seconds are saved to
 * UserPrefs on dismiss and read back on first start.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.tormetra.publiccode.view.BrowserHost;
import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.pay.PayProcessor;
import com.lanvanor.hidefilelibrary.promotion.CommonUtil;
import com.lanvanor.hidefilelibrary.promotion.GoodsListBean;
import com.lanvanor.hidefilelibrary.promotion.SPUtils;
import com.lanvanor.hidefilelibrary.util.ClickThrottle;
import com.lanvanor.hidefilelibrary.util.UserPrefs;

public class MemberDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout foreverLayout;
    private RelativeLayout monthLayout;
    private RelativeLayout yearLayout;
    private RelativeLayout aliLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout openMemberBtn;
    private TextView payServiceText;
    private TextView payPriceText, payOriginalPriceText;
    private TextView foreverTitle;
    private TextView monthTitle;
    private TextView yearTitle;
    private TextView monthRealPrice, monthFormerPrice;
    private TextView yearRealPrice, yearFormerPrice;
    private TextView foreverRealPrice, foreverFormerPrice;
    /**
     * Payment choice: 1 selects wxLayout and 2 selects aliLayout. Any other value is reset to 1 on
     * the next repaint.
     */
    private int payType = 1;
    private RelativeLayout phoneLoginLayout;
    private TextView countdownText;
    /**
     * Selected tier: 1 is monthLayout (goods index 1), 2 is yearLayout (index 2) and 3 is
     * foreverLayout (index 0). Any other value is reset to 3 on repaint.
     */
    private int memberType = 3;
    /**
     * Holds the same Context passed to the base class. It is cast to Activity for the status bar
     * and payment calls, so the dialog must be built with an Activity.
     */
    private Context context2;
    private MemberListener listener;
    private GoodsListBean goodsList;
    /**
     * Status bar color captured in show and restored in dismiss.
     */
    private int savedStatusBarColor;

    /**
     * Copied into PayProcessor.source when a payment starts; it defaults to 1 unless setSource
     * changes it.
     */
    private int context2Source = 1;
    private ExpireTimeReader vipRecord;
    /**
     * Agreement prompt, created on first need and reused by later calls.
     */
    private PrivateBrowserDialog confirmDialog;
    /**
     * Current login dialog. It is set back to null on login success, on cancel and on dismiss.
     */
    private LoginDialog loadingDialog;
    private TextView preferentialText;
    /**
     * Remaining discount seconds. Zero means the value has not been loaded yet, so startCountdown
     * reads it from UserPrefs.
     */
    private int countdownSeconds = 0;
    private CheckBox agreeCheckBox;

    public MemberDialog(Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Repaints the three tier boxes and the pay bar for memberType. The chosen box gets
     * member_money_s with color_333333 and color_B6905F text, and the other two get member_money_n
     * with their normal colors. Prices are only written when goodsList is set, and goodsList then
     * needs at least three results.
     */
    private void refreshMemberSelection() {
        switch (memberType) {
            case 1:
                foreverLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                foreverTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                foreverRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                foreverFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));


                monthLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_s));
                monthTitle.setTextColor(context2.getResources().getColor(R.color.color_333333));
                monthRealPrice.setTextColor(context2.getResources().getColor(R.color.color_333333));
                monthFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_B6905F));

                yearLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                yearTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                yearRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                yearFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));

                if (goodsList != null) {
                    // The pay bar and discount line show the chosen tier's price. The discount is
                    // oPrice minus price, turned into a string and trimmed by formatPrice; for
                    // example 98 - 68 gives "30.0", which is shown as 30.
                    payPriceText.setText("￥" + goodsList.getResult().get(1).getPrice());
                    payOriginalPriceText.setText("￥" + goodsList.getResult().get(1).getOPrice());
                    preferentialText.setText("限时优惠" + formatPrice(goodsList.getResult().get(1).getOPrice() - goodsList.getResult().get(1).getPrice() + "") + "元");
                }

                break;
            case 2:
                foreverLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                foreverTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                foreverRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                foreverFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));


                monthLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                monthTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                monthRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                monthFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));

                yearLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_s));
                yearTitle.setTextColor(context2.getResources().getColor(R.color.color_333333));
                yearRealPrice.setTextColor(context2.getResources().getColor(R.color.color_333333));
                yearFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_B6905F));

                if (goodsList != null) {
                    payPriceText.setText("￥" + goodsList.getResult().get(2).getPrice());
                    payOriginalPriceText.setText("￥" + goodsList.getResult().get(2).getOPrice());
                    preferentialText.setText("限时优惠" + formatPrice(goodsList.getResult().get(2).getOPrice() - goodsList.getResult().get(2).getPrice() + "") + "元");
                }

                break;
            case 3:
                foreverLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_s));
                foreverTitle.setTextColor(context2.getResources().getColor(R.color.color_333333));
                foreverRealPrice.setTextColor(context2.getResources().getColor(R.color.color_333333));
                foreverFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_B6905F));


                monthLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                monthTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                monthRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                monthFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));

                yearLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_money_n));
                yearTitle.setTextColor(context2.getResources().getColor(R.color.color_A57636));
                yearRealPrice.setTextColor(context2.getResources().getColor(R.color.color_FD8C24));
                yearFormerPrice.setTextColor(context2.getResources().getColor(R.color.color_999999));

                if (goodsList != null) {
                    payPriceText.setText("￥" + goodsList.getResult().get(0).getPrice());
                    payOriginalPriceText.setText("￥" + goodsList.getResult().get(0).getOPrice());
                    preferentialText.setText("限时优惠" + formatPrice(goodsList.getResult().get(0).getOPrice() - goodsList.getResult().get(0).getPrice() + "") + "元");
                }


                break;
            // Any other tier value falls back to tier 3 and repaints, so the switch always ends
            // with a valid selection.
            default:
                memberType = 3;
                refreshMemberSelection();
                break;
        }
    }

    /**
     * Gives the chosen payment box member_zfmode_s and the other member_zfmode_n. Unknown values
     * fall back to 1 the same way refreshMemberSelection does.
     */
    private void refreshPayTypeSelection() {
        switch (payType) {
            case 1:
                wxLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_zfmode_s));
                aliLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_zfmode_n));
                break;
            case 2:
                wxLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_zfmode_n));
                aliLayout.setBackground(context2.getResources().getDrawable(R.drawable.member_zfmode_s));
                break;

            default:
                payType = 1;
                refreshPayTypeSelection();
                break;
        }
    }

    /**
     * The window fills the screen, anchors to the bottom and uses main_menu_animStyle for its
     * enter and exit animation. This runs from initView, after setContentView.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            // Cancel only closes the prompt. Confirm also ticks the agreement box, so a later tap
            // on the open button skips the prompt, and then starts payment.
            confirmDialog = new PrivateBrowserDialog(context, v -> {
                if (v.getId() == R.id.bt_cancel) {
                    confirmDialog.dismiss();
                } else if (v.getId() == R.id.bt_sure) {
                    confirmDialog.dismiss();
                    agreeCheckBox.setChecked(true);
                    startPay();
                }

            });
        }
        confirmDialog.show();
    }

    /**
     * A new login dialog is opened on every call. After login, a stored expiry at or after the
     * current time means the user is already a member, so the sheet closes without paying. payMode
     * 1 continues to startPay, and payMode 2 (the phone login row) only closes and notifies.
     * listener is called with no null check, so setListener must run before.
     */
    private void checkVipThenPay(int payMode) {
        loadingDialog = new LoginDialog(context2);
        loadingDialog.show();
        loadingDialog.setLoginCallback(new LoginDialog.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                loadingDialog = null;
                // A successful login clears the relogin flag, so later taps on the open button
                // skip this path.
                UserPrefs.clearNeedRelogin(context2);
                vipRecord = new ExpireTimeReader(context2);
                if (vipRecord.getExpireTime() >= System.currentTimeMillis()) {
                    Toast.makeText(context2, "您已是尊贵的会员", Toast.LENGTH_SHORT).show();
                    dismiss();
                    listener.onMemberOpened();
                    return;
                }
                if (payMode == 1) {
                    startPay();
                } else {
                    dismiss();
                    listener.onMemberOpened();
                }
            }

            @Override
            public void onCancel() {
                loadingDialog = null;
            }
        });

        loadingDialog.setOnDismissListener(dialog -> onLoadingDismiss(dialog));
    }

    /**
     * Removes trailing zeros by checking the fraction in hundredths. For "12.50" the fraction
     * rounds to 50, which is not a multiple of 100 but is a multiple of 10, so the result is
     * "12.5". "3.0" gives "3" and "1.99" gives "1.99". Text that is not a number throws
     * NumberFormatException from Float.valueOf.
     */
    public static String formatPrice(String price) {
        Float floatPrice = Float.valueOf(price);
        int newPrice = Math.round((floatPrice - floatPrice.intValue()) * 100);
        if (newPrice % 100 == 0) {
            return String.format("%.0f", floatPrice);
        } else if (newPrice % 10 == 0) {
            return String.format("%.1f", floatPrice);
        } else {
            return String.format("%.2f", floatPrice);
        }
    }
    /**
     * Writes all three tier prices with struck-out original prices. The pay bar is filled from
     * index 0, the tier memberType 3 uses. goodsList must not be null and must hold at least three
     * results.
     */
    private void updatePrices() {
        foreverRealPrice.setText("¥" + goodsList.getResult().get(0).getPrice());
        foreverFormerPrice.setText("¥" + goodsList.getResult().get(0).getOPrice());
        payPriceText.setText("￥" + goodsList.getResult().get(0).getPrice());
        payOriginalPriceText.setText("￥" + goodsList.getResult().get(0).getOPrice());
        preferentialText.setText("限时优惠" + formatPrice(goodsList.getResult().get(0).getOPrice() - goodsList.getResult().get(0).getPrice() + "") + "元");
        monthRealPrice.setText("¥" + goodsList.getResult().get(1).getPrice());
        monthFormerPrice.setText("¥" + goodsList.getResult().get(1).getOPrice());
        yearRealPrice.setText("¥" + goodsList.getResult().get(2).getPrice());
        yearFormerPrice.setText("¥" + goodsList.getResult().get(2).getOPrice());
    }

    private void onLoadingDismiss(DialogInterface dialog) {
        loadingDialog = null;
    }

    /**
     * Without goodsList no price exists, so the tap does nothing.
     */
    private void startPay() {
        if (goodsList == null) {
            return;
        }
        String price;
        if (memberType == 1) {
            // The tier-to-index mapping matches refreshMemberSelection, so the charged price
            // equals the one displayed.
            price = goodsList.getResult().get(1).getPrice() + "";
        } else if (memberType == 2) {
            price = goodsList.getResult().get(2).getPrice() + "";
        } else if (memberType == 3) {
            price = goodsList.getResult().get(0).getPrice() + "";
        } else {
            price = "0.01";
        }
        PayProcessor payProcessor = new PayProcessor((Activity) context2);
        // The payment settings are static fields of PayProcessor and must all be set before pay()
        // reads them. The description label depends only on whether payType is 1.
        PayProcessor.payType = payType;
        PayProcessor.userCode = AppConfig.getUserCode(context2);
        PayProcessor.price = price;
        PayProcessor.source = context2Source;
        PayProcessor.memberType = memberType;
        PayProcessor.description = (payType == 1 ? "微信支付" : "支付宝支付") + price + "元";

        PayProcessor.pay(goodsList, new PayProcessor.PayCallback() {

            @Override
            public void onPaySuccess() {
                dismiss();
                // The temporary VIP record is keyed by the tier that was just paid for.
                CommonUtil.setTempVipUserInfo(context2, PayProcessor.memberType);
                listener.onMemberOpened();
                Toast.makeText((Activity) context2, "恭喜您已成为尊贵的VIP会员", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPayFail(String str) {
                String msg = "payFail：" + str;
                // A failed payment clears the stored order id, so the next attempt does not reuse
                // it.
                SPUtils.clearOrderId(context2);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Renders countdownSeconds as zero-padded minutes and seconds. 754 shows as 12分34秒 and 65 as
     * 01分05秒. A stored value of zero or less falls back to 20 minutes, that is 1200 seconds. Each
     * call queues the next tick one second later, and the handler calls back here, which keeps the
     * loop going.
     */
    private void startCountdown() {
        if (countdownSeconds == 0) {
            countdownSeconds = UserPrefs.getCountdownSeconds(context2);
            if (countdownSeconds <= 0) {
                countdownSeconds = 20 * 60;
            }
        }

        int num = countdownSeconds / 60;
        int seconds = countdownSeconds % 60;
        countdownText.setText("距优惠结束:" + (num >= 10 ? num + "" : "0" + num) + "分" + (seconds >= 10 ? seconds + "" : "0" + seconds) + "秒");
        countdownHandler.sendEmptyMessageDelayed(99999, 1000);
    }

    public void setListener(MemberListener listener) {
        this.listener = listener;
    }

    /**
     * Posting defers updatePrices to a later pass of the current thread's message loop, so it runs
     * after the caller's current work finishes. Without goods data, nothing is queued.
     */
    public void refreshPricesLater() {
        if (goodsList == null) return;
        new Handler().post(() -> updatePrices());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meber_layout;
    }

    @Override
    protected void initView() {
        setupWindow();
        findViewById(R.id.quit_page).setOnClickListener(this);
        foreverLayout = findViewById(R.id.forever_member);
        foreverLayout.setOnClickListener(this);
        foreverTitle = findViewById(R.id.forever_member_titler);
        foreverRealPrice = findViewById(R.id.forever_real_price);
        foreverFormerPrice = findViewById(R.id.forever_former_price);
        // Replacing the paint flags strikes through the original price and keeps anti-aliasing on.
        foreverFormerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        monthLayout = findViewById(R.id.month_member);
        monthLayout.setOnClickListener(this);
        monthTitle = findViewById(R.id.month_member_titler);
        monthRealPrice = findViewById(R.id.month_real_price);
        monthFormerPrice = findViewById(R.id.month_former_price);
        monthFormerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        yearLayout = findViewById(R.id.year_member);
        yearLayout.setOnClickListener(this);
        yearTitle = findViewById(R.id.year_member_titler);
        yearRealPrice = findViewById(R.id.year_real_price);
        yearFormerPrice = findViewById(R.id.year_former_price);
        yearFormerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        wxLayout = findViewById(R.id.pay_wx);
        aliLayout = findViewById(R.id.pay_ali);
        openMemberBtn = findViewById(R.id.open_member_btn);
        payServiceText = findViewById(R.id.pay_service);
        agreeCheckBox = findViewById(R.id.member_agree_service);
        payServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The agreement box stays in its layout default state unless CommonUtils asks for it. Only
        // a visible box blocks payment in onClick.
        if (CommonUtils.needAgreeService(context2)) {
            agreeCheckBox.setVisibility(View.VISIBLE);
        }

        payPriceText = findViewById(R.id.paybtn_text_2);
        payOriginalPriceText = findViewById(R.id.paybtn_text_3);
        payOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        countdownText = findViewById(R.id.tv_countdown);
        preferentialText = findViewById(R.id.tv_preferential_rates);
        phoneLoginLayout = findViewById(R.id.phone_login_member);


        TextView vipTips = findViewById(R.id.phone_tips);
        vipRecord = new ExpireTimeReader(context2);
        // The phone login row and its tip appear only while a relogin is flagged.
        if (UserPrefs.isNeedRelogin(context2)) {
            phoneLoginLayout.setVisibility(View.VISIBLE);
            vipTips.setVisibility(View.VISIBLE);
        } else {
            phoneLoginLayout.setVisibility(View.GONE);
            vipTips.setVisibility(View.GONE);
        }
        phoneLoginLayout.setOnClickListener(this);

        payServiceText.setOnClickListener(this);
        openMemberBtn.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        refreshMemberSelection();
        refreshPayTypeSelection();
        startCountdown();

        String pkgName = context2.getPackageName();
        // Only when the app's package name matches this fixed value does the member message get
        // replaced.
        if (pkgName.equals("com.prilabex.mybrowser")) {
            TextView payMemberMsg = ((TextView) findViewById(R.id.paymember_msg));
            payMemberMsg.setText("开通会员，会员期间所有功能免费不限次使用");
        }
        String deviceBrand = CommonUtils.getDeviceBrand(context2);
        // When the device brand matches, the benefits image is replaced with member_equity_vivo.
        if (deviceBrand.equals("vivo")) {
            ImageView imageView = findViewById(R.id.iv_member_equity);
            imageView.setImageResource(R.drawable.member_equity_vivo);
        }
    }

    @Override
    public void dismiss() {
        StatusBarUtils.setStatusBarColorWithMode((Activity) context2, savedStatusBarColor, false);
        UserPrefs.setCountdownSeconds(context2, countdownSeconds);
        countdownHandler.removeMessages(99999);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quit_page) {
            // Without a listener the close button does nothing, because onQuit has no one to
            // receive it.
            if (listener != null) {
                dismiss();
                listener.onQuit();
            }
        } else if (id == R.id.month_member) {
            memberType = 1;
            refreshMemberSelection();
        } else if (id == R.id.year_member) {
            memberType = 2;
            refreshMemberSelection();
        } else if (id == R.id.forever_member) {
            memberType = 3;
            refreshMemberSelection();
        } else if (id == R.id.pay_ali) {
            payType = 2;
            refreshPayTypeSelection();
        } else if (id == R.id.pay_wx) {
            payType = 1;
            refreshPayTypeSelection();
        } else if (id == R.id.open_member_btn) {
            // Repeated taps within ClickThrottle's window are ignored, which keeps one tap from
            // starting two payments.
            if (ClickThrottle.isRepeatClick(id)) {
                return;
            }
            // A login is forced first only when a relogin is flagged and either the review is not
            // passed or pay login is on. Otherwise the agreement check decides between the prompt
            // and payment.
            if (!ConfigPrefs.isReviewPassed(context2) || AppConfig.isUserPayLogin(context2)) {
                if (UserPrefs.isNeedRelogin(context2)) {
                    checkVipThenPay(1);
                    return;
                }
            }
            if (agreeCheckBox.getVisibility() == View.VISIBLE && !agreeCheckBox.isChecked()) {
                showConfirmDialog();
            } else {
                startPay();
            }
        } else if (id == R.id.pay_service) {
            BrowserHost.showPayService(context2);
        } else if (id == R.id.phone_login_member) {
            checkVipThenPay(2);
        }
    }


    @Override
    public void show() {
        // The current color is saved before it is switched to black, so dismiss can put it back.
        savedStatusBarColor = StatusBarUtils.getStatusBarColor2((Activity) context2);
        StatusBarUtils.setStatusBarColorWithMode((Activity) context2, context2.getResources().getColor(R.color.black), false);
        super.show();
        // On the first show, initView has already queued a tick inside super.show. Removing
        // pending ticks before restarting keeps a single one-second loop running, and a show that
        // the base class refused starts no countdown.
        if (isShowing()) {
            countdownHandler.removeMessages(99999);
            startCountdown();
        }
    }

    public void setSource(int context2Source) {
        this.context2Source = context2Source;
    }

    public void setGoodsList(GoodsListBean goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * No animators, so showing and dismissing happen immediately through BaseDialog.
     */
    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    // Ticks the discount countdown once per second, restarting at 20 minutes when it runs out
    Handler countdownHandler = new Handler() {
        // Every tick uses message code 99999, the same code that dismiss and show remove. When the
        // count reaches zero it restarts at 1200 seconds, so the zero-means-unloaded check in
        // startCountdown only matters on the first start.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 99999) {
                countdownSeconds--;

                if (countdownSeconds <= 0) {
                    countdownSeconds = 20 * 60;
                }

                startCountdown();
            }
        }
    };

    /**
     * Callbacks to the host: onQuit for the close button, and onMemberOpened after a payment or
     * once a login shows an active membership.
     */
    public interface MemberListener {
        void onQuit();

        void onMemberOpened();
    }


}
