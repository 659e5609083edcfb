/*
 * Builds a full-screen account notice dialog whose layout and buttons depend on an integer type
 * set on AccountNoticeBuilder before create() is called. Type 1 shows an informational layout with
 * its second block made visible, and type 2 shows a cannot-log-in message chosen by platformType.
 * Type 3 offers confirm and cancel buttons, and confirm reports -1 to the login callback held by
 * AccountManager. Any other type keeps the generic base layout inflated first, with no listeners.
 * Each variant is sized to the screen width and height on both the window and the content view.
 */
package com.tormetra.publiccode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.interfaces.AccountCallback;
import com.tormetra.publiccode.util.AccountManager;
import com.tormetra.publiccode.util.CommonUtils;

public class AccountNoticeDialog extends BaseDialog{
    /**
     * Protected, so instances come from AccountNoticeBuilder.create(), which supplies the dialog
     * theme.
     */
    protected AccountNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds type and platformType until create() reads them; changing either after create() does
     * not alter a dialog already built.
     */
    public static class AccountNoticeBuilder {
        private View dialogView;
        private Context context;
        private int type;
        /**
         * Defaults to 0, which takes the same else branch in type 2 as every value other than 2.
         */
        private int platformType = 0;
        private View.OnClickListener listener;

        public AccountNoticeBuilder(Context context) {
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        public AccountNoticeDialog create() {
            final AccountNoticeDialog accountNotice = new AccountNoticeDialog(context, R.style.Money_DialogBaseTheme);
            // Inflated before the type check so that a type other than 1, 2 or 3 still has a
            // content view; each matching branch below replaces it.
            dialogView = View.inflate(context, R.layout.common_basedialog_home, null);
            int width = CommonUtils.getScreenWidth(context);
            int height = CommonUtils.getScreenHeight(context);
            if(type==1){
                dialogView = View.inflate(context, R.layout.dialog_about_cancellation, null);
                View dialog_about_cancellation_second_ll = dialogView.findViewById(R.id.dialog_about_cancellation_second_ll);
                View dialog_about_cancellation_konwn = dialogView.findViewById(R.id.dialog_about_cancellation_konwn);
                dialog_about_cancellation_konwn.setOnClickListener((view -> {
                    accountNotice.dismiss();
                }));

                // Set to VISIBLE in code, whatever visibility the layout itself declares.
                dialog_about_cancellation_second_ll.setVisibility(View.VISIBLE);

            }else if(type ==2){
                dialogView = View.inflate(context, R.layout.dialog_about_cannot_login, null);
                TextView dialog_about_cancellation_tv = dialogView.findViewById(R.id.dialog_about_cancellation_tv);
                // Only platformType 2 selects the first message; 0, 1 and every other value get
                // the second.
                if(platformType==2){
                    dialog_about_cancellation_tv.setText("此QQ号已注销，无法登录");
                }else {
                    dialog_about_cancellation_tv.setText("此微信号已注销，无法登录");
                }
                View dialog_about_cancellation_close_iv = dialogView.findViewById(R.id.dialog_about_cancellation_close_iv);
                dialog_about_cancellation_close_iv.setOnClickListener((view -> {
                    accountNotice.dismiss();
                }));
            }else if(type == 3){
                dialogView = View.inflate(context, R.layout.dialog_about_can_login, null);

                View btn_can_login_sure = dialogView.findViewById(R.id.btn_can_login_sure);
                btn_can_login_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback is fetched from the AccountManager singleton at click time,
                        // so one registered after the dialog was built is still used; when none is
                        // set the click does nothing, and this button does not dismiss the dialog.
                        AccountCallback c = AccountManager.getInstance().getLoginCallback();
                        if (c != null) {
                            c.onStateChanged(-1);
                        }
                    }
                });
                View btn_can_login_cancel = dialogView.findViewById(R.id.btn_can_login_cancel);
                btn_can_login_cancel.setOnClickListener((view -> {
                    accountNotice.dismiss();
                }));
            }

            // The same screen width and height go into the window attributes here and into the
            // content view's layout params below, so both cover the whole screen.
            Window dialogWindow = accountNotice.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = CommonUtils.getScreenWidth(context);
            lp.height = CommonUtils.getScreenHeight(context);

            dialogWindow.setAttributes(lp);
            accountNotice.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
            return accountNotice;
        }

        /**
         * Read only in create(); values outside 1 to 3 leave the base layout in place.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setPlatformType(int platformType) {
            this.platformType = platformType;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
