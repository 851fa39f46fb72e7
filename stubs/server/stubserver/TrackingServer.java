/*
 * Stand-in for the tracking server: it answers each request of the app's models and ApiController
 * from the data in stubs/server/data/tracking.json (users, groups, vehicles with their routes,
 * stop points, places, cards, SIM accounts), computing journeys, fuel levels, pictures and alerts
 * from the vehicles' routes and the clock. Replies carry errorCode 200, or 215 for an unknown
 * session. Paths under /stand-in/ let a test reset the data or read what the server keeps.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class TrackingServer implements StandInServers.Handler {
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter SLASHED_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter PICKER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    /** Hours 2020-01-01T00:00 to the point a fuel id stands for. */
    private static final LocalDateTime EPOCH = LocalDateTime.of(2020, 1, 1, 0, 0);
    /** Vehicles drive in these two periods of each day and stand still otherwise. */
    private static final LocalTime[][] DRIVING = {
            {LocalTime.of(7, 0), LocalTime.of(11, 30)}, {LocalTime.of(13, 0), LocalTime.of(17, 30)}};
    private static final double DRIVING_HOURS = 9.0;
    /** How far a moving vehicle gets between two polls of the vehicle list. */
    private static final double KM_PER_POLL = 0.3;
    private static final double TANK_FULL = 65.0;

    private JSONObject data;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Set<String> usedCards = new HashSet<String>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private int polls;

    static class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String token = UUID.randomUUID().toString();
        final JSONObject user;
        String captcha;

        Session(JSONObject user) {
            this.user = user;
        }
    }

    TrackingServer() throws Exception {
        reset();
    }

    private synchronized void reset() throws Exception {
        data = new JSONObject(StandInServers.readData("tracking.json"));
        sessions.clear();
        usedCards.clear();
        passwords.clear();
        polls = 0;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> query = StandInServers.query(ex);
        if (path.startsWith("stand-in/")) {
            standIn(ex, path.substring("stand-in/".length()), query);
            return;
        }
        if (path.equals("Captcha.ashx")) {
            Session s = sessions.get(query.get("k"));
            if (s == null) {
                StandInServers.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            s.captcha = String.format("%04d", new Random().nextInt(10000));
            StandInServers.send(ex, 200, "image/png", Images.digits(s.captcha));
            return;
        }
        if (path.equals("Picture.ashx")) {
            StandInServers.send(ex, 200, "image/png",
                    Images.picture(Integer.parseInt(query.get("v")), query.get("t")));
            return;
        }
        String text = StandInServers.body(ex);
        JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        JSONObject reply = answer(path, req, session(ex, req));
        StandInServers.send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The session of the cookie the app sends, or of the token in the body. */
    private Session session(HttpExchange ex, JSONObject req) throws Exception {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("ASP.NET_SessionId=")) {
            Session s = sessions.get(cookie.substring("ASP.NET_SessionId=".length()));
            if (s != null) {
                return s;
            }
        }
        String token = req.optString("token", null);
        for (Session s : sessions.values()) {
            if (s.token.equals(token)) {
                return s;
            }
        }
        return null;
    }

    private void standIn(HttpExchange ex, String what, Map<String, String> query) throws Exception {
        String reply = "";
        if (what.equals("reset")) {
            reset();
        } else if (what.equals("app-info")) {
            JSONObject fields = new JSONObject(StandInServers.body(ex));
            for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.getJSONObject("appInfo").put(key, fields.get(key));
            }
        } else if (what.equals("captcha")) {
            Session s = sessions.get(query.get("k"));
            reply = s == null || s.captcha == null ? "" : s.captcha;
        }
        StandInServers.send(ex, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String name, JSONObject req, Session s) throws Exception {
        JSONObject r = new JSONObject().put("errorCode", 200);
        switch (name) {
        case "login":
            return login(req, r);
        case "RecoverPassword":
            return r.put("Result", userWhere("Email", req.optString("Email")) == null ? -1 : 1);
        case "GetAppInfo":
            if (s == null) {
                return r.put("errorCode", 215);
            }
            JSONObject info = data.getJSONObject("appInfo");
            return r.put("version", info.getString("version"))
                    .put("isForceUpdate", info.getInt("isForceUpdate"))
                    .put("isMaintaining", info.getInt("isMaintaining"))
                    .put("updateAlert", info.getString("updateAlert"))
                    .put("message", info.getString("message"));
        default:
            break;
        }
        if (s == null) {
            return r.put("errorCode", 215);
        }
        switch (name) {
        case "logout":
            sessions.remove(s.id);
            return r;
        case "ChangePassword":
            return changePassword(req, s, r);
        case "GetListOfGroups":
            return r.put("LstGroup", groupTree(req.getInt("GroupID"), 0, new JSONArray()));
        case "GetListOfVehicles":
            return r.put("ListOfVehicle", vehicles(req));
        case "GetListOfStopPoints":
            return r.put("ListOfStopPoints", stopPoints(req.getInt("GroupID")));
        case "GetLocationAddress":
            return r.put("Address", address(req.getDouble("Latitude"), req.getDouble("Longitude")));
        case "GetResponseTopUp":
            return topUp(req, s, r);
        case "GetResponseAccountBalance":
            return balance(req.optString("DeviceNumber"), r);
        case "GetJourneyData":
            return journey(vehicle(req.getInt("VehicleID")), LocalDateTime.parse(req.getString("StartTime"), PICKER),
                    LocalDateTime.parse(req.getString("EndTime"), PICKER), r);
        case "GetFuelChartData":
            return r.put("FuelHistoryPoints", fuelChart(vehicle(req.getInt("VehicleID")), req.getInt("ChartType"),
                    LocalDate.parse(req.getString("Time"), SLASHED_DAY)));
        case "GetFuelExtraInfo":
            return fuelExtra(vehicle(req.getInt("VehicleID")), req.getInt("ChartType"),
                    LocalDate.parse(req.getString("Time"), SLASHED_DAY), r);
        case "GetVehicleByCoreId":
            return vehicleAtFuelPoint(req.getInt("CID"), r);
        case "getPictureData":
            return pictures(vehicle(req.getInt("VehicleID")), LocalDate.parse(req.getString("CaptureDate"),
                    DateTimeFormatter.BASIC_ISO_DATE), req.getInt("RequestPage"), r);
        case "GetListOfAlerts":
            return alerts(s.user.getInt("GroupID"), req.optInt("Page", 1), r);
        default:
            return null;
        }
    }

    // ---- users and sessions

    private JSONObject userWhere(String key, String value) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private String password(JSONObject user) throws Exception {
        String changed = passwords.get(user.getString("UserName"));
        return changed != null ? changed : user.getString("Password");
    }

    private JSONObject login(JSONObject req, JSONObject r) throws Exception {
        JSONObject user = userWhere("UserName", req.optString("Username"));
        r.put("SessionID", "").put("token", "");
        if (user == null) {
            return r.put("ResultCode", 0);
        }
        if (!password(user).equals(req.optString("Password"))) {
            return r.put("ResultCode", 2);
        }
        Session s = new Session(user);
        sessions.put(s.id, s);
        JSONObject info = data.getJSONObject("appInfo");
        String client = req.optString("ClientVersion", "0");
        boolean update = Integer.parseInt(info.getString("version")) > Integer.parseInt(client.split("\\.")[0]);
        return r.put("ResultCode", 1).put("SessionID", s.id).put("token", s.token)
                .put("MapKeyName", "vtracking").put("MapKeyPass", s.token.substring(0, 8))
                .put("UpdateAvailable", update).put("ForceUpdate", update && info.getInt("isForceUpdate") == 1)
                .put("Url", info.getString("url"))
                .put("UserInfo", new JSONObject().put("UserID", user.getInt("UserID"))
                        .put("GroupID", user.getInt("GroupID")).put("UserName", user.getString("UserName"))
                        .put("FullName", user.getString("FullName")));
    }

    private JSONObject changePassword(JSONObject req, Session s, JSONObject r) throws Exception {
        JSONObject user = userWhere("UserName", req.optString("Username"));
        if (user == null || user != s.user || !password(user).equals(req.optString("OldPassword"))) {
            return r.put("ResultCode", 0).put("token", s.token);
        }
        passwords.put(user.getString("UserName"), req.getString("NewPassword"));
        return r.put("ResultCode", 1).put("token", s.token);
    }

    // ---- groups, vehicles and places

    /** The group and those under it, each followed by its own subgroups, with their depth. */
    private JSONArray groupTree(int groupId, int level, JSONArray out) throws Exception {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getInt("GroupID") == groupId) {
                out.put(new JSONObject(g.toString()).put("Level", level));
            }
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getInt("ParentID") == groupId) {
                groupTree(g.getInt("GroupID"), level + 1, out);
            }
        }
        return out;
    }

    private boolean inGroup(int groupId, int underGroupId) throws Exception {
        JSONArray tree = groupTree(underGroupId, 0, new JSONArray());
        for (int i = 0; i < tree.length(); i++) {
            if (tree.getJSONObject(i).getInt("GroupID") == groupId) {
                return true;
            }
        }
        return false;
    }

    private JSONObject vehicle(int vehicleId) throws Exception {
        JSONArray vehicles = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++) {
            if (vehicles.getJSONObject(i).getInt("VehicleID") == vehicleId) {
                return vehicles.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no vehicle " + vehicleId);
    }

    private JSONArray vehicles(JSONObject req) throws Exception {
        polls++;
        Set<Integer> statuses = new HashSet<Integer>();
        JSONArray wanted = req.optJSONArray("LstVehicleStatus");
        for (int i = 0; wanted != null && i < wanted.length(); i++) {
            statuses.add(wanted.getInt(i));
        }
        String keyword = req.optString("SearchVehicleKeyword", "").toLowerCase();
        JSONArray out = new JSONArray();
        JSONArray vehicles = data.getJSONArray("vehicles");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            int status = v.getInt("Status");
            if (!inGroup(v.getInt("GroupID"), req.getInt("GroupID"))
                    || !statuses.isEmpty() && !statuses.contains(status)
                    || !v.getString("RegistrationNo").toLowerCase().contains(keyword)) {
                continue;
            }
            boolean moving = status == 0 || status == 5;
            double[] at = along(route(v), moving ? polls * KM_PER_POLL : 0);
            out.put(point(v, now, at).put("Status", status).put("Velocity", moving ? v.getInt("Velocity") : 0)
                    .put("Duration", v.optInt("Duration", 0)).put("EngineStatus", moving ? 1 : 0)
                    .put("DoorStatus", 0).put("AirConditionerStatus", moving ? 1 : 0)
                    .put("TotalDistance", round(drivenOn(v, now.toLocalDate(), LocalTime.MIN, now.toLocalTime())))
                    .put("FuelLevel", v.getBoolean("FuelSensor") ? round(fuel(v, now)) : 0)
                    .put("DriverName", v.getString("DriverName")).put("IdentityCardNo", v.getString("IdentityCardNo"))
                    .put("PhoneNo", v.getString("PhoneNo")).put("DevicePhoneNo", v.getString("DevicePhoneNo")));
        }
        return out;
    }

    /** What every reported point of a vehicle has: its id, plate, time, place and address. */
    private JSONObject point(JSONObject v, LocalDateTime time, double[] at) throws Exception {
        return new JSONObject().put("VehicleID", String.valueOf(v.getInt("VehicleID")))
                .put("RegistrationNo", v.getString("RegistrationNo")).put("Time", time.format(COMPACT))
                .put("Latitude", at[0]).put("Longitude", at[1]).put("Address", address(at[0], at[1]));
    }

    private JSONArray stopPoints(int groupId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray points = data.getJSONArray("stopPoints");
        for (int i = 0; i < points.length(); i++) {
            if (inGroup(points.getJSONObject(i).getInt("GroupID"), groupId)) {
                out.put(points.getJSONObject(i));
            }
        }
        return out;
    }

    /** The address of the known place nearest to the point. */
    private String address(double lat, double lng) throws Exception {
        JSONArray places = data.getJSONArray("places");
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double km = km(lat, lng, p.getDouble("Latitude"), p.getDouble("Longitude"));
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        return best.getString("Address");
    }

    // ---- top-up and balance

    private JSONObject topUp(JSONObject req, Session s, JSONObject r) throws Exception {
        String captcha = s.captcha;
        s.captcha = null;
        if (captcha == null || !captcha.equals(req.optString("Captcha"))) {
            return r.put("errorCode", 202);
        }
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (c.getString("CardCode").equals(req.optString("CardCode")) && usedCards.add(c.getString("CardCode"))) {
                return r.put("ResponseCode", "0").put("Value", c.getString("Value"))
                        .put("Description", "Nạp thành công cho thuê bao " + req.optString("DeviceNumber"));
            }
        }
        return r.put("ResponseCode", "2").put("Description", "Mã thẻ không đúng hoặc đã được sử dụng");
    }

    private JSONObject balance(String deviceNumber, JSONObject r) throws Exception {
        JSONArray accounts = data.getJSONArray("simAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("DeviceNumber").equals(deviceNumber)) {
                return r.put("ResponseCode", "1").put("DescriptionCode", a.getString("Description"))
                        .put("CompleteDate", a.getString("CompleteDate"))
                        .put("ServiceStopDate", a.getString("ServiceStopDate"));
            }
        }
        return r.put("ResponseCode", "0").put("DescriptionCode", "");
    }

    // ---- movement: each vehicle drives its route back and forth while it drives

    private static double[][] route(JSONObject v) throws Exception {
        return pairs(v.getJSONArray("route"));
    }

    /** A JSON array of [lat, lng] pairs as points. */
    static double[][] pairs(JSONArray a) throws Exception {
        double[][] out = new double[a.length()][];
        for (int i = 0; i < a.length(); i++) {
            out[i] = new double[] {a.getJSONArray(i).getDouble(0), a.getJSONArray(i).getDouble(1)};
        }
        return out;
    }

    /** The point {@code km} along the route, turning back at each end. */
    static double[] along(double[][] route, double km) {
        double length = 0;
        for (int i = 1; i < route.length; i++) {
            length += km(route[i - 1][0], route[i - 1][1], route[i][0], route[i][1]);
        }
        if (length == 0) {
            return route[0];
        }
        double s = km % (2 * length);
        if (s > length) {
            s = 2 * length - s;
        }
        for (int i = 1; i < route.length; i++) {
            double leg = km(route[i - 1][0], route[i - 1][1], route[i][0], route[i][1]);
            if (s <= leg) {
                double f = leg == 0 ? 0 : s / leg;
                return new double[] {route[i - 1][0] + f * (route[i][0] - route[i - 1][0]),
                        route[i - 1][1] + f * (route[i][1] - route[i - 1][1])};
            }
            s -= leg;
        }
        return route[route.length - 1];
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double speed(JSONObject v) throws Exception {
        return v.getDouble("DailyKm") / DRIVING_HOURS;
    }

    /** Kilometres driven on a day between two times of it. */
    private static double drivenOn(JSONObject v, LocalDate day, LocalTime from, LocalTime to) throws Exception {
        double minutes = 0;
        for (LocalTime[] p : DRIVING) {
            LocalTime a = from.isAfter(p[0]) ? from : p[0];
            LocalTime b = to.isBefore(p[1]) ? to : p[1];
            if (a.isBefore(b)) {
                minutes += ChronoUnit.MINUTES.between(a, b);
            }
        }
        return speed(v) * minutes / 60;
    }

    private static double[] positionAt(JSONObject v, LocalDateTime t) throws Exception {
        return along(route(v), drivenOn(v, t.toLocalDate(), LocalTime.MIN, t.toLocalTime()));
    }

    private static boolean driving(LocalTime t) {
        for (LocalTime[] p : DRIVING) {
            if (!t.isBefore(p[0]) && !t.isAfter(p[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The points every ten minutes of driving in the range; the last point before each stop has
     * status STOP (1) and the stop's length as its duration.
     */
    private JSONObject journey(JSONObject v, LocalDateTime start, LocalDateTime end, JSONObject r) throws Exception {
        JSONArray points = new JSONArray();
        double total = 0;
        int stops = 0;
        long stopSeconds = 0;
        LocalDateTime lastDriving = null;
        for (LocalDateTime t = start.truncatedTo(ChronoUnit.HOURS); !t.isAfter(end); t = t.plusMinutes(10)) {
            if (t.isBefore(start) || !driving(t.toLocalTime())) {
                continue;
            }
            if (lastDriving != null && ChronoUnit.MINUTES.between(lastDriving, t) > 10) {
                stops++;
                stopSeconds += ChronoUnit.SECONDS.between(lastDriving, t);
                JSONObject last = points.getJSONObject(points.length() - 1);
                last.put("Status", 1).put("Velocity", 0).put("Duration", ChronoUnit.SECONDS.between(lastDriving, t));
            }
            if (lastDriving != null) {
                total += drivenBetween(v, lastDriving, t);
            }
            points.put(point(v, t, positionAt(v, t)).put("Status", 0).put("Velocity", Math.round(speed(v)))
                    .put("TotalDistance", round(total)).put("EngineStatus", 1).put("DoorStatus", 0)
                    .put("AirConditionerStatus", 1).put("DriverName", v.getString("DriverName")));
            lastDriving = t;
        }
        return r.put("JourneyPointData", points).put("StopCount", stops).put("StopDuration", stopSeconds)
                .put("TotalDistances", round(total));
    }

    private static double drivenBetween(JSONObject v, LocalDateTime a, LocalDateTime b) throws Exception {
        if (a.toLocalDate().equals(b.toLocalDate())) {
            return drivenOn(v, a.toLocalDate(), a.toLocalTime(), b.toLocalTime());
        }
        return drivenOn(v, a.toLocalDate(), a.toLocalTime(), LocalTime.MAX)
                + drivenOn(v, b.toLocalDate(), LocalTime.MIN, b.toLocalTime());
    }

    // ---- fuel: the tank is filled at 7:00 and 13:00 and empties by the norm while driving

    private static double fuel(JSONObject v, LocalDateTime t) throws Exception {
        LocalTime time = t.toLocalTime();
        LocalTime filled = time.isBefore(DRIVING[1][0]) ? DRIVING[0][0] : DRIVING[1][0];
        if (time.isBefore(DRIVING[0][0])) {
            filled = DRIVING[1][0];
            t = t.minusDays(1).with(LocalTime.MAX);
        }
        double km = drivenOn(v, t.toLocalDate(), filled, t.toLocalTime());
        return TANK_FULL - km * v.getDouble("FuelNorm") / 100;
    }

    /** The id of a fuel point, from which GetVehicleByCoreId finds the vehicle and the hour. */
    private int fuelId(JSONObject v, LocalDateTime t) throws Exception {
        return (v.getInt("VehicleID") - 100) * 1000000 + (int) ChronoUnit.HOURS.between(EPOCH, t);
    }

    /** The first and last day of a chart's period: a week from Sunday, a month, quarter or half. */
    private static LocalDate[] period(int chartType, LocalDate day) {
        switch (chartType) {
        case 2:
            LocalDate sunday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            return new LocalDate[] {sunday, sunday.plusDays(6)};
        case 3:
            return new LocalDate[] {day.withDayOfMonth(1), day.with(TemporalAdjusters.lastDayOfMonth())};
        case 4:
        case 5:
            int months = chartType == 4 ? 3 : 6;
            LocalDate first = day.withMonth((day.getMonthValue() - 1) / months * months + 1).withDayOfMonth(1);
            return new LocalDate[] {first, first.plusMonths(months).minusDays(1)};
        default:
            return new LocalDate[] {day, day};
        }
    }

    /** Hourly levels of a day, or one level a day (at noon) for the longer periods; none ahead of now. */
    private JSONArray fuelChart(JSONObject v, int chartType, LocalDate day) throws Exception {
        JSONArray out = new JSONArray();
        if (!v.getBoolean("FuelSensor")) {
            return out;
        }
        LocalDateTime now = LocalDateTime.now();
        if (chartType == 1) {
            for (LocalDateTime t = day.atStartOfDay(); t.toLocalDate().equals(day) && !t.isAfter(now); t = t.plusHours(1)) {
                out.put(new JSONObject().put("ID", fuelId(v, t)).put("Time", t.format(SLASHED))
                        .put("FuelLevel", round(fuel(v, t))));
            }
            return out;
        }
        LocalDate[] p = period(chartType, day);
        for (LocalDate d = p[0]; !d.isAfter(p[1]) && !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            LocalDateTime noon = d.atTime(12, 0);
            out.put(new JSONObject().put("ID", fuelId(v, noon)).put("Time", d.format(SLASHED_DAY))
                    .put("FuelLevel", round(fuel(v, noon))));
        }
        return out;
    }

    private JSONObject fuelExtra(JSONObject v, int chartType, LocalDate day, JSONObject r) throws Exception {
        double km = 0;
        if (v.getBoolean("FuelSensor")) {
            LocalDate[] p = period(chartType, day);
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate d = p[0]; !d.isAfter(p[1]) && !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
                km += drivenOn(v, d, LocalTime.MIN, d.equals(now.toLocalDate()) ? now.toLocalTime() : LocalTime.MAX);
            }
        }
        double byNorm = km * v.getDouble("FuelNorm") / 100;
        return r.put("FuelNorm", v.getDouble("FuelNorm")).put("FuelLostByNorm", round(byNorm))
                .put("ActualFuelLost", round(byNorm * 1.05)).put("RealDistance", round(km));
    }

    private JSONObject vehicleAtFuelPoint(int cid, JSONObject r) throws Exception {
        JSONObject v = vehicle(cid / 1000000 + 100);
        LocalDateTime t = EPOCH.plusHours(cid % 1000000);
        return point(v, t, positionAt(v, t)).put("errorCode", 200);
    }

    // ---- pictures: a camera takes one every half hour from 7:00 to 18:00

    private JSONObject pictures(JSONObject v, LocalDate day, int page, JSONObject r) throws Exception {
        List<LocalDateTime> taken = new ArrayList<LocalDateTime>();
        LocalDateTime now = LocalDateTime.now();
        for (LocalDateTime t = day.atTime(7, 0); v.getBoolean("Camera") && !t.isAfter(day.atTime(18, 0))
                && !t.isAfter(now); t = t.plusMinutes(30)) {
            taken.add(t);
        }
        int size = data.getInt("picturePageSize");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(taken.size(), page * size); i++) {
            list.put(new JSONObject().put("Date", taken.get(i).format(DASHED))
                    .put("Url", "http://127.0.0.1:" + StandInServers.TRACKING_PORT + "/Picture.ashx?v="
                            + v.getInt("VehicleID") + "&t=" + taken.get(i).format(COMPACT)));
        }
        return r.put("ListOfPicture", list).put("IsLastPage", page * size >= taken.size());
    }

    // ---- alerts: each vehicle of the group raised some today, newest first

    private JSONObject alerts(int groupId, int page, JSONObject r) throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray vehicles = data.getJSONArray("vehicles");
        JSONArray types = data.getJSONArray("alertTypes");
        LocalDateTime midnight = LocalDate.now().atStartOfDay();
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject v = vehicles.getJSONObject(i);
            if (!inGroup(v.getInt("GroupID"), groupId)) {
                continue;
            }
            for (int k = 0; k < data.getInt("alertsPerVehicle"); k++) {
                int type = types.getInt((i + k) % types.length());
                LocalDateTime at = midnight.plusMinutes(60 + k * 180 + i * 7);
                all.add(new JSONObject().put("AlertID", v.getInt("VehicleID") + "-" + k).put("AlertType", type)
                        .put("RegNo", v.getString("RegistrationNo"))
                        .put("Info", data.getJSONObject("alertInfo").getString(String.valueOf(type)))
                        .put("Time", at.format(SLASHED)));
            }
        }
        all.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
        int size = data.getInt("alertPageSize");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(all.get(i));
        }
        return r.put("LstAlerts", list).put("IsLastPage", page * size >= all.size());
    }

    private static double round(double x) {
        return Math.round(x * 10) / 10.0;
    }
}
