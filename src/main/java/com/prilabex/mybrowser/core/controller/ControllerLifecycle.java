/*
 * Declares the controller's Activity-facing hooks: lifecycle steps from onCreate to onDestroy,
 * configuration, intents, back and key presses, touch dispatch, activity and permission results,
 * state saving and low memory, plus URL loading, refresh, media pause and receipt of DownloadEvent
 * messages.
 */
package com.prilabex.mybrowser.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.prilabex.mybrowser.event.DownloadEvent;

public interface ControllerLifecycle {
    void onConfigurationChanged(Configuration newConfig);

    void onEventReceived(DownloadEvent event);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onStart();

    void onStop();

    void onRestart();

    void loadUrl(String url);

    boolean dispatchTouchEvent(MotionEvent ev);

    void handleIntent(Intent intent);

    void onFinish();

    void onLowMemory();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void openUrl(String url);

    void refresh();

    void pauseMedia();
}
