package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.ConfigUtils;

/**
 * Funnel events: the id of the last one reached (sent with the attribution report) and the
 * report of events that happened before attribution.
 */
public class FunnelEventUtils {
    private static FunnelEventUtils instance;
    private final Context context;

    private FunnelEventUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FunnelEventUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FunnelEventUtils(context);
        }
        return instance;
    }

    public String getFunnelEventId() {
        return context.getSharedPreferences("promotion", Context.MODE_PRIVATE).getString("funnelEventId", "");
    }

    public void reportOmitEvent(String eventId) {
        HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "funnelevent") + "&eventid=" + eventId);
    }
}
