package com.tormetra.publiccode.util;

import android.content.Context;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;

import java.util.ArrayList;
import java.util.List;

/**
 * News items shown and clicked, gathered and then reported to the vendor's service together.
 */
public class MyCompanyDataReportUtil {
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void addNeedReportNewsForMyCompany(String channel, String newsId, String action, String isVideo) {
        pending.add("&channel=" + channel + "&newsid=" + newsId + "&type=" + action + "&isvideo=" + isVideo);
    }

    /** Sends every gathered item. */
    public static synchronized void trackShow(Context context) {
        for (String item : pending) {
            HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "news") + item);
        }
        pending.clear();
    }
}
