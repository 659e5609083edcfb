/*
 * Shows a bottom-anchored share sheet in two forms: one shares a local image file, the other a web
 * page title and link. Both inflate the same layout at full display width and 212dp height, and
 * wire four buttons: cancel, two WeChat targets handed to BrowserUtils, and a system chooser.
 * Every button first cancels the sheet and clears the static dialog and dialogShowing fields. Only
 * the page form checks and sets dialogShowing. In night mode a translucent dark view is added over
 * the sheet's content.
 */
package com.prilabex.mybrowser.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.view.BaseDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.FileProviderUtils;

import java.io.File;

import com.prilabex.mybrowser.R;

public class ShareDialog {
    /**
     * Fallback title used by showShareDialogWithContent when it gets an empty url.
     */
    public static String shareText = "一款超好用的浏览器！快去下载吧~";
    /**
     * Fallback link paired with shareText for the same empty-url case.
     */
    public static String shareUrl = "https://appgallery.huawei.com/app/YOUR_APP_ID";

    /**
     * The sheet last shown; every button handler cancels it and sets it to null.
     */
    private static BaseDialog dialog;
    /**
     * Set only by showShareDialogWithContent and cleared by each button handler; while true, that
     * method returns without showing anything.
     */
    private static boolean dialogShowing = false;

    /**
     * Shares the file at imagePath; unlike the page form it neither checks nor sets dialogShowing.
     */
    public static void showShareDialog(Activity activity, String imagePath, IWXAPI api){
        if (api==null){
            return;
        }
        dialog = new com.tormetra.publiccode.view.BaseDialog(activity,R.style.MyDialogStyle);
        // Not cancelable, so the back key leaves the sheet open; the four buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        p.height = BrowserUtils.dpToPx(212); // 高度设置为212dp
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_share);//分享面板布局
        window.setWindowAnimations(R.style.mystyle);//添加动画
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
            }
        });
        window.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                // The first argument picks the WeChat target: "circle" here and "wechat" on the
                // next button.
                BrowserUtils.shareImageToWeChat("circle",imagePath,api,activity);
            }
        });
        window.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                BrowserUtils.shareImageToWeChat("wechat",imagePath,api,activity);
            }
        });
        window.findViewById(R.id.share_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                // If the file is missing, the handler ends with no chooser, and any exception
                // while building or starting the share is swallowed.
                try {
                    File file = new File(imagePath);

                    if (!file.exists()){
                        return;
                    }
                    Uri uri = FileProviderUtils.getUriForFile(activity,file);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/*");
                    Intent shareIntent = Intent.createChooser(sendIntent, "请选择您要分享的应用");
                    CommonUtils.startActivitySafely(activity, shareIntent);
                }catch (Exception e){

                }
            }
        });
        // The theme is read from the browser_model key in the default shared preferences and
        // defaults to day; only the value night adds the overlay.
        String browser_model = PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day");
        if ("night".equals(browser_model)){
            ViewGroup vg = window.findViewById(R.id.ll_share);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            View view = new View(activity);
            view.setBackgroundColor(Color.parseColor("#B3141416"));
            // The overlay is added as the last child of ll_share with match-parent size in both
            // directions.
            vg.addView(view,layoutParams);
        }
    }

    /**
     * Does nothing if activity is null, a sheet from this method is still open, or api is null.
     */
    public static void showShareDialogWithContent(Activity activity, String title, String url,Bitmap thumbnail, IWXAPI api){
        if (activity == null || dialogShowing || api==null){
            return;
        }
        // A null or empty url replaces both title and url with the defaults: url "" shares
        // shareText with shareUrl. A non-empty url keeps the given title as is, even a null one.
        if (TextUtils.isEmpty(url)){
            title = shareText;
            url = shareUrl;
        }
        // Set before the sheet is built, so a repeated call returns at the guard until a button
        // clears it.
        dialogShowing = true;
        dialog = new com.tormetra.publiccode.view.BaseDialog(activity,R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        p.height = BrowserUtils.dpToPx(212); // 高度设置为212dp
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_share);//分享面板布局
        window.setWindowAnimations(R.style.mystyle);//添加动画
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
            }
        });
        // These copies are needed because title and url are reassigned above, and the anonymous
        // classes below may capture only effectively final locals.
        final String titleCopy = title;
        final String urlCopy = url;
        window.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                BrowserUtils.shareWebpageToWeChat("circle",titleCopy,thumbnail,urlCopy,api,activity);
                // Each target logs a browser_share event named after it: circle, wechat or others.
                Analytics.logEvent(activity,"browser_share","circle");
            }
        });
        window.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                BrowserUtils.shareWebpageToWeChat("wechat",titleCopy,thumbnail,urlCopy,api,activity);
                Analytics.logEvent(activity,"browser_share","wechat");
            }
        });
        // A second pair of effectively final copies, used by the chooser button.
        String title1 = title;
        String url1 = url;
        window.findViewById(R.id.share_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
                dialogShowing = false;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The text is title, url and the app name on three lines: title "T", url "U" and
                // app name "B" give "T\nU\n来自B".
                sendIntent.putExtra(Intent.EXTRA_TEXT, title1+"\n"+url1+"\n来自"+activity.getString(R.string.app_name));
                Intent shareIntent = Intent.createChooser(sendIntent, "请选择您要分享的应用");
                CommonUtils.startActivitySafely(activity, shareIntent);
                Analytics.logEvent(activity,"browser_share","others");
            }
        });
        String browser_model = PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day");
        if ("night".equals(browser_model)){
            ViewGroup vg = window.findViewById(R.id.ll_share);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            View view = new View(activity);
            view.setBackgroundColor(Color.parseColor("#B3141416"));
            vg.addView(view,layoutParams);
        }
    }
}
