/*
 * Stand-in for the app's server (a small working replacement, not the real service). One URL per platform:
 * the body is {"id","system":{"sign"},"method","params"} and the answer {"result":{"code","msg","data","page"}}.
 * The central URL is the root "/" (platform/list, platform/info); a city's URL is "/city/<id>", built from the
 * request's Host header, and takes every other method (a city method sent to "/" uses the first city).
 * GET .../weather?city=NAME answers a WeatherResult; GET /msg/<id> is a message's page.
 * Every answer is computed from stubs/ispserver/data.json (or the file that -Dispserver.data names); what the app
 * sends (reports, favourites, view counts, attentions, device and user info) is kept in memory.
 * The "sign" is not verified, and nothing is encrypted: bodies and answers are plain JSON.
 */
package ispserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class IspStubServer {

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, JSONObject> mobiles = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> ezvizTokens = new HashMap<>();

    private IspStubServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("ispserver.data", "stubs/ispserver/data.json"))), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static IspStubServer start(int port) throws IOException {
        return new IspStubServer(port);
    }

    public static void main(String[] args) throws IOException {
        IspStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("ispserver listening at " + s.url());
    }

    private int getPort() {
        return server.getAddress().getPort();
    }

    /** The central URL, e.g. http://127.0.0.1:18080/ */
    public String url() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String root = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
        String type = "application/json; charset=utf-8";
        String out;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (path.endsWith("/weather")) {
                out = weather(query(ex, "city"));
            } else if (path.startsWith("/msg/")) {
                type = "text/html; charset=utf-8";
                out = messagePage(path.substring(5));
            } else {
                JSONObject city = cities().getJSONObject(0);
                if (path.startsWith("/city/")) {
                    city = city(path.substring(6));
                }
                JSONObject req = body.startsWith("{") ? JSON.parseObject(body) : null;
                JSONObject result = req == null ? answer(400, "bad request", null)
                        : city == null ? answer(404, "no such city", null)
                        : call(req.getString("method"), req.getJSONObject("params"), city, root);
                out = new JSONObject().fluentPut("result", result).toJSONString();
            }
        } catch (RuntimeException e) {
            out = new JSONObject().fluentPut("result", answer(500, String.valueOf(e), null)).toJSONString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject call(String method, JSONObject p, JSONObject city, String root) {
        if (p == null) {
            p = new JSONObject();
        }
        switch (String.valueOf(method)) {
            case "platform/list": {
                JSONArray list = new JSONArray();
                for (JSONObject c : objects(cities())) {
                    if (c.getString("group").equals(p.getString("groupUuid"))) {
                        list.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("cityName", c.get("cityName")));
                    }
                }
                return answer(200, "ok", list);
            }
            case "platform/info": {
                JSONObject c = city(p.getString("id"));
                if (c == null) {
                    return answer(404, "no such city", null);
                }
                String hostPort = root.substring(7, root.length() - 1);
                int colon = hostPort.lastIndexOf(':');
                return answer(200, "ok", new JSONObject().fluentPut("id", c.get("id"))
                        .fluentPut("cityName", c.get("cityName")).fluentPut("cityCode", c.get("cityCode"))
                        .fluentPut("ip", colon < 0 ? hostPort : hostPort.substring(0, colon))
                        .fluentPut("port", colon < 0 ? "80" : hostPort.substring(colon + 1))
                        .fluentPut("url", root + "city/" + c.getString("id"))
                        .fluentPut("extInfo", "{}").fluentPut("remark", c.get("remark")));
            }
            case "platform/cfg/info":
                return answer(200, "ok", new JSONObject().fluentPut("areas", city.get("areas"))
                        .fluentPut("classifys", city.get("classifys")).fluentPut("oneStarVal", city.get("oneStarVal"))
                        .fluentPut("hasTrafIllegalQuery", city.get("hasTrafIllegalQuery"))
                        .fluentPut("trafficFlowsCfg", new JSONObject().fluentPut("isHasFlow", city.get("isHasFlow"))
                                .fluentPut("period", city.get("period")).fluentPut("httpUrl", "")));
            case "ezviz/token/get":
                return answer(200, "ok", new JSONObject().fluentPut("accessToken", ezvizTokens.computeIfAbsent(
                        city.getString("id"), k -> "at." + k + "." + UUID.randomUUID().toString().replace("-", ""))));
            case "camera/paged/query":
                return cameraPage(city, p, null);
            case "hotroad/camera/paged":
            case "parkinglot/camera/paged": {
                JSONObject owner = byUuid(city.getJSONArray(method.startsWith("hot") ? "hotRoads" : "parkLots"),
                        p.getString("uuid"));
                return cameraPage(city, p, owner == null ? new ArrayList<>()
                        : owner.getJSONArray("cameras").toJavaList(Integer.class));
            }
            case "camera/find": {
                JSONArray list = new JSONArray();
                for (Integer id : ids(p.getJSONArray("cameraIds"))) {
                    JSONObject[] found = camera(id);
                    if (found != null) {
                        list.add(cameraOut(found[1], found[0], null, null));
                    }
                }
                return answer(200, "ok", list);
            }
            case "camera/favorite/add": {
                int n = 0;
                for (Integer id : ids(p.getJSONArray("cameraIds"))) {
                    JSONObject[] found = camera(id);
                    if (found != null) {
                        found[0].put("favorite", found[0].getIntValue("favorite") + 1);
                        n++;
                    }
                }
                return answer(200, "ok", n);
            }
            case "camera/attention/add": {
                JSONObject[] found = camera(p.getInteger("cameraId"));
                if (found == null) {
                    return answer(404, "no such camera", null);
                }
                found[0].put("attentionRate", found[0].getIntValue("attentionRate") + 1);
                return answer(200, "ok", found[0].getIntValue("attentionRate"));
            }
            case "hotroad/paged":
            case "parkinglot/paged": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : objects(city.getJSONArray(method.startsWith("hot") ? "hotRoads" : "parkLots"))) {
                    JSONObject copy = new JSONObject(new HashMap<>(o));
                    copy.put("cameraTotal", o.getJSONArray("cameras").size());
                    copy.put("regionName", regionName(city, o.getString("region")));
                    copy.remove("cameras");
                    list.add(copy);
                }
                return page(list, p);
            }
            case "hotroad/attention/add":
            case "parkinglot/attention/add": {
                JSONObject o = byUuid(city.getJSONArray(method.startsWith("hot") ? "hotRoads" : "parkLots"),
                        p.getString("uuid"));
                if (o == null) {
                    return answer(404, "no such uuid", null);
                }
                o.put("attentionRate", o.getIntValue("attentionRate") + 1);
                return answer(200, "ok", o.getIntValue("attentionRate"));
            }
            case "flow/camera/find": {
                JSONArray list = new JSONArray();
                Collection<Integer> wanted = p.containsKey("cameraIds") ? ids(p.getJSONArray("cameraIds")) : null;
                int period = city.getIntValue("period");
                // the flow is counted over the current period, which began at the last multiple of it
                String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(System.currentTimeMillis() / period * period));
                JSONArray levels = city.getJSONArray("flowLevels");
                for (JSONObject c : objects(city.getJSONArray("cameras"))) {
                    if (wanted == null || wanted.contains(c.getInteger("id"))) {
                        int flow = c.getIntValue("flow");
                        int state = flow < levels.getIntValue(0) ? 0 : flow < levels.getIntValue(1) ? 1 : 2;
                        list.add(new JSONObject().fluentPut("cameraId", c.get("id")).fluentPut("flowCount", flow)
                                .fluentPut("state", state).fluentPut("period", period).fluentPut("statPointTime", at));
                    }
                }
                return answer(200, "ok", list);
            }
            case "releaseinfo/paged": {
                List<JSONObject> list = new ArrayList<>();
                String keyword = p.getString("keyword");
                for (JSONObject m : objects(city.getJSONArray("messages"))) {
                    if ((!p.containsKey("type") || m.getIntValue("type") == p.getIntValue("type"))
                            && (keyword == null || m.getString("title").contains(keyword)
                                || m.getString("summary").contains(keyword))
                            && (!p.containsKey("region") || codes(m.getString("region")).contains(p.getString("region")))) {
                        JSONObject copy = new JSONObject(new HashMap<>(m));
                        copy.put("regionName", regionName(city, m.getString("region")));
                        copy.put("url", root + "msg/" + m.get("id"));
                        if (m.containsKey("forntCoverMediaUrl")) {
                            copy.put("forntCoverMediaUrl", root + m.getString("forntCoverMediaUrl"));
                        }
                        list.add(copy);
                    }
                }
                list.sort(Comparator.comparing((JSONObject m) -> m.getString("releaseTime")).reversed());
                return page(list, p);
            }
            case "trafficmanage/offsiteviolation": {
                for (JSONObject v : objects(data.getJSONArray("vehicles"))) {
                    if (v.getString("plateType").equals(p.getString("plateType"))
                            && v.getString("plateNo").equalsIgnoreCase(String.valueOf(p.getString("plateNo")))
                            && v.getString("vin").equalsIgnoreCase(String.valueOf(p.getString("vin")))) {
                        JSONArray records = v.getJSONArray("records");
                        return answer(200, "ok", records).fluentPut("page", new JSONObject().fluentPut("total", records.size())
                                .fluentPut("size", records.size()).fluentPut("page", 1));
                    }
                }
                return answer(404, "号牌与车架号不符", new JSONArray());
            }
            case "road/report": {
                JSONObject report = new JSONObject().fluentPut("id", reports.size() + 1)
                        .fluentPut("cityId", city.get("id")).fluentPut("loginAccount", p.get("loginAccount"))
                        .fluentPut("textContent", p.get("textContent")).fluentPut("location", p.get("location"))
                        .fluentPut("imageCount", p.containsKey("images") ? p.getJSONArray("images").size() : 0)
                        .fluentPut("time", System.currentTimeMillis());
                reports.add(report);
                return answer(200, "ok", report);
            }
            case "mobile/info/upload":
                mobiles.put(p.getString("imei"), p);
                return answer(200, "ok", mobiles.size());
            case "user/info/upload":
                users.put(p.getString("loginAccount"), p.fluentPut("cityId", city.get("id")));
                return answer(200, "ok", users.size());
            default:
                return answer(404, "unknown method: " + method, null);
        }
    }

    /** Cameras of a city (or of the ids given), filtered by keyword, region, classify, range and tile, sorted, one page. */
    private JSONObject cameraPage(JSONObject city, JSONObject p, List<Integer> only) {
        Double lat = number(p.getString("latitude"));
        Double lng = number(p.getString("longitude"));
        Double range = number(p.getString("range"));
        String keyword = p.getString("keyword");
        String region = p.getString("region");
        String classify = p.getString("classify");
        String tileKey = p.getString("tileKey");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : objects(city.getJSONArray("cameras"))) {
            double cLat = c.getDoubleValue("latitude");
            double cLng = c.getDoubleValue("longitude");
            Integer distance = lat == null || lng == null ? null : (int) Math.round(haversine(lat, lng, cLat, cLng));
            String regionName = regionName(city, c.getString("region"));
            if ((only == null || only.contains(c.getInteger("id")))
                    && (keyword == null || c.getString("cameraName").contains(keyword) || regionName.contains(keyword))
                    && (region == null || codes(c.getString("region")).contains(region))
                    && (classify == null || codes(c.getString("classifys")).contains(classify))
                    && (distance == null || range == null || range <= 0 || distance <= range)
                    && (tileKey == null || quadKey(cLat, cLng, tileKey.length()).startsWith(tileKey))) {
                list.add(cameraOut(city, c, distance, regionName));
            }
        }
        Comparator<JSONObject> order = Comparator.comparing(c -> c.getIntValue("id"));
        if ("1".equals(p.getString("viewSort"))) {
            order = Comparator.comparing((JSONObject c) -> -c.getIntValue("attentionRate")).thenComparing(order);
        } else if ("1".equals(p.getString("rangeSort")) && lat != null && lng != null) {
            order = Comparator.comparing((JSONObject c) -> c.getIntValue("distance")).thenComparing(order);
        } else if ("1".equals(p.getString("cameraNameSort"))) {
            Collator collator = Collator.getInstance(Locale.CHINA);
            order = Comparator.comparing((JSONObject c) -> c.getString("cameraName"), collator).thenComparing(order);
        }
        list.sort(order);
        return page(list, p);
    }

    private JSONObject cameraOut(JSONObject city, JSONObject c, Integer distance, String regionName) {
        JSONObject out = new JSONObject(new HashMap<>(c));
        out.remove("flow");
        out.put("cameraId", out.remove("id"));
        out.put("regionName", regionName != null ? regionName : regionName(city, c.getString("region")));
        out.put("distance", distance != null ? distance : -1);
        return out;
    }

    /** One page of a list: params pageStart (from 1) and pageSize (the data's pageSize when absent or 0). */
    private JSONObject page(List<JSONObject> list, JSONObject p) {
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : data.getIntValue("pageSize");
        int page = Math.max(1, p.getIntValue("pageStart"));
        int from = Math.min(list.size(), (page - 1) * size);
        return answer(200, "ok", new JSONArray(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)))))
                .fluentPut("page", new JSONObject().fluentPut("total", list.size()).fluentPut("size", size)
                        .fluentPut("page", page));
    }

    private String weather(String name) {
        String shortName = name == null ? "" : name.replace("市", "");
        for (JSONObject c : objects(cities())) {
            if (!shortName.isEmpty() && c.getString("cityName").replace("市", "").equals(shortName)) {
                JSONObject w = new JSONObject(new HashMap<>(c.getJSONObject("weather")));
                Calendar now = Calendar.getInstance();
                // the temperature follows the day between the low (around 02:00) and the high (around 14:00)
                double low = w.getDoubleValue("l_tmp");
                double high = w.getDoubleValue("h_tmp");
                int hour = now.get(Calendar.HOUR_OF_DAY);
                w.put("temp", String.valueOf(Math.round(low + (high - low) * (1 + Math.cos(Math.PI * (hour - 14) / 12)) / 2)));
                w.put("city", shortName);
                w.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime()));
                w.put("time", new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime()));
                return new JSONObject().fluentPut("errNum", 0).fluentPut("errMsg", "success").fluentPut("retData", w)
                        .toJSONString();
            }
        }
        return new JSONObject().fluentPut("errNum", -1).fluentPut("errMsg", "unknown city: " + name).toJSONString();
    }

    private String messagePage(String id) {
        for (JSONObject c : objects(cities())) {
            for (JSONObject m : objects(c.getJSONArray("messages"))) {
                if (m.getString("id").equals(id)) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + m.getString("title") + "</title></head><body><h3>"
                            + m.getString("title") + "</h3><p>" + m.getString("typeName") + " " + m.getString("releaseTime")
                            + "</p><p>" + m.getString("summary") + "</p></body></html>";
                }
            }
        }
        return "<html><body>404</body></html>";
    }

    /** Bing Maps tile system: the quadkey of the tile holding a point at a level. */
    static String quadKey(double lat, double lng, int level) {
        lat = Math.min(85.05112878, Math.max(-85.05112878, lat));
        double sinLat = Math.sin(lat * Math.PI / 180);
        double x = (lng + 180) / 360;
        double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
        long mapSize = 256L << level;
        long tileX = (long) Math.min(mapSize - 1, Math.max(0, x * mapSize + 0.5)) / 256;
        long tileY = (long) Math.min(mapSize - 1, Math.max(0, y * mapSize + 0.5)) / 256;
        StringBuilder key = new StringBuilder();
        for (int i = level; i > 0; i--) {
            long mask = 1L << (i - 1);
            key.append((char) ('0' + ((tileX & mask) != 0 ? 1 : 0) + ((tileY & mask) != 0 ? 2 : 0)));
        }
        return key.toString();
    }

    /** Distance in metres on the sphere. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static JSONObject answer(int code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    private JSONArray cities() {
        return data.getJSONArray("cities");
    }

    private JSONObject city(String id) {
        for (JSONObject c : objects(cities())) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** {camera, its city} for a camera id of any city, or null. */
    private JSONObject[] camera(Integer id) {
        for (JSONObject city : objects(cities())) {
            for (JSONObject c : objects(city.getJSONArray("cameras"))) {
                if (c.getInteger("id").equals(id)) {
                    return new JSONObject[] { c, city };
                }
            }
        }
        return null;
    }

    private static JSONObject byUuid(JSONArray list, String uuid) {
        for (JSONObject o : objects(list)) {
            if (o.getString("uuid").equals(uuid)) {
                return o;
            }
        }
        return null;
    }

    /** The names of a comma-separated list of area codes, e.g. "110101,110102" gives "东城区,西城区". */
    private static String regionName(JSONObject city, String region) {
        List<String> names = new ArrayList<>();
        for (JSONObject a : objects(city.getJSONArray("areas"))) {
            if (codes(region).contains(a.getString("code"))) {
                names.add(a.getString("name"));
            }
        }
        return String.join(",", names);
    }

    private static List<String> codes(String list) {
        return list == null ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    private static List<Integer> ids(JSONArray array) {
        return array == null ? new ArrayList<>() : array.toJavaList(Integer.class);
    }

    private static List<JSONObject> objects(JSONArray array) {
        return array == null ? new ArrayList<>() : array.toJavaList(JSONObject.class);
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }
}
