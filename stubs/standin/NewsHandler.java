// Stand-in server (see StandInServer): the news feed of service.168play.cn. getnewslistforsafebrowserv2?Pnum=&Size=&typeId=
// answers a bare array of news items (each "miniimg" a JSON text of [{"src"}]); video/getvideolisttobrowser?index=&size=
// (and the news list of type 38) answers {"result":[...]}. Items are numbered from the page, so every page holds other items.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class NewsHandler {
    private static final String[] SOURCES = {"新华网", "人民网", "央视新闻", "中国新闻网", "光明网"};
    private static final String[] TOPICS = {"科技", "财经", "体育", "娱乐", "社会", "国际"};

    private NewsHandler() {
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        boolean video = request.path.contains("/video/");
        int page = Math.max(1, Integer.parseInt(request.get(video ? "index" : "Pnum", "1")));
        int size = Math.max(0, Integer.parseInt(request.get(video ? "size" : "Size", "10")));
        String type = request.get(video ? "typeid" : "typeId", "0");
        JSONArray items = new JSONArray();
        for (int i = 0; i < size; i++) {
            int number = (page - 1) * size + i + 1;
            String id = type + "_" + number;
            String topic = TOPICS[number % TOPICS.length];
            String image = "https://service.168play.cn/img/news/" + id;
            if (video) {
                items.put(new JSONObject().put("videoName", topic + "视频 第" + number + "条").put("author", SOURCES[number % SOURCES.length])
                        .put("duration", 30 + number * 7 % 300).put("playCount", number * 137)
                        .put("thumbnailUrl", image + ".jpg").put("newSourceUrl", "https://service.168play.cn/video/play/" + id + ".mp4"));
                continue;
            }
            int pictures = number % 3 == 0 ? 3 : 1;
            JSONArray miniimg = new JSONArray();
            for (int k = 0; k < pictures; k++) miniimg.put(new JSONObject().put("src", image + "_" + k + ".jpg"));
            items.put(new JSONObject().put("dnewsid", id).put("requestid", request.get("rnd", "") + "-" + page)
                    .put("topic", topic + "要闻 第" + number + "条").put("newssource", SOURCES[number % SOURCES.length])
                    .put("newsdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - number * 600000L)))
                    .put("newsurl", "https://service.168play.cn/news/" + id + ".html").put("miniimg", miniimg.toString())
                    .put("miniimgsize", String.valueOf(pictures)).put("abilitytype", "0").put("isvideo", "0"));
        }
        return StandInServer.Reply.json(video || "38".equals(type) ? new JSONObject().put("result", items) : items);
    }
}
