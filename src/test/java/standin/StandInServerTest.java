package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/** The stand-in server's answers, computed from the requests (the rules the jobs' flows rest on). */
public class StandInServerTest {
    @BeforeClass
    public static void start() throws Exception {
        StandInServer.start();
    }

    private static String get(String url) throws Exception {
        return new String(read((HttpURLConnection) new URL(url).openConnection()), StandardCharsets.UTF_8);
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    private static JSONObject post(String url, String... fields) throws Exception {
        return new JSONObject(postText(url, fields));
    }

    private static String postText(String url, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection), StandardCharsets.UTF_8);
    }

    @Test
    public void citySearchAndWeatherFollowTheChosenPlace() throws Exception {
        JSONArray found = new JSONArray(get("https://settings.example/AppSettings.ashx?type=41&key=" + URLEncoder.encode("海淀", "UTF-8")));
        assertEquals("海淀,北京", found.getString(0));
        assertEquals(0, new JSONArray(get("https://settings.example/AppSettings.ashx?type=41&key=nowhere")).length());

        String weather = get("https://settings.example/AppSettings.ashx?type=19&city=" + URLEncoder.encode("北京", "UTF-8")
                + "&area=" + URLEncoder.encode("海淀", "UTF-8"));
        // The client checks this exact text and appends ",currentArea:..." before the last character.
        assertTrue(weather.contains("\"status\":\"success\"") && weather.endsWith("}"));
        assertEquals("海淀", new JSONObject(weather).getJSONArray("results").getJSONObject(0).getString("currentCity"));
    }

    @Test
    public void smsCodeLogsInOnlyTheNumberItWasSentTo() throws Exception {
        String sign = "0123456789abcdef0123456789abcdef";
        assertEquals(0, post("https://api.example/privatespace/getauthcode", "num", "123", "timespan", "1", "SIGN", sign).getInt("code"));
        assertEquals(1, post("https://api.example/privatespace/getauthcode", "num", "13800000001", "timespan", "1", "SIGN", sign).getInt("code"));
        String code = AccountHandler.authCode("13800000001");
        assertEquals(0, post("https://api.example/privatespace/verifyauthcode", "num", "13800000002", "code", code).getInt("code"));
        assertEquals(0, post("https://api.example/privatespace/login", "usercode", "U2", "phone", "13800000001").getInt("code"));
        assertEquals(1, post("https://api.example/privatespace/verifyauthcode", "num", "13800000001", "code", code).getInt("code"));

        assertEquals(1, post("https://settings.example/AppSettings.ashx?type=79", "usercode", "U2").getInt("code"));
        JSONObject login = post("https://api.example/privatespace/login", "usercode", "U2", "phone", "13800000001");
        JSONObject info = new JSONObject(login.getString("userinfo"));
        assertEquals("13800000001", info.getString("phone"));
        // Nobody is a member on the stand-in unless a test says so.
        assertEquals(0L, info.getLong("expiretime"));
    }

    @Test
    public void settingsPackAndSuggestionsAreSentOnlyWhenTheClientIsBehind() throws Exception {
        JSONObject sites = new JSONObject(get("https://settings.example/AppSettings.ashx?type=40&md5="));
        assertTrue(sites.has("url"));
        assertFalse(new JSONObject(get("https://settings.example/AppSettings.ashx?type=40&md5=" + sites.getString("md5"))).has("url"));

        String base = "https://settings.example/websites/AppSettings.ashx?type=3&PackageName=com.prilabex.mybrowser&timestamp=";
        JSONObject pack = new JSONObject(get(base + "0"));
        assertFalse(new JSONObject(get(base + pack.getLong("timestamp"))).has("url"));
        try (ZipInputStream zip = new ZipInputStream(new URL(pack.getString("url")).openStream())) {
            assertEquals("zoom.js", zip.getNextEntry().getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("{zoomsize}"));
        }
    }

    @Test
    public void downloadResumesFromTheAskedByteAndTheAttributionKeepsItsFirstTime() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://files.example/download/a.apk?size=100").openConnection();
        connection.setRequestProperty("Range", "bytes=90-");
        byte[] tail = read(connection);
        assertEquals(206, connection.getResponseCode());
        assertEquals("bytes 90-99/100", connection.getHeaderField("Content-Range"));
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        whole.write(FilesHandler.bytes(100, "a.apk"), 90, 10);
        assertEquals(new String(whole.toByteArray(), StandardCharsets.ISO_8859_1), new String(tail, StandardCharsets.ISO_8859_1));

        JSONObject first = post("https://api.example/acs/ascribe", "acsparam", "x", "key", "k", "userCode", "U3");
        JSONObject again = post("https://api.example/acs/ascribe", "acsparam", "y", "key", "k", "userCode", "U3");
        assertEquals("1", first.getString("code"));
        assertEquals(new JSONObject(first.getString("result")).toString(), new JSONObject(again.getString("result")).toString());
        java.util.List<Request> reports = StandInServer.received("/acs/ascribe");
        assertEquals("y", reports.get(reports.size() - 1).get("acsparam"));
    }

    @Test
    public void bookmarkSyncKeepsOneListPerTokenAcrossInstalls() throws Exception {
        String url = "https://settings.example/bookmark/sync";
        postText(url, "usertoken", "T1", "bookmarks", "[{\"title\":\"a\",\"url\":\"http://a/\",\"timestamp\":1},"
                + "{\"title\":\"b\",\"url\":\"http://b/\",\"timestamp\":2}]", "deleted", "[]");
        JSONArray other = new JSONArray(postText(url, "usertoken", "T1", "bookmarks", "[]", "deleted", "[1]"));
        assertEquals(1, other.length());
        assertEquals("http://b/", other.getJSONObject(0).getString("url"));
        assertEquals(0, new JSONArray(postText(url, "usertoken", "T2", "bookmarks", "[]", "deleted", "[]")).length());
    }
}
