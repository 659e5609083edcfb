/*
 * Phone-number login dialog that asks for an SMS code, checks it with the server and then logs the
 * user in. A click on the send button validates the number, posts a signed multipart request and,
 * on success, starts a once-per-second countdown on that button. A click on the login button posts
 * a signed request to check the code; the JSON reply's "code" field decides whether
 * AuthRequest.login runs, and its result reaches the LoginCallback. show saves the status bar
 * color and dismiss restores it. The countdown counter and handler are shared by the send
 * callback, show and dismiss, so a countdown resumes when the dialog is shown again.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.tormetra.publiccode.view.BrowserHost;
import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.account.AuthRequest;
import com.lanvanor.hidefilelibrary.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText phoneInput, codeInput;

    private TextView sendCodeButton, loginButton, userServiceView, userPolicyView;
    private CheckBox agreeCheckBox;

    /**
     * Must be an Activity: show and dismiss cast it to Activity to read and set the status bar
     * color.
     */
    private Context context3;
    private int savedStatusColor;//保存当前的状态栏颜色，dialog消失的时候恢复
    private LoginCallback callback;

    public LoginDialog(Context context) {
        super(context, R.style.DialogTransparent2);
        context3 = context;
    }

    /**
     * Fills the screen, anchors content to the bottom and applies the menu slide animation style;
     * called from initView, where the window exists.
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_user_dialog;
    }

    @Override
    protected void initView() {

        configureWindow();

        findViewById(R.id.quit_page).setOnClickListener(this);

        phoneInput = findViewById(R.id.verify_phone_number);
        codeInput = findViewById(R.id.verify_code);

        sendCodeButton = findViewById(R.id.messsage_code);
        loginButton = findViewById(R.id.login_click);
        agreeCheckBox = findViewById(R.id.agree_service_checkbox);

        userServiceView = findViewById(R.id.user_service);
        userPolicyView = findViewById(R.id.user_policy);

        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        userServiceView.setOnClickListener(this);
        userPolicyView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {

        // Puts back the color saved in show; if dismiss ran without a prior show, savedStatusColor
        // is still 0.
        StatusBarUtils.setStatusBarColorWithMode((Activity) context3, savedStatusColor, false);
        // Stops pending countdown ticks. countdownSeconds keeps its value, so show can resume the
        // countdown later.
        handler.removeCallbacks(countdownTask);
        super.dismiss();
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Holds 60 while idle; a value below 60 means a countdown is running or was paused.
     */
    private int countdownSeconds = 60;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog, normally the UI thread.
     */
    private Handler handler = new Handler();
    // Counts down once per second after a code was requested, then re-enables the button
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            // Example: the first tick takes 60 to 59 and shows "59s"; the tick that shows "0s" is
            // followed by one that reaches -1 and resets the button, so the full run takes about
            // 61 seconds.
            countdownSeconds--;
            if (countdownSeconds > -1) {

                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(context3.getResources().getDrawable(R.drawable.soild_round16_696969));
                sendCodeButton.setText(countdownSeconds + "s");

                // Each tick schedules the next, so exactly one tick is pending while counting.
                handler.postDelayed(countdownTask, 1000);
            } else {
                sendCodeButton.setClickable(true);
                // Resetting here makes the check in show treat the dialog as idle.
                countdownSeconds = 60;
                sendCodeButton.setBackground(context3.getResources().getDrawable(R.drawable.soild_round16_9916e1));
                sendCodeButton.setText("获得验证码");
                handler.removeCallbacks(countdownTask);
            }
        }
    };

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The dialog closes only if a callback is set; with no callback this click does nothing.
        if (id == R.id.quit_page) {

            if (null != callback) {
                dismiss();
                callback.onCancel();
            }
        } else if (id == R.id.messsage_code) {

            // Only checks that the trimmed input has 11 characters; it does not check that they
            // are digits.
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                Toast.makeText(context3, "手机号不能为空哦！", Toast.LENGTH_SHORT).show();
            } else if (phoneInput.getText().toString().trim().length() != 11) {
                Toast.makeText(context3, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            } else {

                // The button is disabled before the request is sent, so repeated taps cannot send
                // duplicate requests while it is in flight.
                codeInput.requestFocus();
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(context3.getResources().getDrawable(R.drawable.soild_round16_696969));
                sendCodeButton.setText("获取中");

                RequestBody num, timestamp, sign;

                Map<String, RequestBody> mapData = new HashMap<>();
                MediaType pat = MediaType.parse("text/plain");

                String numString = phoneInput.getText().toString().trim();
                String timestampString = "" + System.currentTimeMillis();
                // The signature is the MD5 of "phone|timestamp|key", where the key is a string
                // resource. The timestamp is in milliseconds and is sent in the part named
                // "timespan".
                String signString = Md5Utils.md5(numString + "|" + timestampString + "|" + context3.getString(R.string.send_message_key));

                num = RequestBody.create(pat, numString);
                timestamp = RequestBody.create(pat, timestampString);
                sign = RequestBody.create(pat, signString);

                mapData.put("num", num);
                mapData.put("timespan", timestamp);
                mapData.put("SIGN", sign);

                HttpRequestSender.postMultipart(context3, "https://api.example/privatespace/getauthcode", mapData, new HttpCallback() {
                    @Override
                    public void onFailure(String result) {
                        String error = "失败：" + result;

                        Toast.makeText(context3, "请检查您的网络，稍后重试", Toast.LENGTH_SHORT).show();
                        // On failure the button is re-enabled right away and no countdown starts.
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setBackground(context3.getResources().getDrawable(R.drawable.soild_round16_9916e1));
                        sendCodeButton.setText("获得验证码");

                    }

                    @Override
                    public void onSuccess(String result) {
                        String show = "成功：" + result;

                        // The first tick runs one second later and turns the text from the
                        // fetching label into "59s".
                        handler.postDelayed(countdownTask, 1000);
                    }
                });
            }

        } else if (id == R.id.login_click) {

            // Applies the same phone checks as the send button, then needs a non-empty code and
            // the agreement checkbox.
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                Toast.makeText(context3, "手机号不能为空哦！", Toast.LENGTH_SHORT).show();
            } else if (phoneInput.getText().toString().trim().length() != 11) {
                Toast.makeText(context3, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                Toast.makeText(context3, "请填写验证码！", Toast.LENGTH_SHORT).show();
            } else if (!agreeCheckBox.isChecked()) {
                Toast.makeText(context3, "请仔细阅读服务协议和隐私政策后勾选同意！", Toast.LENGTH_SHORT).show();
            } else {

                RequestBody num, code, timestamp, sign;

                Map<String, RequestBody> mapData = new HashMap<>();
                MediaType pat = MediaType.parse("text/plain");

                String numString = phoneInput.getText().toString().trim();
                String codeString = codeInput.getText().toString().trim();
                String timestampString = "" + System.currentTimeMillis();
                // Same signing scheme as the send request, with the code inserted after the phone
                // number: MD5 of "phone|code|timestamp|key".
                String signString = Md5Utils.md5(numString + "|" + codeString + "|" + timestampString + "|" + context3.getString(R.string.send_message_key));

                code = RequestBody.create(pat, codeString);
                num = RequestBody.create(pat, numString);
                timestamp = RequestBody.create(pat, timestampString);
                sign = RequestBody.create(pat, signString);

                mapData.put("code", code);
                mapData.put("num", num);
                mapData.put("timespan", timestamp);
                mapData.put("SIGN", sign);

                HttpRequestSender.postMultipart(context3, "https://api.example/privatespace/verifyauthcode", mapData, new HttpCallback() {
                    @Override
                    public void onFailure(String result) {
                        String error = "失败：" + result;

                        Toast.makeText(context3, "请检查您的网络，稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        String show = "成功：" + result;

                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws JSONException if "code" is missing or not numeric; the
                            // catch below then shows the wrong-code message.
                            int verify = jsonObject.getInt("code");

                            // Only 1 counts as a correct code. Any other value shows the
                            // wrong-code toast.
                            if (verify == 1) {
                                //服务器返回成功

                                //登录操作
                                AuthRequest request = new AuthRequest(context3);
                                // The second request sends the stored user code together with the
                                // verified phone number.
                                request.userCode = AppConfig.getUserCode(context3);
                                request.phoneNumber = numString;
                                request.login(new HttpCallback() {
                                    @Override
                                    public void onFailure(String result) {
                                        Toast.makeText(context3, "验证码错误！！！", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(String result) {

                                        Toast.makeText(context3, "登录成功！", Toast.LENGTH_SHORT).show();
                                        // The success toast always shows, but the dialog closes
                                        // and reports success only when a callback is set.
                                        if (null != callback) {
                                            dismiss();
                                            callback.onLoginSuccess();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(context3, "验证码错误！！！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context3, "验证码错误！！！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else if (id == R.id.user_service) {
            // Argument 2 opens the service agreement and 1 the privacy policy; both calls pass
            // true as the third argument.
            BrowserHost.openAgreement(context3, 2, true);
        } else if (id == R.id.user_policy) {
            BrowserHost.openAgreement(context3, 1, true);
        }
    }

    @Override
    public void show() {

        // The current color is saved before it is replaced with black, so dismiss can restore it.
        savedStatusColor = StatusBarUtils.getStatusBarColor2((Activity) context3);
        StatusBarUtils.setStatusBarColorWithMode((Activity) context3, context3.getResources().getColor(R.color.black), false);
        super.show();
        // If a countdown was paused by dismiss, it continues from the remembered count.
        // removeCallbacks runs first so that only one tick is ever pending.
        if (countdownSeconds < 60) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    public interface LoginCallback {
        void onCancel();

        void onLoginSuccess();
    }
}
