// Stand-in server (see StandInServer): feedback. /feedback/hasmessage?userid=... answers "showfeedbackrot":1 while the
// user has replies not yet fetched (a test adds one with addReply); fetching /feedback/replies?userid= reads them.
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
        if (request.path.endsWith("/replies")) {
            UNREAD.remove(userId);
            return StandInServer.Reply.json(new JSONObject().put("code", 1).put("replies", new JSONArray(unread)));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("userid", userId)
                .put("showfeedbackrot", unread.isEmpty() ? 0 : 1).put("count", unread.size()));
    }
}
