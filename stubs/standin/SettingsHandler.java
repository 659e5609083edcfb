// Stand-in server (see StandInServer): the settings server (settings.example). AppSettings.ashx?type=N (41/19/1919 in
// PlaceHandler, 79 in AccountHandler, 7 and 5960 reports; 40 the suggested sites, sent again only when the client's md5
// differs), /websites/AppSettings.ashx?type=3 (the settings pack, offered when the client's timestamp is older, and
// /websites/settings.zip itself: zoom.js, settings.json), /bookmark/sync (BookmarkHandler) and /site.aspx?siteid= (the
// sites page, the chosen ones marked).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

final class SettingsHandler {
    /** title|url of each suggested site. */
    private static final String[] SITES = {"百度|https://m.baidu.com/", "新浪新闻|https://news.sina.cn/", "凤凰网|http://i.ifeng.com/",
            "京东|http://m.jd.com/", "人民网|http://m.people.cn/", "游民星空|http://wap.gamersky.com/news/"};
    /** The settings pack's time (ms), which the client keeps and sends back. */
    static final long PACK_TIME = 1717200000000L;
    private static final String ZOOM_SCRIPT = "(function(){var s=document.getElementById('zoomsize-style');"
            + "if(!s){s=document.createElement('style');s.id='zoomsize-style';document.head.appendChild(s);}"
            + "s.innerHTML='body,p,div{max-width:{zoomsize}px !important;word-wrap:break-word;}';})()";
    private static final String SETTINGS = "{\"serverversion\":\"1.1\",\"forceupdate\":0,\"baidu_url\":\"https://m.baidu.com/s?word=\","
            + "\"sogou_url\":\"https://wap.sogou.com/web/searchList.jsp?keyword=\",\"film_url\":\"https://m.baidu.com/s?word=电影榜单\","
            + "\"novel_url\":\"https://m.baidu.com/s?word=小说\",\"news_enabled\":true}";

    private SettingsHandler() {
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        if (request.path.endsWith("/site.aspx")) return sitePage(request);
        if (request.path.endsWith("/settings.zip")) return StandInServer.Reply.zip("zoom.js", ZOOM_SCRIPT, "settings.json", SETTINGS);
        if (request.path.endsWith("/bookmark/sync")) return BookmarkHandler.sync(request);
        switch (request.get("type", "")) {
            case "41":
            case "19":
            case "1919":
                return PlaceHandler.settings(request);
            case "79":
                return AccountHandler.register(request);
            case "40":
                return suggestions(request);
            case "3":
                return pack(request);
            default:
                return ReportHandler.record(request);
        }
    }

    private static StandInServer.Reply suggestions(Request request) throws Exception {
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(String.join(";", SITES).getBytes("UTF-8"))).toString(16);
        JSONObject reply = new JSONObject().put("md5", md5);
        if (md5.equals(request.get("md5"))) return StandInServer.Reply.json(reply);
        JSONArray titles = new JSONArray();
        JSONArray urls = new JSONArray();
        for (String site : SITES) {
            titles.put(site.split("\\|")[0]);
            urls.put(site.split("\\|")[1]);
        }
        return StandInServer.Reply.json(reply.put("title", titles).put("url", urls));
    }

    private static StandInServer.Reply pack(Request request) throws Exception {
        String packageName = request.get("PackageName", "");
        JSONObject reply = new JSONObject().put("timestamp", PACK_TIME);
        if (packageName.isEmpty() || Long.parseLong(request.get("timestamp", "0")) >= PACK_TIME) {
            return StandInServer.Reply.json(reply);
        }
        return StandInServer.Reply.json(reply.put("url", "https://" + request.host + "/websites/settings.zip?PackageName=" + packageName));
    }

    /** The sites page: every site (its id is its place from 1), those in siteid marked as added. */
    private static StandInServer.Reply sitePage(Request request) {
        java.util.List<String> added = java.util.Arrays.asList(request.get("siteid", "").split(","));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>添加网址</title></head><body><ul>");
        for (int i = 0; i < SITES.length; i++) {
            String[] site = SITES[i].split("\\|");
            html.append("<li id=\"site").append(i + 1).append("\"><a href=\"").append(site[1]).append("\">").append(site[0])
                    .append("</a>").append(added.contains(String.valueOf(i + 1)) ? " 已添加" : "").append("</li>");
        }
        return StandInServer.Reply.text("text/html", html.append("</ul></body></html>").toString());
    }
}
