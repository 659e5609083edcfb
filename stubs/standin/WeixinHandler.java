// Stand-in server (see StandInServer): WeChat sign-in (api.weixin.qq.com). sns/oauth2/access_token?appid&secret&code
// exchanges a code the WeChat app handed out (authCode, once) for a token bound to an openid taken from appid+code,
// errcode 40029 for any other code; sns/userinfo?access_token&openid answers that user, or errcode 40001 for a token
// the stand-in did not give to that openid.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeixinHandler {
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private WeixinHandler() {
    }

    /** For tests: the code the WeChat app gives the app with SendAuth.Resp once the user agrees to sign in. */
    public static String authCode(String appId) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        CODES.put(code, appId);
        return code;
    }

    static StandInServer.Reply answer(Request request) throws Exception {
        if (request.path.endsWith("/access_token")) {
            String appId = request.get("appid", "");
            String code = request.get("code", "");
            if (!appId.equals(CODES.remove(code)) || request.get("secret", "").isEmpty()
                    || !"authorization_code".equals(request.get("grant_type"))) {
                return error(40029, "invalid code");
            }
            String openId = "o" + Integer.toHexString((appId + "|" + code).hashCode());
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, openId);
            return StandInServer.Reply.json(new JSONObject().put("access_token", token).put("expires_in", 7200)
                    .put("refresh_token", UUID.randomUUID().toString().replace("-", "")).put("openid", openId)
                    .put("scope", "snsapi_userinfo"));
        }
        String openId = request.get("openid", "");
        if (!openId.equals(TOKENS.get(request.get("access_token", "")))) return error(40001, "invalid credential");
        return StandInServer.Reply.json(new JSONObject().put("openid", openId).put("nickname", "微信用户" + openId.substring(1, 5))
                .put("sex", 0).put("province", "").put("city", "").put("country", "CN")
                .put("headimgurl", "https://api.weixin.qq.com/img/head/" + openId + ".png")
                .put("privilege", new JSONArray()).put("unionid", "u" + openId.substring(1)));
    }

    private static StandInServer.Reply error(int code, String message) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("errcode", code).put("errmsg", message));
    }
}
