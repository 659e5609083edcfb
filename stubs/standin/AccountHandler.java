// Stand-in server (see StandInServer): accounts and membership goods. SMS code (api.example /privatespace/getauthcode,
// verifyauthcode), user registration (settings.example AppSettings.ashx?type=79), phone login and user info refresh
// (/privatespace/login, /privatespace/userinfo), the goods list (goods.example /goods/list). Nobody is a member here:
// an account's expiry is 0 unless a test sets it (setExpireTime).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountHandler {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Long> VERIFIED = new ConcurrentHashMap<>();
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    private static final Map<String, Long> EXPIRES = new ConcurrentHashMap<>();

    private AccountHandler() {
    }

    /** The SMS code last sent to this phone number, or null. */
    public static String authCode(String phone) {
        return CODES.get(phone);
    }

    /** For tests only: makes the account a member until the given time. */
    public static void setExpireTime(String userCode, long expireTime) {
        EXPIRES.put(userCode, expireTime);
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        String phone = request.get("num", "");
        JSONObject reply = new JSONObject();
        switch (request.path.substring(request.path.lastIndexOf('/') + 1)) {
            case "getauthcode":
                if (!phone.matches("\\d{11}")) return result(0, "手机号格式错误");
                if (!request.get("SIGN", "").matches("[0-9a-fA-F]{32}") || request.get("timespan", "").isEmpty()) {
                    return result(0, "签名错误");
                }
                CODES.put(phone, String.format("%06d", Math.abs((phone + request.get("timespan")).hashCode()) % 1000000));
                return result(1, "验证码已发送");
            case "verifyauthcode":
                if (!request.get("code", "").equals(CODES.get(phone))) return result(0, "验证码错误");
                CODES.remove(phone);
                VERIFIED.put(phone, System.currentTimeMillis());
                return result(1, "验证成功");
            case "login":
                phone = request.get("phone", phone);
                Long verified = VERIFIED.get(phone);
                if (verified == null || System.currentTimeMillis() - verified > 10 * 60 * 1000) return result(0, "手机号未验证");
                PHONES.put(request.get("usercode", ""), phone);
                return userInfo(request.get("usercode", ""));
            case "userinfo":
                return userInfo(request.get("usercode", ""));
            case "list":
                return goods(request);
            default:
                return result(0, "unknown " + request.path);
        }
    }

    /** AppSettings.ashx?type=79: registers the user code the app made. */
    static StandInServer.Reply register(Request request) throws Exception {
        String userCode = request.get("usercode", "");
        if (userCode.isEmpty()) return result(0, "usercode missing");
        EXPIRES.putIfAbsent(userCode, 0L);
        return userInfo(userCode);
    }

    private static StandInServer.Reply userInfo(String userCode) throws Exception {
        if (!EXPIRES.containsKey(userCode)) return result(0, "unknown usercode");
        JSONObject info = new JSONObject().put("usercode", userCode).put("phone", PHONES.getOrDefault(userCode, ""))
                .put("expiretime", EXPIRES.get(userCode));
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("msg", "ok").put("userinfo", info.toString()));
    }

    /** Three plans in the order the app reads them (forever, month, year), their group ids taken from the app code. */
    private static StandInServer.Reply goods(Request request) throws Exception {
        String appCode = request.get("appCode", "");
        if (appCode.isEmpty() || request.get("param", "").isEmpty()) return result(0, "参数错误");
        int firstId = 100 + Math.abs(appCode.hashCode()) % 900;
        double[][] plans = {{49.90, 199.90, 4}, {19.90, 59.90, 2}, {39.90, 99.90, 3}};
        JSONArray list = new JSONArray();
        for (int i = 0; i < plans.length; i++) {
            list.put(new JSONObject().put("goodsgroupId", firstId + i).put("price", plans[i][0]).put("oPrice", plans[i][1])
                    .put("isAgreement", 0).put("period", 1).put("periodType", (int) plans[i][2])
                    .put("xvPayOnOff", "1".equals(request.get("isPassAudit")) ? 1 : 0));
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 1).put("msg", "ok").put("result", list));
    }

    static StandInServer.Reply result(int code, String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
