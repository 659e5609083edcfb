/*
 * Builds one query fragment per event in a static list. trackShow sends one GET per fragment to
 * the "recommend" address and then empties the list. Both methods lock the class, so new events
 * can't slip in between sending and clearing.
 */
package com.tormetra.publiccode.dgAd;

import android.content.Context;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended news items shown and clicked ("rec_show", "rec_click"), gathered and then reported
 * for the recommender together.
 */
public class ParadigmAPIUtil {
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void addNeedReportNews(Context context, String itemId, String action, String requestId, int duration, int depth) {
        // Example: itemId "a1", action "rec_show", requestId "r9", duration 0, depth 2 give
        // "&itemid=a1&actiontype=rec_show&requestid=r9&duration=0&depth=2", which trackShow
        // appends to the api address.
        pending.add("&itemid=" + itemId + "&actiontype=" + action + "&requestid=" + requestId + "&duration=" + duration + "&depth=" + depth);
    }

    public static synchronized void trackShow(Context context) {
        for (String item : pending) {
            HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "recommend") + item);
        }
        // Cleared right after queuing. sendRequest reads no answer, so a failed send is not kept
        // for another try.
        pending.clear();
    }
}
