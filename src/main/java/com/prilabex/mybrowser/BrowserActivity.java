/*
 * Runs the browser's main screen, starting each run by either forwarding to the splash screen when
 * AppConfig is not yet initialized or building the controller pair, the video cache, rating
 * prompts, account callbacks, ad polling and install attribution. Most lifecycle, key, touch,
 * intent and permission callbacks are handed to mController, a Controller whose fragment side is
 * mController2. Storage-permission outcomes arriving through onPermissionsGranted,
 * onActivityResult and onResume rebuild the same static storage paths and database singletons
 * before calling mController.onStop. The rating prompts share state through PrefUtils and
 * ServerConfig (open and launch counts, comment type, saved dates), and isDialog keeps the comment
 * dialog from following the score dialog in the same run. EventBus delivers player strings,
 * download, message and image events between onStart and onDestroy.
 */
package com.prilabex.mybrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.util.m;
import com.google.android.exoplayer2.util.n;
import com.google.gson.JsonObject;
import com.tormetra.publiccode.data.PublicDbHelper;
import com.tormetra.publiccode.data.PublicDbManager;
import com.tormetra.publiccode.interfaces.AccountCallback;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.BnCodeManager;
import com.tormetra.publiccode.util.AccountManager;
import com.tormetra.publiccode.util.AdSdkManager;
import com.tormetra.publiccode.util.ClipboardUtils;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigUtils;
import com.tormetra.publiccode.util.MarketUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tormetra.publiccode.util.StorageInitializer;
import com.tormetra.publiccode.util.UserActionConfig;
import com.tormetra.publiccode.view.AccountNoticeDialog;
import com.tormetra.publiccode.widget.CacheSeekBar;
import com.lanvanor.hidefilelibrary.EncyPhotoPackageActivity;
import com.lanvanor.hidefilelibrary.VideoActivity;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.lanvanor.hidefilelibrary.pay.PayProcessor;
import com.lanvanor.hidefilelibrary.promotion.AcsParamUtil;
import com.lanvanor.hidefilelibrary.promotion.CommonUtil;
import com.lanvanor.hidefilelibrary.promotion.Constant;
import com.lanvanor.hidefilelibrary.promotion.FunnelEventUtils;
import com.lanvanor.hidefilelibrary.promotion.SPUtils;
import com.lanvanor.hidefilelibrary.promotion.UserInfoManager;
import com.popapkPlugin.core.PluginLauncher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.prilabex.mybrowser.ad.AdManager;
import com.prilabex.mybrowser.callbacks.ActionCallback;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.core.controller.ControllerLifecycle;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.prilabex.mybrowser.event.DownloadEvent;
import com.prilabex.mybrowser.event.ImageNoticeEvent;
import com.prilabex.mybrowser.event.MessageEvent;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.FileUtils;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.SettingsHelper;
import com.prilabex.mybrowser.utils.ThreadPoolManager;
import com.prilabex.mybrowser.view.dialog.CameraPermissionDialog;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.webViewVideo.MyJzvdStd;
import com.prilabex.mybrowser.webViewVideo.WebVideoPrefs;

import appkit.lib.core.config.DownloadConfig;
import appkit.lib.core.db.DownloadDbHelper;
import appkit.lib.core.db.DownloadDbProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Manages the parent activity.
 */
public class BrowserActivity extends UmengStatisticsBaseActivity
        implements EasyPermissions.PermissionCallbacks, HomeFragment.UrlLoadListener {


    /**
     * Assigned by initialize() near the end of onCreate; it stays null while the splash branch
     * runs or before that call.
     */
    public static Tencent tencentApi;
    /**
     * Created and registered in initWexin() with the same app id resource used for both steps.
     */
    public static IWXAPI wxApi;
    /**
     * Each dialog field below is dismissed and cleared in onDestroy so no dialog window outlives
     * the activity.
     */
    private ConfirmDialog gestureDialog;
    private ConfirmDialog commentDialog;
    private ConfirmDialog scoreDialog;
    private AccountNoticeDialog progressDialog;
    private CameraPermissionDialog dialog;
    /**
     * Set by showScoreDialog when it actually shows its dialog; checkRatingPrompt reads it
     * afterwards in doSomething so both prompts never open in one run.
     */
    private boolean isDialog;

    /**
     * Built in createController; its player, download and share views are driven by the sticky
     * String subscriber.
     */
    private BrowserController2 mController2;

    /**
     * Assigned in onCreate only on the initialized branch, so it remains null when the activity
     * forwards to the splash screen and finishes.
     */
    private ControllerLifecycle mController;


    /**
     * Decides whether the score dialog may appear again, using how many times it has been shown to
     * choose the waiting period. Counts 0 and 1 return true at once; count 2 needs more than 1.54
     * days since the stored date, count 3 more than 3.54, and higher counts more than 7.54. For
     * example, count 2 with the last display 2 days ago gives 2 > 1.54, so true.
     */
    private boolean isDialogBoxDisplayed() {
        boolean flag = false;
        int times = PrefUtils.getNightDialogTimes(this);

        // This default is only a starting value; every branch that reads intervalDays assigns its
        // own value first.
        double intervalDays = 3.54D;
        if (times == 0 || times == 1) {
            flag = true;
        } else {
            if (times == 2) {
                intervalDays = 1.54D;
            } else if (times == 3) {
                intervalDays = 3.54D;
            } else {
                intervalDays = 7.54D;
            }

            String commentDate = PrefUtils.getCommentDateNight(this);
            // A stored "0" means no date has been saved yet, which counts as enough time having
            // passed.
            if (commentDate.equals("0")) {
                flag = true;
            } else {
                flag = BrowserUtils.daysSinceDateAsDouble(commentDate) > intervalDays;
            }
        }
        return flag;

    }

    /**
     * Sets comment type 1 when isShowPrompt reports the first-open conditions, which lets
     * checkRatingPrompt's type < 2 test pass later in doSomething.
     */
    private void isRunnable() {
        if (isShowPrompt()) {
            ServerConfig.getInstance().setCommentType(1);
        }
    }

    /**
     * Controller and BrowserController2 refer to each other, so the fragment controller is
     * attached before the Controller is returned and used.
     */
    private Controller createController() {
        Controller controller = new Controller(this);
        mController2 = new BrowserController2(this, controller);
        controller.setFragmentController(mController2);
        return controller;
    }

    /**
     * Offers a non-cancelable gesture lock prompt; confirming opens GestureEditActivity while
     * cancelling does nothing. onCreate calls it only when the launch count is at most 1.
     */
    private void showGestureLock() {
        gestureDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(BrowserActivity.this, GestureEditActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        },R.style.dialog);
        gestureDialog.setTitleText("手势密码");
        gestureDialog.setMessage(getString(R.string.app_name) + "通过手势图案来保护您的隐私，设置后使用浏览器前需要解锁，以后可以在设置中打开或关闭这个功能。");
        gestureDialog.setCancelText("暂不设置");
        gestureDialog.setConfirmText("去设置（推荐）");
        gestureDialog.setCancelable(false);
        gestureDialog.show();
        gestureDialog.showContent();
    }

    /**
     * Returns 0 when the package lookup throws, and isVersionUpgrade treats a stored 0 as having
     * no recorded version.
     */
    private int getVersionCode() {
        Context context = this;
        int versionCode = 0;
        PackageInfo pinfo = null;
        String packageName = context.getPackageName();
        try {
            pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Stores the default display's pixel width and height in preferences each time the activity is
     * created.
     */
    private void setupScreenSize() {
        int width, height;
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
        PrefUtils.setSysWidth(this, width);
        PrefUtils.setSysHeight(this, height);
    }


    /**
     * The video cache goes under the external cache directory, or under the internal cache if that
     * lookup throws or returns null. The static cached ranges are cleared before the path is handed on through
     * getPath.
     */
    private void initializeCache() {
        BrowserUtils.configureStorageCallback(this);
        String path;
        try {
            File externalCacheDir = getExternalCacheDir();
            // Concatenating a File with a string uses the file's path, e.g. a cache dir path
            // followed by "/video".
            path = (externalCacheDir != null ? externalCacheDir : getCacheDir()) + "/video";
        } catch (Exception e) {
            path = getCacheDir() + "/video";
        }
        // The cached ranges are a static collection, so ranges from an earlier session would
        // otherwise survive into this one.
        if (CacheSeekBar.cachedRanges != null) {
            CacheSeekBar.cachedRanges.clear();
        }
        // The directory is created before the path is registered with the m callback below.
        FileUtils.createDir(path);
        // The anonymous m class can only capture an effectively final local, so the chosen path is
        // copied here.
        final String cachePath = path;
        n.b().c(new m() {
            @Override
            public String getPath() {
                return cachePath;
            }
        });

    }


    private void initialize() {
        // Uses the application context rather than the activity for the static instance held in
        // tencentApi.
        tencentApi = Tencent.createInstance(getString(R.string.qq_appid), getApplicationContext());
    }

    /**
     * Registers the account state callback: state -1 restarts the controller and, after 500 ms,
     * shows a type 1 AccountNoticeDialog unless one is already showing; state 1 posts an empty
     * delayed task and other states do nothing.
     */
    private void setupCallbacks() {
        AccountManager.getInstance().setCallback(new AccountCallback() {
            @Override
            public void onStateChanged(int i) {
                switch (i) {
                    case -1:
                        mController.onStart();
                        // A no-argument Handler binds to the looper of the thread that delivers
                        // onStateChanged, so the delayed dialog runs on that thread.
                        new Handler().postDelayed(() -> {
                            // Checking the existing dialog keeps repeated -1 callbacks from
                            // stacking several notice dialogs.
                            if (progressDialog == null || !progressDialog.isShowing()) {
                                AccountNoticeDialog.AccountNoticeBuilder builder = new AccountNoticeDialog.AccountNoticeBuilder(BrowserActivity.this);
                                builder.setType(1);
                                progressDialog = builder.create();
                                progressDialog.show();
                            }
                        }, 500);
                        break;
                    case 1:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                        break;
                }

            }
        });
    }

    /**
     * Reports install attribution once; after a response with code "1" the stored register result
     * makes later calls return immediately. Every field is sent as a text/plain multipart part,
     * and the attribution parameters are encoded with the app key before sending.
     */
    private void reportUserAscribe() {
        if (SPUtils.getRegisterResult(this)) {
            return;
        }
        // Index 0 is sent as the "key" field and index 1 is the key passed to encodeData;
        // activateUser uses the pair the same way.
        String[] value = Constant.getAppcodeAndAppkey(this);
        Map<String, RequestBody> params = new HashMap<>();
        String resultCode = AcsParamUtil.acsParams(BrowserActivity.this).toString();
        String acsparam = CommonUtil.encodeData(resultCode, value[1]);
        params.put("acsparam", RequestBody.create(MediaType.parse("text/plain"), acsparam));
        params.put("key", RequestBody.create(MediaType.parse("text/plain"), value[0]));
        params.put("localtestid", RequestBody.create(MediaType.parse("text/plain"), ""));
        params.put("countIds", RequestBody.create(MediaType.parse("text/plain"), FunnelEventUtils.getInstance(this).getFunnelEventId() + ""));
        params.put("userCode", RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getDeviceId(this)));
        params.put("channel", RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getUmChannel(this)));
        int currentVersionCode = CommonUtil.getCurrentVersionCode(this);
        params.put("versioncode", RequestBody.create(MediaType.parse("text/plain"), currentVersionCode + ""));
        String macOaid = CommonUtil.getDeviceOaid(this);
        params.put("oaidmd5", RequestBody.create(MediaType.parse("text/plain"), macOaid));
        String macAddress = CommonUtil.getMacAddress(this);
        params.put("macmd5", RequestBody.create(MediaType.parse("text/plain"), macAddress));
        params.put("brand", RequestBody.create(MediaType.parse("text/plain"), Build.BRAND + ""));
        params.put("model", RequestBody.create(MediaType.parse("text/plain"), Build.MODEL + ""));
        // Failures only show a toast, so the register flag stays false and the report is retried
        // the next time onCreate reaches this call.
        HttpRequestSender.postMultipart(this, Constant.AttributeBaseUrl + Constant.userAscribe, params, new HttpCallback() {
            @Override
            public void onFailure(String s) {
                Toast.makeText(BrowserActivity.this, "网络请求失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    String s2 = "归因接口：" + result;
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // The "result" field carries JSON as a string, which is parsed a second time
                    // just below.
                    String result3 = jsonObject.getString("result");
                    if ("1".equals(code)) {
                        SPUtils.putRegisterResult(BrowserActivity.this, true);
                        // 归因成功后，解析testFlag参数
                        JSONObject resultJson = new JSONObject(result3);
                        JSONObject registerValue = resultJson.getJSONObject("registerValue");
                        // getInt throws a JSONException when testFlag is missing, which skips the
                        // omitted-event replay and activateUser but still reaches the user-info
                        // initialization after the catch.
                        int testFlag = registerValue.getInt("testFlag");

                        // 上报归因之前遗漏的漏斗事件
                        String omitFunneleventEventId = SPUtils.getOmitFunneleventEventId(BrowserActivity.this);
                        if (!TextUtils.isEmpty(omitFunneleventEventId)) {
                            // split takes a regex, so the pipe is escaped; "a|b" becomes ["a",
                            // "b"], each reported separately.
                            String[] split = omitFunneleventEventId.split("\\|");
                            for (int i = 0; i < split.length; i++) {
                                String s1 = "omitFunneleventEventId: " + split[i];
                                FunnelEventUtils.getInstance(BrowserActivity.this).reportOmitEvent(split[i]);
                            }
                            // The stored list is cleared after all entries are reported so they
                            // are not replayed on a later success.
                            SPUtils.setOmitFunneleventEventId(BrowserActivity.this, "");
                        }
                        activateUser(resultJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 初始化用户信息
                UserInfoManager.getInstance().initUserInfo(BrowserActivity.this, null);
            }
        });
    }

    /**
     * Creates the WeChat API object and registers the app id from resources, storing it in the
     * static wxApi.
     */
    private void initWexin() {
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), true);
        wxApi.registerApp(getString(R.string.weixin_appid));
    }

    /**
     * Returns true only when a comment date has been saved and more than 30 days have passed since
     * it; a stored "0" gives false here, unlike isDialogBoxDisplayed, where "0" gives true.
     */
    private boolean isShowComment() {
        boolean isShowComment = false;
        String commentDateStr = PrefUtils.getCommentDate(this);
        if (commentDateStr.equals("0")) {
            isShowComment = false;
        } else {
            isShowComment = BrowserUtils.daysSinceDate(commentDateStr) > 30;
        }
        return isShowComment;
    }

    // 判断弹窗
    private boolean isShowPrompt() {
        // Returns true only when the open count is exactly 1, the comment type is non-zero and the
        // launch count exceeds 4; for example open 1, type 1, launch 5 gives true. When the open
        // count is 1 it also stores the current version code, the baseline isVersionUpgrade
        // compares against.
        int type = ServerConfig.getInstance().getCommentType();
        long openTime = ServerConfig.getInstance().getOpenCount();
        int versionCode = getVersionCode();
        if (openTime == 1) {
            PrefUtils.setVersionCode(this, versionCode);
        }
        // 启动次数
        long time = ServerConfig.getInstance().getLaunchCount();
        return openTime == 1 && type != 0 && time > 4;
    }

    /**
     * The order matters: showScoreDialog may set isDialog, isRunnable may set type 1, and
     * checkRatingPrompt then reads both values.
     */
    private void doSomething() {
        showScoreDialog();
        isRunnable();
        checkRatingPrompt();
    }

    /**
     * Runs on a pool thread so the market availability check happens off the main thread; dialogs
     * must be created on the UI thread, hence runOnUiThread.
     */
    private void isMainThread() {
        if (MarketUtils.isMarketAvailable(this)) {
            runOnUiThread(() -> doSomething());
        }
    }

    /**
     * An upgrade means a stored version code exists (non-zero) and the current code is greater.
     * With a non-zero type it first sets type 2, which blocks checkRatingPrompt; if more than 30
     * days have also passed since the last comment dialog, it stores the new version, resets the
     * open count and sets type 1 again. Example: stored 10, current 12, type 3, last comment 40
     * days ago ends as type 1 with a reset open count.
     */
    private void isVersionUpgrade() {
        int nightlyCode = PrefUtils.getVersionCode(this);
        int curVersioncode = getVersionCode();
        boolean isUpgrade = false;
        if (nightlyCode != 0 && curVersioncode > nightlyCode) {
            isUpgrade = true;
        }
        int type = ServerConfig.getInstance().getCommentType();
        if (isUpgrade && type != 0) {
            ServerConfig.getInstance().setCommentType(2);
        }
        if (!isShowComment()) {

        } else {
            if (isUpgrade) {
                PrefUtils.setVersionCode(this, curVersioncode);
                ServerConfig.getInstance().resetOpenCount();
                ServerConfig.getInstance().setCommentType(1);
            }
        }
    }

    /**
     * The date is stored before the dialog opens, so isShowComment's 30-day window starts from
     * this display. Both buttons set comment type 3, which makes checkRatingPrompt's type < 2 test
     * fail on later runs until isVersionUpgrade changes the type.
     */
    private void showCommentDialog() {
        BrowserUtils.logGameEvent(this, "dialogcomment");
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        PrefUtils.setCommentDate(this, str);
        commentDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                BrowserUtils.logGameEvent(BrowserActivity.this, "gocomments");
                ServerConfig.getInstance().setCommentType(3);
                try {
                    // Starting the market intent throws when no app handles market links; the
                    // catch keeps that from crashing and skips onMarketLaunched.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MarketUtils.onMarketLaunched(BrowserActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                BrowserUtils.logGameEvent(BrowserActivity.this, "tucaocomment");
                ServerConfig.getInstance().setCommentType(3);
                Intent intent = new Intent(BrowserActivity.this, FeedBackActivity.class);
                intent.putExtra("style", 1);
                startActivity(intent);
            }
        },R.style.dialog);
        commentDialog.setTitleText("365度打滚求好评，我们会不断进步的，如果您对此版本有任何意见，可以吐槽我们~~");
        commentDialog.setCancelText("我要吐槽");
        commentDialog.setConfirmText("马上去评分");
        commentDialog.setCancelable(false);
        commentDialog.show();
        // The content area is hidden after show(), leaving the title and the two buttons, and the
        // window is adjusted after that.
        commentDialog.hideContent();
        commentDialog.adjustWindow();
    }

    /**
     * Returns at once when the user has already chosen to rate. The dialog appears only when the
     * night run number is exactly 2 and the interval check passes.
     */
    private void showScoreDialog() {
        int runNum = PrefUtils.getNightRunNum(this);
        boolean hasComment = PrefUtils.hasComment(this);
        if (hasComment) {
            return;
        }
        boolean isDisPlayed = isDialogBoxDisplayed();
        if (runNum == 2 && isDisPlayed) {
            isDialog = true;
            String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Records the display date used by isDialogBoxDisplayed's interval checks.
            PrefUtils.setCommentDateNight(this, str);
            // Setting the run number to 1000 makes the runNum == 2 test fail on later runs unless
            // that value is changed again.
            PrefUtils.setRunNumNight(this, 1000);
            // Raising the display count moves isDialogBoxDisplayed to a longer interval next time,
            // e.g. from 1.54 to 3.54 days.
            PrefUtils.incrementNightDialogTimes(this);
            scoreDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    PrefUtils.setHasComment(BrowserActivity.this, true);
                    try {
                        BrowserUtils.logGameEvent(BrowserActivity.this, "comment");
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        MarketUtils.onMarketLaunched(BrowserActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    BrowserUtils.logGameEvent(BrowserActivity.this, "no_comment");
                    // Cancelling stores false, so the early return above does not block a later
                    // display.
                    PrefUtils.setHasComment(BrowserActivity.this, false);
                }
            },R.style.dialog);
            scoreDialog.setTitleText(String.format("给五星10分好评，解锁%s全部VIP功能",getString(R.string.app_name)));
            scoreDialog.setCancelText("不评以后花钱买");
            scoreDialog.setConfirmText("去评分免费解锁");
            scoreDialog.setCancelable(false);
            scoreDialog.show();
        }
    }

    // EasyPermissions 回调：有存储权限时初始化存储路径和数据库
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The granted list can hold other permissions, so storage access is checked again before
        // anything is rebuilt. The same rebuild sequence appears in onActivityResult and onResume;
        // changing one without the others leaves the three paths configuring storage differently.
        if (BrowserUtils.hasStoragePermissionOrManager(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            BrowserUtils.loadAllDataFromDatabases(this);
            PrefUtils.setManualStoragePermission(this, true);

            // Here the root is always the external storage root, whereas onActivityResult and
            // onResume may choose the public Downloads folder.
            DownloadConfig.rootPath = Environment.getExternalStorageDirectory() + File.separator;
            AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
            AppConfig.packageName = getPackageName();
            AppConfig.sdCardRoot = BrowserApplication.basePath = AppConfig.rootDir;
            // Chained assignment gives all three fields the same value, the root plus appFolder
            // plus a separator, e.g. "<root>/<appFolder>/".
            AppConfig.downloadDir = AppConfig.downloadPath = AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            AppConfig.fileDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            ClipboardUtils.appDataDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;

            BrowserUtils.configureStorageCallback(this);
            // Each helper is prepared with this context before its instance is passed to the
            // matching init call.
            UserManager.prepare(this);
            DatabaseHelper.init(new UserManager(this));
            DatabaseManager.init(com.lanvanor.hidefilelibrary.database.DatabaseHelper.getInstance(this));
            BnCodeManager.prepare(this);
            BnCodeDatabaseManager.init(new BnCodeManager(this));
            DownloadDbHelper.prepare(this);
            DownloadDbProvider.init(new DownloadDbHelper(this));
            PublicDbManager.init(PublicDbHelper.create(this, true));
            BrowserUtils.mergeLegacyData(this);
            StorageInitializer.refresh(this);

            // The controller's onStop runs first for every granted request, then one extra call
            // picked by request code; other codes get only onStop.
            mController.onStop();
            if (requestCode == 5005) {
                mController.onLowMemory();
            } else if (requestCode == 5006) {
                mController.onRestart();
            } else if (requestCode == 5007) {
                mController.onFinish();
            }
        }
    }

    // EasyPermissions 回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 5006 calls onRestart and then falls through, having no break, into the shared branch;
        // codes 5000 and 5005 to 5009 record the storage permission preference when it is not set,
        // and other codes do nothing.
        switch (requestCode) {
            case 5006:
                mController.onRestart();
            case 5000:
            case 5005:
            case 5007:
            case 5008:
            case 5009:
                if (!PrefUtils.isStoragePermission(this)) {
                    PrefUtils.setStoragePermission(this, true);
                }
                break;
        }
    }

    /**
     * Handles video player state messages
     *
     * @param url The message
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String url) {
        // Marked sticky, so a String posted before registration in onStart is delivered as soon as
        // the activity registers. Exceptions from the controller's views are caught and printed.
        if (url != null) {
            try {
                if (url.equals("remove_myvideoplayer")) {
                    mController2.setFullscreen(false);
                    mController2.downloadButton.setVisibility(View.GONE);
                    mController2.shareButton.setVisibility(View.GONE);
                } else if (url.equals("change_keepautovideoplayer")) {
                    MyJzvdStd jzvdStd = mController2.getVideoPlayer();
                    if (jzvdStd != null) {
                        jzvdStd.setLeftSuspendAutoPlaying(3);
                    }
                } else if (url.equals("change_suspendvideoplayer")) {
                    mController2.setFullscreen(false);
                } else if (url.equals("gson_SystemUI")) {
                    Jzvd jzvd = mController2.getVideoPlayer();
                    // Immersive mode is applied only when a player exists and is in full screen.
                    if (jzvd != null && jzvd.screen == Jzvd.SCREEN_FULLSCREEN) {
                        setImmersiveMode();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Overrides dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The controller gets the event first; when it returns true, the short-circuit skips
        // super, so the activity's views never receive that event. An exception reports the event
        // as consumed.
        try {
            if (mController.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev)) {
                return true;
            }
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            return true;
        }
    }

    /**
     * isVersionUpgrade runs first because it can change both the comment type and the open count
     * read next. The comment dialog appears when no score dialog was shown this run, the type is
     * below 2, and the open count is a multiple of 5 below 20; counts 0, 5, 10 and 15 qualify, so
     * count 10 with type 1 shows it while 20 does not.
     */
    void checkRatingPrompt() {
        isVersionUpgrade();
        long nightlyCode = ServerConfig.getInstance().getOpenCount();
        int type = ServerConfig.getInstance().getCommentType();
        if (!isDialog && type < 2 && (nightlyCode % 5 == 0) && (nightlyCode < 20)) {
            showCommentDialog();
        }
    }

    /**
     * API levels 12 to 18 hide the navigation and status bars; level 19 and above add
     * IMMERSIVE_STICKY so swiped-in bars hide again by themselves, and level 11 and below are left
     * unchanged.
     */
    public void setImmersiveMode() {
        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles video download events
     *
     * @param events The event bus classes
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDownloadVideo(DownloadEvent events) {
        // Download events are delivered on the main thread and handed straight to the controller.
        mController.onEventReceived(events);
    }

    /**
     * Handles activity results, including storage permission requests
     *
     * @param result The result intent
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request 201 only darkens the status bar; 5005 to 5009 rebuild storage when access is now
        // granted and do nothing otherwise; any other code goes to mController. super is not
        // called, so results reach fragments only through the controller.
        if (requestCode == 201) {
            BrowserUtils.setStatusBarBlack(this);
        } else if (requestCode == 5005 || requestCode == 5006 || requestCode == 5007 || requestCode == 5008 || requestCode == 5009) {
            // 判断权限是否给到
            String s1 = "onActivityResult：" + requestCode;
            if (BrowserUtils.hasStoragePermissionOrManager(this, PermissionUtils.STORAGE_PERMISSIONS)) {
                BrowserUtils.loadAllDataFromDatabases(this);
                PrefUtils.setManualStoragePermission(this, true);

                // Unlike onPermissionsGranted, this path places the root in the public Downloads
                // folder when useDownloadsDir says so.
                if (CommonUtils.useDownloadsDir(this)) {
                    DownloadConfig.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                    AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                } else {
                    DownloadConfig.rootPath = Environment.getExternalStorageDirectory() + File.separator;
                    AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
                }
                AppConfig.packageName = getPackageName();

                AppConfig.sdCardRoot = BrowserApplication.basePath = AppConfig.rootDir;
                AppConfig.downloadDir = AppConfig.downloadPath = AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
                AppConfig.fileDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;
                ClipboardUtils.appDataDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;

                BrowserUtils.configureStorageCallback(this);
                UserManager.prepare(this);
                DatabaseHelper.init(new UserManager(this));
                DatabaseManager.init(com.lanvanor.hidefilelibrary.database.DatabaseHelper.getInstance(this));
                BnCodeManager.prepare(this);
                BnCodeDatabaseManager.init(new BnCodeManager(this));
                DownloadDbHelper.prepare(this);
                DownloadDbProvider.init(new DownloadDbHelper(this));
                PublicDbManager.init(PublicDbHelper.create(this, true));
                BrowserUtils.mergeLegacyData(this);
                StorageInitializer.refresh(this);

                mController.onStop();
                if (requestCode == 5005) {
                    mController.onLowMemory();
                } else if (requestCode == 5006) {
                    mController.onRestart();
                } else if (requestCode == 5007) {
                    mController.onFinish();
                } else if (requestCode == 5008) {
                    // 5008 and 5009 open the photo and video activities, which
                    // onPermissionsGranted does not do for those codes.
                    startActivity(new Intent(this, EncyPhotoPackageActivity.class));
                } else if (requestCode == 5009) {
                    startActivity(new Intent(this, VideoActivity.class));
                }
            }
        } else {
            mController.onActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * Handles back button click event
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Overrides onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // super runs first, then the controller; controller exceptions are printed and swallowed.
        super.onConfigurationChanged(newConfig);
        try {
            mController.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides onCreate functions
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers itself with the application before super.onCreate.
        BrowserApplication.getInstance().browserActivity = this;
        super.onCreate(savedInstanceState);
        boolean isInit1 = AppConfig.initialized;
        if (!isInit1) {
            Intent splash = new Intent(this, SplashActivity.class);
            Intent intent1 = getIntent();
            if (intent1 != null) {
                Uri uri = intent1.getData();
                String str = null;
                if (uri != null) {
                    str = uri.toString();
                } else {
                    str = intent1.getStringExtra("url");
                }
                if (!TextUtils.isEmpty(str)) {
                    if (!str.contains("://")) {
                        str = "http://" + str;
                    }
                    splash.putExtra("url", str);
                }
            }
            CommonUtils.startActivitySafely(this, splash);
            // Because finish() is called inside onCreate, the framework goes straight to
            // onDestroy, which guards against the still-null mController.
            finish();
        } else {
            initializeCache();
            // Resetting this flag lets onWindowFocusChanged record the screen width on the first
            // focus change after each creation.
            PrefUtils.setFullFirstOpen(this, false);
            BrowserUtils.setScreenOrientation(this, PrefUtils.getOriStatus(this));

            // The rating checks run before the controller exists; when an async check is required
            // they run on the thread pool and then return to the UI thread.
            if (CommonUtils.isRatingEnabled(this)) {
                if (CommonUtils.needsAsyncCheck(this)) {
                    ThreadPoolManager.getInstance().getExecutor().execute(() -> {
                        isMainThread();
                    });
                } else {
                    doSomething();
                }
            }
            mController = createController();

            setupScreenSize();

            Intent intent = null;
            // A restored instance passes null so the launch intent is not processed a second time
            // after recreation.
            if (savedInstanceState == null) {
                intent = getIntent();
            }
            mController.onNewIntent(intent);

            long openTime = ServerConfig.getInstance().getLaunchCount();
            // The gesture lock offer appears only while the launch count is at most 1.
            if (openTime <= 1) {
                showGestureLock();
            }


            ListenerRegistry.getInstance().setActionListener(new ActionCallback() {
                @Override
                public void onAction() {
                    BrowserUtils.setStatusBarBlack(BrowserActivity.this);
                }
            });


            int pass = 0;
            PrefUtils.setTestNum(this, pass);



            if (UserActionConfig.isRecordUserActionEnabled(this)) {
                // 添加埋点的记录点(app启动)
                HttpRequestSender.sendRequest(this, ConfigUtils.getApiUrl(this, "open"));
            }

            // Account callbacks are registered after mController exists, since state -1 calls
            // mController.onStart.
            setupCallbacks();

            BrowserUtils.syncAppSettings(this);
            new PluginLauncher(this, R.drawable.gm_foreground, 1, null).start();

            // The fragment controller is detached and re-attached to this activity before the
            // Controller's own onCreate runs.
            mController2.detachContext(this);
            mController2.attachContext(this);
            mController.onCreate();

            // 轮询广告 SDK 是否就绪，最多 100 次后展示广告
            Timer timer = new Timer();
            // Polls every 50 ms on the Timer thread starting immediately, and shows the ad once
            // the SDK reports ready or after 100 ticks (about 5 seconds) regardless; ready at tick
            // 7 shows it after roughly 300 ms. The task cancels its Timer before posting the ad to
            // the UI thread, so the ad is requested once.
            timer.schedule(new TimerTask() {
                int count = 0;

                @Override
                public void run() {
                    count++;
                    if (AdSdkManager.sdkReady || count >= 100) {
                        timer.cancel();
                        runOnUiThread(() -> {
                            showAd();
                        });
                    }

                    String s1 = "遍历的次数：" + count + "_" + AdSdkManager.sdkReady;
                }

                private void showAd() {
                    AdManager.getInstance().showAd(BrowserActivity.this, 1, null);
                }
            }, 0, 50);

            initWexin();
            initialize();
            // Attribution is sent after the QQ and WeChat instances are created and may go on to
            // call activateUser when it succeeds.
            reportUserAscribe();

            new PayProcessor(this);
            // A PayProcessor is constructed with this activity before the static init call.
            PayProcessor.init();
        }


    }

    /**
     * Overrides onDestroy functions
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mController is null when onCreate forwarded to the splash screen, hence the check.
        if (mController != null) {
            mController.onDestroy();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (gestureDialog != null) {
            gestureDialog.dismiss();
            gestureDialog = null;
        }

        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }

        if (scoreDialog != null) {
            scoreDialog.dismiss();
            scoreDialog = null;
        }

        // Unregistering here pairs with the conditional register in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 释放资源
        SettingsHelper.release();
        // Shared resources are released after the dialogs and event subscription are torn down.
        DatabaseHelper.getInstance().close();
    }

    /**
     * Handles key down events
     *
     * @param keyCode The key code
     * @param event   The key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same pattern as dispatchTouchEvent: the controller first, then super, with
        // exceptions reported as handled.
        try {
            if (mController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)) {
                return true;
            }
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            return true;
        }
    }

    /**
     * Overrides onNewIntent functions
     *
     * @param intent The new intent
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onNewIntent(Intent intent) {
        // super.onNewIntent is not called and setIntent is not used, so getIntent() keeps
        // returning the launch intent while the controller receives the new one.
        try {
            mController.handleIntent(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Overrides onPause functions
     */
    @Override
    protected void onPause() {
        super.onPause();
        mController.onPause();
    }

    /**
     * Overrides onRequestPermissionsResult functions
     *
     * @param requestCode  The request code
     * @param permissions  The requested permissions
     * @param grantResults The grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any open permission explanation dialog is closed first. Codes 5000 and 5005 to 5007 go
        // only to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied; 5008
        // and 5009 go to both EasyPermissions and the controller; all others go only to the
        // controller.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.getPermissionDialog() != null) {
            PermissionUtils.getPermissionDialog().dismiss();
        }
        switch (requestCode) {
            case 5000:
            case 5005:
            case 5006:
            case 5007:
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
            case 5008:
            case 5009:
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                mController.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                mController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Overrides onResume functions
     */
    @Override
    protected void onResume() {
        super.onResume();

        mController.onResume();

        boolean hasStoragePermission = BrowserUtils.hasStoragePermissionOrManager(this, PermissionUtils.STORAGE_PERMISSIONS);
        // flagV is a one-shot signal: it is cleared before the controller's onStop so the call
        // happens once per setting.
        if (BrowserApplication.flagV) {
            BrowserApplication.flagV = false;
            mController.onStop();
        }

        // 存储权限状态变化时，重新初始化存储路径和数据库
        if (PrefUtils.isManualStoragePermission(this) != hasStoragePermission) {
            BrowserUtils.loadAllDataFromDatabases(this);
            PrefUtils.setManualStoragePermission(this, hasStoragePermission);

            if (!hasStoragePermission) {
                // Without access, the root becomes the app-specific external files directory.
                DownloadConfig.rootPath = getExternalFilesDir("") + File.separator;
                AppConfig.rootDir = getExternalFilesDir("") + File.separator;
                AppConfig.packageName = "packagename";
            } else {
                if (CommonUtils.useDownloadsDir(this)) {
                    DownloadConfig.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                    AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                } else {
                    DownloadConfig.rootPath = Environment.getExternalStorageDirectory() + File.separator;
                    AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
                }
                AppConfig.packageName = getPackageName();
            }
            // tempImagePath is set only in this path, relative to the root chosen above.
            AppConfig.tempImagePath = AppConfig.rootDir + "temp.png";
            AppConfig.sdCardRoot = BrowserApplication.basePath = AppConfig.rootDir;
            AppConfig.downloadDir = AppConfig.downloadPath = AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            AppConfig.fileDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            ClipboardUtils.appDataDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;

            BrowserUtils.configureStorageCallback(this);
            UserManager.prepare(this);
            DatabaseHelper.init(new UserManager(this));
            BnCodeManager.prepare(this);
            BnCodeDatabaseManager.init(new BnCodeManager(this));
            DownloadDbHelper.prepare(this);
            DownloadDbProvider.init(new DownloadDbHelper(this));
            PublicDbManager.init(PublicDbHelper.create(this, true));
            BrowserUtils.mergeLegacyData(this);
            StorageInitializer.refresh(this);

            mController.onStop();
            if (hasStoragePermission) {
                // The hide-file database is initialized only when storage access is present,
                // unlike the other helpers above.
                DatabaseManager.init(com.lanvanor.hidefilelibrary.database.DatabaseHelper.getInstance(this));
            }
        }

        try {
            // The saved orientation is restored unless a web video is in full screen, so returning
            // to the app does not rotate a playing video.
            if (!WebVideoPrefs.isFullScreen(this)) {
                BrowserUtils.setScreenOrientation(this, PrefUtils.getOriStatus(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the activity instance
     *
     * @param outState The current instance
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // super is skipped, so only what mController writes is stored in outState.
        try {
            mController.onSaveInstanceState(outState);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Replays a video url delivered by a message event
     *
     * @param events The Event Bus entity events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(MessageEvent events) {
        // Only the "onCkeckVideoUrlReplay" action is handled; it loads the bundle's "videoUrl"
        // when a bundle is present, and other actions are ignored.
        String action = events.getAction();
        switch (action) {
            case "onCkeckVideoUrlReplay":
                Bundle bundle = events.getData();
                if (bundle != null) {
                    mController.loadUrl(bundle.getString("videoUrl"));
                }
                break;
        }
    }

    /**
     * Overrides onStart functions
     */
    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stores the screen width on the first focus change, otherwise pauses media
     *
     * @param hasFocus Whether the window has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change after onCreate stores the screen width and sets the flag; every
        // later focus change, gained or lost, pauses media.
        boolean isInit = PrefUtils.isFullFirstOpen(this);
        if (!isInit) {
            PrefUtils.setScreenWidth(this, getWindowManager().getDefaultDisplay().getWidth());
            PrefUtils.setFullFirstOpen(this, true);
        } else {
            try {
                mController.pauseMedia();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        try {
            // Called by HomeFragment through UrlLoadListener; the URL goes to the controller, and
            // any exception is printed.
            mController.openUrl(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageNotice(ImageNoticeEvent events) {
        // An image notice event triggers the controller's back handling rather than the
        // activity's.
        mController.onBackPressed();
    }

    // 激活接口调用
    public void activateUser(JSONObject resultJson) {
        // Builds the activation payload from the registration time in registerValue, encodes it
        // with the app key and posts it with the app code; a missing field throws and is
        // swallowed, and the response is not used.
        try {
            String[] value = Constant.getAppcodeAndAppkey(this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("commonInfo", AcsParamUtil.getCommonInfo(this, resultJson.getJSONObject("registerValue").getLong("acs_reg_time")));
            String acsparam = CommonUtil.encodeData(jsonObject.toString(), value[1]);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("param", RequestBody.create(MediaType.parse("text/plain"), acsparam));
            params.put("key", RequestBody.create(MediaType.parse("text/plain"), value[0]));
            HttpRequestSender.postMultipart(this, Constant.AttributeBaseUrl + Constant.userActivate, params, new HttpCallback() {
                @Override
                public void onFailure(String s) {

                }

                @Override
                public void onSuccess(String result) {
                    String s2 = "app激活成功: " + result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
