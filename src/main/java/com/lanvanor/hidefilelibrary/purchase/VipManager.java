/*
 * Process-wide singleton that decides whether the current user is a member and drives the purchase
 * dialogs. checkMembership follows one of three paths. A user code with the paid flag set triggers
 * a server auth request. A user code without the paid flag leads to a local expiry check. A
 * missing user code leads to registering a new one. showGoodsDialog returns at once for members;
 * otherwise it opens a MemberDialog and loads the goods list behind a LoadingDialog. If the goods
 * reply cannot be parsed or reports code 0, a built-in list is used instead. The dialog references
 * are shared fields, set when a dialog is created and cleared by its dismiss, quit or login
 * callbacks, so asynchronous replies check them for null before using them.
 */
package com.lanvanor.hidefilelibrary.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;
import com.lanvanor.hidefilelibrary.account.AuthRequest;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;
import com.lanvanor.hidefilelibrary.dialog.LoadingDialog;
import com.lanvanor.hidefilelibrary.dialog.LoginDialog;
import com.lanvanor.hidefilelibrary.dialog.MemberDialog;
import com.lanvanor.hidefilelibrary.promotion.AcsParamUtil;
import com.lanvanor.hidefilelibrary.promotion.CommonUtil;
import com.lanvanor.hidefilelibrary.promotion.Constant;
import com.lanvanor.hidefilelibrary.promotion.GoodsListBean;
import com.lanvanor.hidefilelibrary.util.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 付费会员请求，支付界面弹出关闭等操作管理类。
 */
public class VipManager {

    /**
     * Receives the outcome of checkMembership. onSuccess means the stored expiry time was not yet
     * past when it was read.
     */
    public interface VerifyCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * onPurchased fires when showGoodsDialog finds an unexpired membership, including the re-check
     * after a member is opened. onCancel fires when the user quits the member dialog.
     */
    public interface PurchaseCallback{
        void onPurchased();
        void onCancel();
    }

    // Fallback goods list used when the server response is unusable
    private String defaultGoodsJson(Activity context){
        String[] goodsGroupId;
        // The package name picks the goods group ids: that one package gets 115, 116 and 117, and
        // every other package gets 118, 119 and 120.
        if(context.getPackageName().equals("com.jx.privatebrowser")) {
            goodsGroupId = new String[]{"115","116","117"};
        }else{
            goodsGroupId = new String[]{"118","119","120"};
        }
        // Three entries in the same JSON shape as a goods list reply, with code 1. They are priced
        // 49.90, 19.90 and 39.90 with original prices 199.90, 59.90 and 99.90. Each has period 1,
        // with periodType 4, 2 and 3 respectively.
        String str = "{\"code\":1,\"msg\":null,\"result\":[{\"goodsgroupId\":"+goodsGroupId[0]+",\"price\":49.90,\"oPrice\":199.90,\"isAgreement\":0,\"period\":1,\"periodType\":4,\"xvPayOnOff\":1},"
                + "{\"goodsgroupId\":"+goodsGroupId[1]+",\"price\":19.90,\"oPrice\":59.90,\"isAgreement\":0,\"period\":1,\"periodType\":2,\"xvPayOnOff\":1},"
                + "{\"goodsgroupId\":"+goodsGroupId[2]+",\"price\":39.90,\"oPrice\":99.90,\"isAgreement\":0,\"period\":1,\"periodType\":3,\"xvPayOnOff\":1}]}";

         return str;
    }

    private static VipManager instance;
    /**
     * Created lazily on first call. The method is synchronized so that two threads calling first
     * at the same moment cannot build two instances.
     */
    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    /**
     * The LoginDialog opened from the tip dialog. It is set back to null on cancel, on login
     * success and on dismiss.
     */
    private LoginDialog progressDialog;

    private void onProgressDismiss(DialogInterface dialog){
        progressDialog = null;
    }

    /**
     * Opens a non-cancelable LoginDialog and replaces any earlier reference. The callbacks are
     * attached after show().
     */
    private void showProgressDialog(Context context){
        progressDialog = new LoginDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setLoginCallback(new LoginDialog.LoginCallback() {
            @Override
            public void onCancel() {
                progressDialog = null;
            }

            @Override
            public void onLoginSuccess() {
                progressDialog = null;
            }
        });
        // Also clears the reference when the dialog is dismissed without going through either
        // login callback.
        progressDialog.setOnDismissListener(dialog -> onProgressDismiss(dialog));
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");

    /**
     * Always reports through the callback rather than by return value. Any exception thrown while
     * reading config or building a request is turned into onFailure.
     */
    public void checkMembership(Context context, VerifyCallback callback){
        try {
            String userCode = AppConfig.getUserCode(context);
            // An empty or null stored user code means the device has not been registered yet,
            // which sends control to the registration branch below.
            if (!TextUtils.isEmpty(userCode)) {
                // Paid users are re-verified with the server first. The reply string is not
                // inspected; expiry is read only after a successful request, and a network failure
                // gives onFailure even if the local expiry is still valid.
                if( AppConfig.isUserPaid(context) ) {
                    AuthRequest authRequest = new AuthRequest(context);
                    authRequest.userCode = userCode;
                    authRequest.request(new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            ExpireTimeReader reader = new ExpireTimeReader(context);
                            long expireTime = reader.getExpireTime();
                            // An expiry equal to the current millisecond still counts as a member,
                            // because the check uses >=.
                            if (expireTime >= System.currentTimeMillis()) { //会员
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                        @Override
                        public void onFailure(String msg) {
                            callback.onFailure();
                        }
                    });
                }else{
                    // Users without the paid flag are checked locally only, with no network call.
                    ExpireTimeReader reader = new ExpireTimeReader(context);
                    long expireTime = reader.getExpireTime();
                    if (expireTime >= System.currentTimeMillis()) { //会员
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            } else {
                // Registration sends a freshly generated user code together with device
                // identifiers. The code is stored only after the server answers with code 1.
                String newUserCode = CommonUtils.createUserCode(context);

                Map<String, RequestBody> map = new HashMap<>();
                MediaType PLAIN = MediaType.parse("text/plain");
                map.put("usercode", RequestBody.create(PLAIN, newUserCode));
                map.put("oaid", RequestBody.create(PLAIN, AppConfig.getOaid(context)));
                map.put("imei", RequestBody.create(PLAIN, CommonUtils.getImei(context)));
                map.put("androidId", RequestBody.create(PLAIN, CommonUtils.getAndroidId(context)));
                map.put("mac", RequestBody.create(PLAIN, CommonUtils.getMac(context)));
                // Numeric values such as the version code and the SDK level are turned into
                // strings with "" + so that they can be sent as text parts.
                map.put("version", RequestBody.create(PLAIN, "" + CommonUtils.getVersionCode(context)));
                map.put("channel", RequestBody.create(PLAIN, CommonUtils.getChannel(context)));
                map.put("brand", RequestBody.create(PLAIN, Build.BRAND));
                map.put("model", RequestBody.create(PLAIN, Build.MODEL));
                map.put("os", RequestBody.create(PLAIN, "" + Build.VERSION.SDK_INT));
                map.put("packageName", RequestBody.create(PLAIN, context.getPackageName()));

                HttpRequestSender.postMultipart(context, "https://settings.example/AppSettings.ashx?type=79", map, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-integer code becomes 0, which falls through to
                            // onFailure.
                            int code = jsonObject.optInt("code", 0);
                            if (code == 1) {
                                // The new user code is saved before userinfo is checked. A later
                                // call therefore takes the stored-code path even if this call
                                // reports failure.
                                AppConfig.setUserCode(context, newUserCode);
                                if (jsonObject.has("userinfo")) {
                                    String userInfo = jsonObject.getString("userinfo");
                                    AppConfig.setUserInfo(context, userInfo);

                                    // Expiry is read only after userinfo has been saved, so the
                                    // check sees the reply's data.
                                    ExpireTimeReader reader = new ExpireTimeReader(context);
                                    long expireTime = reader.getExpireTime();
                                    if (expireTime >= System.currentTimeMillis()) { //会员
                                        callback.onSuccess();
                                        return;
                                    }
                                }
                            }
                            // Reached when the code is not 1, when userinfo is absent, or when the
                            // expiry has already passed.
                            callback.onFailure();
                        } catch (Exception e) {
                            callback.onFailure();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure();
                    }
                });

            }
        }catch (Exception e){
            callback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * The LoadingDialog shown while goods load. It is public and is set to null on dismiss, so the
     * reply handlers check it before calling dismiss().
     */
    public LoadingDialog paymentDialog;

    /**
     * Replaces any earlier reference without dismissing the old dialog. The caller is responsible
     * for calling show().
     */
    public LoadingDialog createPaymentDialog(Activity context){
        paymentDialog = new LoadingDialog(context);
        paymentDialog.setOnDismissListener(dialog -> onPaymentDismiss(dialog));
        return paymentDialog ;
    }

    private void onPaymentDismiss(DialogInterface dialog){
        paymentDialog = null;
    }

    /**
     * The member dialog that is currently open. A goods reply is delivered only while this is
     * non-null; if the user quits first, the list is dropped.
     */
    public MemberDialog goodsListDialog;
    private CustomDialog tipDialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void loadGoodsList(Activity context){
        LoadingDialog dlg = createPaymentDialog(context);
        dlg.show();
        String acsParams = AcsParamUtil.acsParams(context).toString();
        Map<String, RequestBody> map = new HashMap<>();
        String[] codeAndKey = Constant.getAppcodeAndAppkey(context);
        String inquiryParams = CommonUtil.encodeData(acsParams,codeAndKey[1]);
        map.put("param", RequestBody.create(MediaType.parse("text/plain"), inquiryParams));
        // Fixed fields sent with every goods request: isPassAudit "1" and v "2".
        map.put("isPassAudit", RequestBody.create(MediaType.parse("text/plain"), "1"));
        map.put("appCode", RequestBody.create(MediaType.parse("text/plain"), codeAndKey[0]));
        map.put("v", RequestBody.create(MediaType.parse("text/plain"),"2"));

        HttpRequestSender.postMultipart(context, "https://goods.example" + Constant.listGoods, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                String tip = "会员购买_商品列表：" + result;
                // The loading dialog may already have been dismissed and cleared, so it is only
                // dismissed if still present.
                if (paymentDialog != null) {
                    paymentDialog.dismiss();
                }
                String defaultJson = defaultGoodsJson(context);
                Gson gson = new Gson();
                GoodsListBean goodsListBean;
                try {
                    // A reply of code 0 is replaced by the built-in list. If the reply is JSON
                    // null, gson returns null and getCode throws, so the catch also falls back.
                    // Any other code, for example -1, keeps the server list.
                    goodsListBean = gson.fromJson(result, GoodsListBean.class);
                    if(goodsListBean.getCode() == 0){
                        goodsListBean = gson.fromJson(defaultJson, GoodsListBean.class);
                    }
                } catch (Exception ex) {
                    goodsListBean = gson.fromJson(defaultJson, GoodsListBean.class);
                }
                if (goodsListDialog != null) {
                    goodsListDialog.setGoodsList(goodsListBean);
                    goodsListDialog.refreshPricesLater();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On a network failure the loading dialog closes and a toast is shown, but the
                // member dialog stays open without a goods list.
                Toast.makeText(context, "网络太慢啦,请稍后重试！", Toast.LENGTH_SHORT).show();
                if (paymentDialog != null) {
                    paymentDialog.dismiss();
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showGoodsDialog(Activity context, int source, PurchaseCallback callback) {
        ExpireTimeReader reader = new ExpireTimeReader(context);
        long expireTime = reader.getExpireTime();
        if (expireTime >= System.currentTimeMillis()) { //会员
            callback.onPurchased();
            return;
        }

        goodsListDialog = new MemberDialog(context);
        goodsListDialog.setSource(source);

        // The member dialog is shown before loadGoodsList, so the loading dialog opens over it.
        // The listener is attached after loading has started.
        goodsListDialog.show();

        loadGoodsList(context);

        goodsListDialog.setListener(new MemberDialog.MemberListener() {
            @Override
            public void onQuit() {
                goodsListDialog = null;
                callback.onCancel();
            }

            @Override
            public void onMemberOpened() {
                // Re-enters showGoodsDialog. If the expiry is now in the future, the caller gets
                // onPurchased; if not, a fresh member dialog opens and goods are requested again.
                goodsListDialog = null;
                showGoodsDialog(context,source,callback);
            }
        });
    }

    /**
     * Builds a dialog of type 10 whose click opens the login progress dialog. The tipDialog
     * reference is cleared on dismiss, and that listener is attached after show().
     */
    public void showTipDialog(Context context){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setType(10);
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(context);
            }
        });
        tipDialog = builder.create();
        tipDialog.show();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tipDialog = null;
            }
        });
    }

}
