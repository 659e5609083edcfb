// Stand-in server (see StandInServer): the wallpaper store page (static.browser.example
// /browserapps/html/browser_wallpaper.html?tid=&page=). The page lists the wallpapers of that type and page; a tap hands
// {"wallpaper_info":{index,page,tid,list}} to the app's toApp.wallpaper_info, and it defines wallpaper.getCurrentId(n).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class WallpaperHandler {
    private static final int PAGE_SIZE = 12;

    private WallpaperHandler() {
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        String tid = request.get("tid", "0");
        int page = Math.max(1, Integer.parseInt(request.get("page", "1")));
        JSONArray list = new JSONArray();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < PAGE_SIZE; i++) {
            int id = Integer.parseInt(tid) * 1000 + (page - 1) * PAGE_SIZE + i + 1;
            String image = "https://" + request.host + "/img/wallpaper/" + id;
            list.put(new JSONObject().put("wallpapername", "壁纸 " + id).put("isstaticstate", true).put("goodcount", id % 97)
                    .put("wallpaperid", id).put("thumbnail", image + ".jpg?w=180&h=320").put("shadetype", id % 2)
                    .put("authorname", "作者" + id % 7).put("authorimgurl", image + "_author.png?w=48&h=48")
                    .put("url", image + ".jpg?w=720&h=1280").put("wallpapertypeid", Integer.parseInt(tid)));
            items.append("<img id=\"w").append(id).append("\" src=\"").append(image).append(".jpg?w=180&h=320\" onclick=\"choose(")
                    .append(i).append(")\">");
        }
        JSONObject data = new JSONObject().put("wallpaper_info",
                new JSONObject().put("index", 0).put("page", page).put("tid", tid).put("list", list));
        String html = "<html><head><meta charset=\"utf-8\"><title>壁纸</title></head><body>" + items
                + "<script>var data=" + data + ";"
                + "function choose(i){data.wallpaper_info.index=i;toApp.wallpaper_info(JSON.stringify(data));}"
                + "var wallpaper={getCurrentId:function(n){var e=document.getElementById('w'+n);if(e)e.style.border='3px solid #2196F3';}};"
                + "window.onload=function(){toApp.getCurrentId();};</script></body></html>";
        return StandInServer.Reply.text("text/html", html);
    }
}
