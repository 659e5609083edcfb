// Stand-in server (see StandInServer): places and weather. City search (AppSettings.ashx?type=41&key=), weather
// (type=19 [&city=&area=]; without a city, the client's address picks one), the fallback location (type=1919) and the
// IP lookups of pv.sohu.com/cityjson and ip.ws.126.net/ipquery.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class PlaceHandler {
    /** province|city|administrative code|districts */
    private static final String[] CITIES = {
            "北京|北京|110000|东城,西城,朝阳,海淀,丰台", "上海|上海|310000|黄浦,徐汇,静安,浦东新区",
            "广东|广州|440100|越秀,天河,海珠,白云", "广东|深圳|440300|福田,罗湖,南山,宝安",
            "浙江|杭州|330100|上城,西湖,滨江,萧山", "四川|成都|510100|锦江,青羊,武侯,成华",
            "湖北|武汉|420100|江岸,武昌,洪山,汉阳", "江苏|南京|320100|玄武,秦淮,鼓楼,建邺",
            "陕西|西安|610100|新城,碑林,雁塔,未央", "重庆|重庆|500000|渝中,江北,南岸,沙坪坝"};
    private static final String[] SKY = {"晴", "多云", "阴", "小雨", "阵雨", "小雪"};
    private static final String[] SKY_ICON = {"qing", "duoyun", "yin", "xiaoyu", "zhenyu", "xiaoxue"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private PlaceHandler() {
    }

    static StandInServer.Reply settings(Request request) throws Exception {
        switch (request.get("type", "")) {
            case "41":
                return StandInServer.Reply.json(searchCity(request.get("key", "")));
            case "19":
                return StandInServer.Reply.json(weather(request));
            default:
                String[] place = cityOf(request.remote);
                return StandInServer.Reply.json(new JSONObject().put("ip", request.remote)
                        .put("province", place[0]).put("city", place[1]));
        }
    }

    /** "City" for a city whose name contains the key, "District,City" for a matching district (or any district of a matching city). */
    static JSONArray searchCity(String key) {
        JSONArray found = new JSONArray();
        if (key.isEmpty()) return found;
        for (String row : CITIES) {
            String[] city = row.split("\\|");
            boolean cityMatches = city[1].contains(key);
            if (cityMatches) found.put(city[1]);
            for (String district : city[3].split(",")) {
                if (cityMatches || district.contains(key)) found.put(district + "," + city[1]);
            }
        }
        return found;
    }

    private static JSONObject weather(Request request) throws Exception {
        String city = request.get("city", "");
        String area = request.get("area", "");
        if (city.isEmpty()) city = cityOf(request.remote)[1];
        JSONArray days = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 3; i++) {
            String date = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(day.getTime());
            int seed = Math.abs((city + area + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime())).hashCode());
            int sky = seed % SKY.length;
            int high = 5 + seed % 26;
            int low = high - 4 - seed % 7;
            JSONObject weather = new JSONObject()
                    .put("date", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1] + " " + date + (i == 0 ? " (实时：" + (low + 3) + "℃)" : ""))
                    .put("dayPictureUrl", "https://settings.example/img/weather/day/" + SKY_ICON[sky] + ".png")
                    .put("nightPictureUrl", "https://settings.example/img/weather/night/" + SKY_ICON[sky] + ".png")
                    .put("weather", SKY[sky])
                    .put("temperature", high + " ~ " + low + "℃");
            days.put(weather);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject result = new JSONObject().put("currentCity", area.isEmpty() ? city : area)
                .put("pm25", String.valueOf(Math.abs((city + area).hashCode()) % 150 + 10)).put("weather_data", days);
        return new JSONObject().put("error", 0).put("status", "success")
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()))
                .put("results", new JSONArray().put(result)).put("ip", request.remote);
    }

    /** sohu's cityjson: a script that sets returnCitySN for the client's address. */
    static StandInServer.Reply sohu(Request request) throws Exception {
        String[] place = cityOf(request.remote);
        JSONObject city = new JSONObject().put("cip", request.remote).put("cid", place[2]).put("cname", place[0].equals(place[1]) ? place[1] + "市" : place[0] + "省" + place[1] + "市");
        return StandInServer.Reply.text("application/javascript", "var returnCitySN = " + city + ";");
    }

    /** 126's ipquery: a script with the client's province and city. */
    static StandInServer.Reply ipQuery(Request request) {
        String[] place = cityOf(request.remote);
        return StandInServer.Reply.text("application/javascript", "var lo=\"" + place[0] + "\", lc=\"" + place[1] + "\";\n"
                + "var localAddress={city:\"" + place[1] + "\", province:\"" + place[0] + "\"}");
    }

    private static String[] cityOf(String address) {
        // The city is chosen from the hash of the address text, so the same client address always
        // gets the same city, unlike the real sohu and 126 IP lookups, which place an address by
        // where it actually is.
        return CITIES[Math.abs(address.hashCode() % CITIES.length)].split("\\|");
    }
}
