/*
 * Stand-in for the map server. Tiles are one plain colour a map type (no map is rendered). The
 * geocoding, places, administrative areas and update files are computed from the request and the
 * data in stubs/server/data/map.json. Routing is not rebuilt: a route is the straight path through
 * the given points, with its length and time, one direction a leg and no alternative.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MapServer implements StandInServers.Handler {
    /** ServiceStatus codes of the map library. */
    private static final int OK = 0, INVALID_REQUEST = 1, ZERO_RESULTS = 4;
    /** How near, in km, a place must be to give a point its address. */
    private static final double ADDRESS_KM = 2.0;

    private final JSONObject data;

    MapServer() throws Exception {
        data = new JSONObject(StandInServers.readData("map.json"));
    }

    @Override
    public void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandInServers.query(ex);
        if (path.equals("/VTMapService/wms")) {
            String format = q.getOrDefault("FORMAT", "image/png").contains("jpeg") ? "jpeg" : "png";
            StandInServers.send(ex, 200, "image/" + format, Images.tile(layerColor(q.get("LAYERS")), format));
            return;
        }
        String reply;
        switch (path) {
        case "/VTMapService/geoprocessing":
            reply = geoprocessing(q).toString();
            break;
        case "/VTMapService/geocoding":
            reply = geocoding(q).toString();
            break;
        case "/VTMapService/administrationService":
            reply = admin(q).toString();
            break;
        case "/VTMapService/routing":
            reply = routing(q).toString();
            break;
        case "/map/data//data_update.xml":
            StandInServers.send(ex, 200, "text/xml", updateIndex().getBytes(StandardCharsets.UTF_8));
            return;
        default:
            String file = updateFile(path);
            StandInServers.send(ex, file == null ? 404 : 200, "text/xml",
                    file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServers.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** One colour a layer: light for the road maps, green for admin, dark for satellite. */
    private static Color layerColor(String layer) {
        if (layer == null) {
            return Color.GRAY;
        }
        switch (layer) {
        case "Admin_02":
        case "VAdmin":
            return new Color(0xDCEDC8);
        case "GSat":
            return new Color(0x33691E);
        case "GHybrid":
            return new Color(0x558B2F);
        case "GTrans":
            return new Color(0xE0E0E0);
        default:
            return new Color(0xF5F0E6);
        }
    }

    // ---- places

    private static double[] point(String latLng) {
        String[] p = latLng.split(",");
        return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    private static List<double[]> points(String list) {
        List<double[]> out = new ArrayList<double[]>();
        for (String p : list.split(";")) {
            if (!p.isEmpty()) {
                out.add(point(p));
            }
        }
        return out;
    }

    private JSONObject nearest(double[] pt) throws Exception {
        JSONArray places = data.getJSONArray("places");
        JSONObject best = null;
        double bestKm = ADDRESS_KM;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double km = TrackingServer.km(pt[0], pt[1], p.getDouble("lat"), p.getDouble("lng"));
            if (km <= bestKm) {
                bestKm = km;
                best = p;
            }
        }
        return best;
    }

    /** The place as the library's GeoService reads it. */
    private static JSONObject item(JSONObject p) throws Exception {
        JSONObject item = new JSONObject().put("id", p.getLong("id")).put("name", p.getString("name"))
                .put("type", p.getInt("type")).put("address", p.getString("address"))
                .put("location", encode(new double[][] {{p.getDouble("lat"), p.getDouble("lng")}}));
        for (String key : new String[] {"phone", "website", "description"}) {
            if (p.has(key)) {
                item.put(key, p.getString(key));
            }
        }
        return item.put("hasImage", p.optBoolean("hasImage", false));
    }

    /** A page of the places that pass the filter, with how many there are in all. */
    private JSONObject page(List<JSONObject> found, Map<String, String> q) throws Exception {
        int off = Integer.parseInt(q.getOrDefault("off", "0"));
        int lm = Integer.parseInt(q.getOrDefault("lm", "100"));
        JSONArray items = new JSONArray();
        for (int i = off; i < Math.min(found.size(), off + lm); i++) {
            items.put(item(found.get(i)));
        }
        return new JSONObject().put("status", found.isEmpty() ? ZERO_RESULTS : OK).put("total", found.size())
                .put("items", items);
    }

    private static boolean typeWanted(JSONObject p, String types) throws Exception {
        if (types == null || types.isEmpty() || types.equals("0")) {
            return true;
        }
        for (String t : types.split(",")) {
            if (Integer.parseInt(t) == p.getInt("type")) {
                return true;
            }
        }
        return false;
    }

    private static boolean textWanted(JSONObject p, String text) throws Exception {
        return text == null || text.isEmpty() || fold(p.getString("name")).contains(fold(text));
    }

    /** Lower case without Vietnamese accents, so "ga ha noi" finds "Ga Hà Nội". */
    private static String fold(String s) {
        return java.text.Normalizer.normalize(s.toLowerCase(), java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    private JSONObject geoprocessing(Map<String, String> q) throws Exception {
        String f = q.getOrDefault("f", "");
        if (f.equals("getaddr")) {
            JSONObject p = q.containsKey("pt") ? nearest(point(q.get("pt"))) : null;
            return p == null ? new JSONObject().put("status", ZERO_RESULTS).put("data", "")
                    : new JSONObject().put("status", OK).put("data", "'" + p.getString("address") + "'");
        }
        if (f.equals("getmultiaddr")) {
            JSONArray addresses = new JSONArray();
            for (double[] pt : points(q.getOrDefault("pt", ""))) {
                JSONObject p = nearest(pt);
                addresses.put(new JSONObject().put("location", encode(new double[][] {pt}))
                        .put("address", p == null ? "" : p.getString("address")));
            }
            return new JSONObject().put("status", addresses.length() == 0 ? INVALID_REQUEST : OK)
                    .put("addresses", addresses);
        }
        List<double[]> polygon = null;
        double[] center = null;
        double radius = 0;
        double[] box = null;
        if (f.equals("polysearch") && q.containsKey("poly")) {
            polygon = points(q.get("poly"));
        } else if (f.equals("search") && q.containsKey("pt")) {
            center = point(q.get("pt"));
            radius = Double.parseDouble(q.getOrDefault("r", "0"));
        } else if (f.equals("search") && q.containsKey("b")) {
            String[] b = q.get("b").split(",");
            box = new double[] {Double.parseDouble(b[0]), Double.parseDouble(b[1]), Double.parseDouble(b[2]),
                    Double.parseDouble(b[3])};
        } else {
            return new JSONObject().put("status", INVALID_REQUEST);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double[] at = {p.getDouble("lat"), p.getDouble("lng")};
            boolean inside = polygon != null ? inPolygon(at, polygon)
                    : center != null ? TrackingServer.km(center[0], center[1], at[0], at[1]) * 1000 <= radius
                    : at[0] >= box[0] && at[1] >= box[1] && at[0] <= box[2] && at[1] <= box[3];
            if (inside && typeWanted(p, q.get("t")) && textWanted(p, q.get("text"))) {
                found.add(p);
            }
        }
        return page(found, q);
    }

    private JSONObject geocoding(Map<String, String> q) throws Exception {
        String text = q.get("t");
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject().put("status", INVALID_REQUEST);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (textWanted(p, text) || fold(p.getString("address")).contains(fold(text))) {
                found.add(p);
            }
        }
        if (q.containsKey("up")) {
            final double[] user = point(q.get("up"));
            found.sort((a, b) -> Double.compare(TrackingServer.km(user[0], user[1], a.optDouble("lat"), a.optDouble("lng")),
                    TrackingServer.km(user[0], user[1], b.optDouble("lat"), b.optDouble("lng"))));
        }
        return page(found, q);
    }

    // ---- administrative areas

    private static double[][] outline(JSONObject area) throws Exception {
        return TrackingServer.pairs(area.getJSONArray("outline"));
    }

    static boolean inPolygon(double[] pt, List<double[]> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i), b = polygon.get(j);
            if ((a[0] > pt[0]) != (b[0] > pt[0])
                    && pt[1] < (b[1] - a[1]) * (pt[0] - a[0]) / (b[0] - a[0]) + a[1]) {
                in = !in;
            }
        }
        return in;
    }

    private JSONObject admin(Map<String, String> q) throws Exception {
        String f = q.getOrDefault("f", "");
        int level = Integer.parseInt(q.getOrDefault("l", "1"));
        int rt = Integer.parseInt(q.getOrDefault("rt", "255"));
        JSONArray areas = data.getJSONArray("areas");
        JSONArray items = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject a = areas.getJSONObject(i);
            double[][] o = outline(a);
            List<double[]> poly = java.util.Arrays.asList(o);
            boolean match;
            if (f.equals("code")) {
                match = a.getString("code").equals(q.get("code"));
            } else if (f.equals("point")) {
                match = a.getInt("level") == level && inPolygon(point(q.get("pt")), poly);
            } else if (f.equals("circle")) {
                double[] c = point(q.get("pt"));
                double r = Double.parseDouble(q.getOrDefault("r", "0"));
                match = a.getInt("level") == level && (inPolygon(c, poly) || nearestCornerKm(c, o) * 1000 <= r);
            } else if (f.equals("view")) {
                String[] b = q.get("b").split(",");
                double s = Double.parseDouble(b[0]), w = Double.parseDouble(b[1]);
                double n = Double.parseDouble(b[2]), e = Double.parseDouble(b[3]);
                double[] bounds = bounds(o);
                match = a.getInt("level") == level && bounds[0] <= n && bounds[2] >= s && bounds[1] <= e && bounds[3] >= w;
            } else {
                return new JSONObject().put("status", INVALID_REQUEST);
            }
            if (match) {
                items.put(area(a, o, rt));
            }
        }
        return new JSONObject().put("status", items.length() == 0 ? ZERO_RESULTS : OK).put("total", items.length())
                .put("items", items);
    }

    private static double nearestCornerKm(double[] c, double[][] o) {
        double best = Double.MAX_VALUE;
        for (double[] p : o) {
            best = Math.min(best, TrackingServer.km(c[0], c[1], p[0], p[1]));
        }
        return best;
    }

    /** South, west, north, east. */
    private static double[] bounds(double[][] o) {
        double[] b = {90, 180, -90, -180};
        for (double[] p : o) {
            b[0] = Math.min(b[0], p[0]);
            b[1] = Math.min(b[1], p[1]);
            b[2] = Math.max(b[2], p[0]);
            b[3] = Math.max(b[3], p[1]);
        }
        return b;
    }

    /** The area with the fields the return-type mask asks for: 1 code, 2 name, 4 path, 8 colour, 16 id, 32 bounds. */
    private static JSONObject area(JSONObject a, double[][] o, int rt) throws Exception {
        JSONObject out = new JSONObject().put("level", a.getInt("level"));
        if ((rt & 1) != 0) out.put("code", a.getString("code"));
        if ((rt & 2) != 0) out.put("name", a.getString("name"));
        if ((rt & 4) != 0) out.put("paths", encode(o));
        if ((rt & 8) != 0) out.put("colorIndex", a.getInt("colorIndex"));
        if ((rt & 16) != 0) out.put("obj_id", a.getString("id"));
        if ((rt & 32) != 0) {
            double[] b = bounds(o);
            out.put("bound", new JSONObject().put("sw", new JSONObject().put("x", b[1]).put("y", b[0]))
                    .put("ne", new JSONObject().put("x", b[3]).put("y", b[2])));
        }
        return out;
    }

    // ---- routing: the straight path through the start, the waypoints and the end

    private JSONObject routing(Map<String, String> q) throws Exception {
        if (!q.containsKey("sp") || !q.containsKey("ep")) {
            return new JSONObject().put("status", INVALID_REQUEST).put("path", "");
        }
        List<double[]> stops = new ArrayList<double[]>();
        stops.add(point(q.get("sp")));
        stops.addAll(points(q.getOrDefault("wp", "")));
        stops.add(point(q.get("ep")));
        double meters = 0;
        JSONArray directions = new JSONArray();
        JSONArray via = new JSONArray();
        for (int i = 0; i < stops.size(); i++) {
            double[] p = stops.get(i);
            via.put(new JSONArray().put(p[0]).put(p[1]));
            if (i + 1 < stops.size()) {
                double leg = TrackingServer.km(p[0], p[1], stops.get(i + 1)[0], stops.get(i + 1)[1]) * 1000;
                JSONObject to = nearest(stops.get(i + 1));
                directions.put(new JSONObject().put("index", i).put("distance", Math.round(leg))
                        .put("turn", 1).put("name", to == null ? "" : to.getString("name")));
                meters += leg;
            }
        }
        int seconds = (int) Math.round(meters / 1000 / data.getDouble("speedKmh") * 3600);
        return new JSONObject().put("status", OK).put("length", Math.round(meters)).put("time", seconds)
                .put("path", encode(stops.toArray(new double[0][]))).put("directions", directions)
                .put("via_points", via).put("alternative_geometries", new JSONArray());
    }

    // ---- map data updates

    private String updateIndex() throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data-update>\n");
        JSONArray updates = data.getJSONArray("updates");
        for (int i = 0; i < updates.length(); i++) {
            JSONObject u = updates.getJSONObject(i);
            xml.append("  <package-update><name>").append(u.getString("name")).append("</name><date>")
                    .append(LocalDate.now().minusDays(u.getInt("age"))).append("</date><file>")
                    .append(u.getString("file")).append("</file></package-update>\n");
        }
        return xml.append("</data-update>\n").toString();
    }

    /** The regions a package purges, for /map/data//FILE.xml; null for an unknown file. */
    private String updateFile(String path) throws Exception {
        JSONArray updates = data.getJSONArray("updates");
        for (int i = 0; i < updates.length(); i++) {
            JSONObject u = updates.getJSONObject(i);
            if (path.equals("/map/data//" + u.getString("file") + ".xml")) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n  <update-info>\n");
                xml.append("    <layer-name>").append(u.getString("layer")).append("</layer-name>\n    <data><zoom-min>")
                        .append(u.getInt("zoomMin")).append("</zoom-min><zoom-max>").append(u.getInt("zoomMax"))
                        .append("</zoom-max><boundaries>");
                JSONArray boundaries = u.getJSONArray("boundaries");
                for (int b = 0; b < boundaries.length(); b++) {
                    JSONArray box = boundaries.getJSONArray(b);
                    xml.append("<boundary>").append(box.getDouble(0)).append(',').append(box.getDouble(1)).append(',')
                            .append(box.getDouble(2)).append(',').append(box.getDouble(3)).append("</boundary>");
                }
                return xml.append("</boundaries></data>\n  </update-info>\n</update>\n").toString();
            }
        }
        return null;
    }

    /**
     * Points in the encoding MapUtils.decodePoints reads: each latitude and longitude in
     * millionths of a degree, zigzag-signed, in five-bit chunks offset by 63.
     */
    static String encode(double[][] pts) {
        StringBuilder s = new StringBuilder();
        for (double[] p : pts) {
            for (double v : p) {
                long n = Math.round(v * 1e6);
                long z = n < 0 ? ~(n << 1) : n << 1;
                while (z >= 32) {
                    s.append((char) ((32 | (z & 31)) + 63));
                    z >>= 5;
                }
                s.append((char) (z + 63));
            }
        }
        return s.toString();
    }
}
