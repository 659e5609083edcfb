// Stand-in server (see StandInServer): bookmark sync (settings.example /bookmark/sync, multipart usertoken, bookmarks =
// JSON array of {title,url,timestamp,...}, deleted = JSON array of timestamps). Per user token it keeps the bookmarks by
// timestamp, removes the deleted, adds or replaces the sent ones and answers the user's whole list.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BookmarkHandler {
    private static final Map<String, Map<Long, JSONObject>> USERS = new ConcurrentHashMap<>();

    private BookmarkHandler() {
    }

    static StandInServer.Reply sync(Request request) throws Exception {
        String token = request.get("usertoken", "");
        if (token.isEmpty()) return AccountHandler.result(0, "usertoken required");
        Map<Long, JSONObject> bookmarks = USERS.computeIfAbsent(token, t -> new LinkedHashMap<>());
        synchronized (bookmarks) {
            JSONArray deleted = new JSONArray(request.get("deleted", "[]"));
            for (int i = 0; i < deleted.length(); i++) bookmarks.remove(deleted.getLong(i));
            JSONArray sent = new JSONArray(request.get("bookmarks", "[]"));
            for (int i = 0; i < sent.length(); i++) bookmarks.put(sent.getJSONObject(i).getLong("timestamp"), sent.getJSONObject(i));
            return StandInServer.Reply.json(new JSONArray(bookmarks.values()));
        }
    }
}
