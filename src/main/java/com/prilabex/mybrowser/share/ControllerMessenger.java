/*
 * Keeps one process-wide messenger that turns integer message codes, posted from any thread, into
 * controller calls, toasts, a preference write and a media scan, all run on the main looper. init
 * must run before getInstance, which returns null until then. Later init calls only swap the
 * controller and keep the first context and handler. The three post methods all feed the same
 * handler, so codes are handled in the order they come due.
 */
package com.prilabex.mybrowser.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.entity.KeyValue;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.mediascan.MediaScanHelper;

/**
 * Singleton: the constructor is private, so the only instance is the one built by the first init
 * call.
 */
public class ControllerMessenger {
    private static ControllerMessenger instance;

    /**
     * Replaced by later init calls, so a message queued before a swap is handled by the new
     * controller.
     */
    private Controller controller;
    /**
     * Set by the first init only; a later init with another context does not change it.
     */
    private Context context;
    private Handler handler;

    private ControllerMessenger(Controller controller, Context context) {
        this.controller = controller;
        this.context = context;
        // Runs controller actions on the main thread; the current controller is read on each message
        this.handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A code with no matching case is dropped without any effect.
                switch (msg.what) {
                    case 2131427343:
                        ControllerMessenger.this.controller.updateUi();
                        break;
                    case 2131427344:
                        ControllerMessenger.this.controller.clearHistory();
                        break;
                    case 2131427342:
                        ControllerMessenger.this.controller.onPageChanged();
                        break;
                    case 2131427337:
                        ControllerMessenger.this.controller.clearFragment();
                        break;
                    case 2131427336:
                        Toast.makeText(ControllerMessenger.this.context, ControllerMessenger.this.context.getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
                        break;
                    case 2131427338:
                        PrefUtils.setShowImgNotice(ControllerMessenger.this.context, true);
                        // For this code msg.obj must be a KeyValue whose value is a file name
                        // relative to AppConfig.downloadDir. The file scanned is downloadDir + value.
                        KeyValue obj = (KeyValue) msg.obj;
                        Toast.makeText(ControllerMessenger.this.context, ControllerMessenger.this.context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        MediaScanHelper.scanFile(ControllerMessenger.this.context, AppConfig.downloadDir + obj.getValue());
                        // After a save, the browser UI is switched to tab index 1.
                        ControllerMessenger.this.controller.getBrowserUi().setCurrentTabIndex(1);
                        break;
                }
            }
        };
    }

    /**
     * The first call builds the handler on this context's main looper; any repeat call just
     * replaces the controller.
     */
    public static void init(Controller controller, Context context) {
        if (instance == null) {
            instance = new ControllerMessenger(controller, context);
        } else {
            instance.controller = controller;
        }
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static ControllerMessenger getInstance() {
        return instance;
    }

    public void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * The code is handled on the main thread no sooner than delayMillis later; wht takes the same
     * codes as postEmptyMessage.
     */
    public void postEmptyMessageDelayed(int wht, long delayMillis) {
        handler.sendEmptyMessageDelayed(wht, delayMillis);
    }

    /**
     * For the save code, msg.obj must hold the KeyValue that the handler casts; the other codes
     * ignore obj.
     */
    public void postMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
