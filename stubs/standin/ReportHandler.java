// Stand-in server (see StandInServer): reports. Install attribution (api.example /acs/ascribe) and activation
// (/acs/activate), and every other report (service.vendor.example, AppSettings.ashx?type=7 / 5960): each is accepted
// and recorded (StandInServer.received), encoded fields kept as the client sent them.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ReportHandler {
    private static final Map<String, Long> REGISTERED = new ConcurrentHashMap<>();

    private ReportHandler() {
    }

    /** Attribution: code "1" and, as a JSON string, the user's registration (first report time, test group). */
    static StandInServer.Reply ascribe(Request request) throws Exception {
        String userCode = request.get("userCode", "");
        if (userCode.isEmpty() || request.get("key", "").isEmpty() || request.get("acsparam", "").isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("code", "0").put("msg", "key, acsparam and userCode are required").put("result", ""));
        }
        long registered = REGISTERED.computeIfAbsent(userCode, code -> System.currentTimeMillis());
        JSONObject value = new JSONObject().put("testFlag", Math.abs(userCode.hashCode()) % 2).put("acs_reg_time", registered)
                .put("channel", request.get("channel", ""));
        return StandInServer.Reply.json(new JSONObject().put("code", "1").put("msg", "ok")
                .put("result", new JSONObject().put("registerValue", value).toString()));
    }

    static StandInServer.Reply activate(Request request) throws Exception {
        boolean complete = !request.get("key", "").isEmpty() && !request.get("param", "").isEmpty();
        return StandInServer.Reply.json(new JSONObject().put("code", complete ? "1" : "0").put("msg", complete ? "activated" : "key and param are required"));
    }

    /** Any other report: how many reports of this kind the stand-in holds now. */
    static StandInServer.Reply record(Request request) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("msg", "recorded")
                .put("count", StandInServer.received(request.host + request.path).size()));
    }
}
