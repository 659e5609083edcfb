// Stand-in server (see StandInServer): feedback. /feedback/index.html[?isReport=1] is the feedback page (it asks the app
// for its user through toApp.getFeedBacParam(), posts to /feedback/add, shows the replies); /feedback/hasmessage?userid=
// answers "showfeedbackrot":1 while the user has replies not yet fetched (a test adds one with addReply);
// /feedback/replies?userid= reads them.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackHandler {
    private static final Map<String, List<String>> UNREAD = new ConcurrentHashMap<>();

    private FeedbackHandler() {
    }

    public static void addReply(String userId, String text) {
        UNREAD.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(text);
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        String userId = request.get("userid", "");
        List<String> unread = UNREAD.getOrDefault(userId, List.of());
        if (request.path.endsWith("/index.html")) return page(request);
        if (request.path.endsWith("/add")) {
            boolean complete = !userId.isEmpty() && !request.get("content", "").isEmpty();
            return StandInServer.Reply.json(new JSONObject().put("code", complete ? 1 : 0).put("msg", complete ? "感谢您的反馈" : "userid and content are required"));
        }
        if (request.path.endsWith("/replies")) {
            UNREAD.remove(userId);
            return StandInServer.Reply.json(new JSONObject().put("code", 1).put("replies", new JSONArray(unread)));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("userid", userId)
                .put("showfeedbackrot", unread.isEmpty() ? 0 : 1).put("count", unread.size()));
    }

    private static StandInServer.Reply page(Request request) {
        boolean report = "1".equals(request.get("isReport"));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + (report ? "举报" : "意见反馈") + "</title></head><body>"
                + "<div id=\"content\"><div id=\"browserurlV2\"><p></p></div><div id=\"replyfeedback\"><div></div></div>"
                + "<div id=\"addfeedback_userreply\"><span>" + (report ? "举报" : "反馈") + "</span></div>"
                + "<textarea id=\"addfeedback_content\" placeholder=\"请输入反馈内容...\"></textarea>"
                + "<button id=\"feedback\">提交</button><a id=\"canceluserreply\" href=\"javascript:toApp.goBack()\">取消</a>"
                + "<div id=\"userreply\"></div><div id=\"feedbacksueess\" style=\"display:none\"><p>提交成功</p></div></div>"
                + "<script>var param=JSON.parse(toApp.getFeedBacParam());"
                + "function feedInsertLd(ld){param.ld=ld;}"
                + "function get(url,done){var x=new XMLHttpRequest();x.open('GET',url);x.onload=function(){done(JSON.parse(x.responseText));};x.send();}"
                + "get('replies?userid='+encodeURIComponent(param.userid||''),function(r){document.getElementById('userreply').innerText=r.replies.join('\\n');});"
                + "document.getElementById('feedback').onclick=function(){var q='add?content='+encodeURIComponent(document.getElementById('addfeedback_content').value);"
                + "for(var k in param)q+='&'+k+'='+encodeURIComponent(param[k]);"
                + "get(q,function(r){if(r.code==1){toApp.setFeedbackState();document.getElementById('feedbacksueess').style.display='block';}});};"
                + "</script></body></html>";
        return StandInServer.Reply.text("text/html", html);
    }
}
