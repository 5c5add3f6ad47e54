/*
 * Stand-in for the app's server, which can't be had: the form-encoded endpoint
 * `webshareme_api.php` (one POST endpoint told apart by the `status` field)
 * and the picture folder `livestream_images/`. A small JDK HttpServer bound to 127.0.0.1 that
 * answers from its own state, seeded from /seed.json (stubs/backend/seed.json) and changed by
 * requests. Replies use the app's model keys and the string status "200"; errors carry another
 * status and a message, always with HTTP 200 (the app checks isSuccessful, then status).
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class BackendServer {

    static final int PAGE_SIZE = 5;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    // ---- seed file shape (snake_case keys in the file, read with Gson's underscore naming) ----

    static class Seed {
        double averageSpeedKmph = 30;
        List<User> users = new ArrayList<>();
        List<Trip> trips = new ArrayList<>();
        List<Item> livestreams = new ArrayList<>();
        List<Map<String, String>> subjects = new ArrayList<>();
    }

    static class User {
        String loginId, name, emailId, passWord, phoneNumber, loginType, gender, dob, corpIndicator;
        Corporate corporate;
    }

    static class Corporate {
        String userTypeIndicator, pickupTrackId, dropTrackId, pickupPointName, dropPointName;
        double[] pickupPoint, dropPoint;
        long pickupArrivalOffsetMinutes, dropArrivalOffsetMinutes;
        transient LocalDateTime pickupArrival, dropArrival;
    }

    static class Trip {
        String trackId, tripTypeIndicator, qrCode, vendorName, productMobileNumber, seats;
        String tripCreateById, productId, huserGrId, hlocationGrId, routeDescription;
        List<String> riders = new ArrayList<>();
        long startOffsetMinutes, endOffsetMinutes;
        boolean laterToday;
        double[] origin, destination, vehicle;
        List<double[]> pitstops = new ArrayList<>();
        transient LocalDateTime start, end;
    }

    static class Item {
        String livestreamId, livestreamDescription, origImage, thumbImage;
        long expiryOffsetDays;
        transient LocalDate expiry;
    }

    // ---- state ----

    private final Seed state;
    private final Object lock = new Object();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Map<String, List<Map<String, String>>> recorded = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    BackendServer(Seed seed) {
        this.state = seed;
        LocalDateTime now = LocalDateTime.now().withNano(0);
        LocalDateTime lastMinuteToday = LocalDate.now().atTime(23, 59);
        for (Trip t : seed.trips) {
            t.start = now.plusMinutes(t.startOffsetMinutes);
            if (t.laterToday && t.start.isAfter(lastMinuteToday)) {
                t.start = lastMinuteToday; // keep "later today" true even just before midnight
            }
            t.end = now.plusMinutes(t.endOffsetMinutes);
        }
        for (User u : seed.users) {
            if (u.corporate != null) {
                u.corporate.pickupArrival = now.plusMinutes(u.corporate.pickupArrivalOffsetMinutes);
                u.corporate.dropArrival = now.plusMinutes(u.corporate.dropArrivalOffsetMinutes);
            }
        }
        for (Item i : seed.livestreams) {
            i.expiry = LocalDate.now().plusDays(i.expiryOffsetDays);
        }
    }

    static Seed loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            Gson reader = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            return reader.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
    }

    public static BackendServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BackendServer backend = new BackendServer(loadSeed());
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/webshareme_api.php", backend::handleApi);
        backend.server.createContext("/livestream_images/", backend::handleImage);
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every form request handled, in order. */
    public List<Map<String, String>> requests() {
        return requests;
    }

    /** What alert_add, feedback_add, cab_missed, user_location_insert and register_attendance recorded. */
    public List<Map<String, String>> recorded(String status) {
        return recorded.getOrDefault(status, Collections.emptyList());
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on " + backend.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (!"/webshareme_api.php".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(Collections.unmodifiableMap(form));
            Map<String, Object> reply;
            synchronized (lock) {
                reply = answer(form);
            }
            Map<String, String> logged = new LinkedHashMap<>(form);
            logged.remove("status");
            System.out.println("[backend] status=" + form.get("status") + " keys=" + String.join(",", logged.keySet())
                    + " -> " + reply.get("status") + " " + reply.get("message"));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/livestream_images/".length());
            if (!knownImage(name)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Pictures are drawn on first request and cached per name, and only names listed by a
            // seeded live-stream item are served, so an unseeded picture name always gets 404.
            send(exchange, 200, "image/png", pngCache.computeIfAbsent(name, BackendServer::makePng));
        } finally {
            exchange.close();
        }
    }

    private boolean knownImage(String name) {
        synchronized (lock) {
            for (Item i : state.livestreams) {
                if (name.equals(i.origImage) || name.equals(i.thumbImage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A solid PNG whose colour comes from the name (an original and its thumb share the colour). */
    static byte[] makePng(String name) {
        boolean thumb = name.contains("thumb");
        int hash = name.replace("_thumb", "").hashCode();
        float hue = (float) ((hash & 0x7fffffff) * 0.6180339887 % 1.0);
        BufferedImage image = new BufferedImage(thumb ? 120 : 320, thumb ? 90 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- the protocol ----

    Map<String, Object> answer(Map<String, String> f) {
        String status = f.getOrDefault("status", "");
        switch (status) {
            case "user_add": return userAdd(f);
            case "login": return login(f);
            case "settings": return settings(f);
            case "user_forget_pass": return forgetPassword(f);
            case "current_trip": return currentTrips(f);
            case "future_trip": return futureTrips(f);
            case "ws_live_stream": return liveStream(f);
            case "ws_contactus_subject_table": return subjects();
            case "product_track_by_user": return track(f);
            case "register_attendance": return attendance(f);
            case "corporate_place_time": return corporatePlaceTime(f);
            case "alert_add": return recordOnTrip(f, "Alert sent");
            case "feedback_add": return recordOnTrip(f, "Thank you for your feedback");
            case "cab_missed": return recordOnTrip(f, "Cab missed reported");
            case "user_location_insert": return locationInsert(f);
            default: return error("400", "Unknown request");
        }
    }

    private Map<String, Object> userAdd(Map<String, String> f) {
        String email = f.get("email_id");
        for (String key : new String[]{"person_name", "gender", "phone", "email_id", "pass_word", "dob"}) {
            if (f.get(key) == null || f.get(key).trim().isEmpty()) {
                return error("400", "Missing " + key);
            }
        }
        if (userByEmail(email) != null) {
            return error("409", "This e-mail is already registered");
        }
        int next = 1;
        for (User u : state.users) {
            next = Math.max(next, Integer.parseInt(u.loginId) + 1);
        }
        User u = new User();
        u.loginId = String.valueOf(next);
        u.name = f.get("person_name");
        u.gender = f.get("gender");
        u.phoneNumber = f.get("phone");
        u.emailId = email.trim();
        u.passWord = f.get("pass_word");
        u.dob = f.get("dob");
        u.loginType = "2";
        u.corpIndicator = "N";
        state.users.add(u);
        return ok("Registration successful");
    }

    private Map<String, Object> login(Map<String, String> f) {
        User u = userByEmail(f.get("user_name"));
        if (u == null || !u.passWord.equals(f.get("pass_word")) || !u.loginType.equals(f.get("login_type"))) {
            return error("401", "Invalid e-mail or password");
        }
        Map<String, Object> reply = ok("Login successful");
        reply.put("details", Collections.singletonList(loginRecord(u)));
        return reply;
    }

    private Map<String, Object> settings(Map<String, String> f) {
        User u = userById(f.get("login_id"));
        if (u == null || !u.loginType.equals(f.get("login_type"))) {
            return error("404", "User not found");
        }
        Map<String, Object> reply = ok("Profile details");
        reply.put("details", Collections.singletonList(loginRecord(u)));
        return reply;
    }

    private Map<String, Object> forgetPassword(Map<String, String> f) {
        User u = userByEmail(f.get("email_id"));
        if (u == null || !u.dob.equals(f.get("dob"))) {
            return error("404", "E-mail and date of birth do not match any account");
        }
        return ok("A password reset link has been sent to " + u.emailId);
    }

    private Map<String, Object> currentTrips(Map<String, String> f) {
        User u = caller(f);
        if (u == null) {
            return error("401", "Unknown user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip t : tripsOf(u)) {
            if (isCurrent(t)) {
                list.add(tripRecord(t));
            }
        }
        Map<String, Object> reply = ok(list.isEmpty() ? "No current trips" : "Current trips");
        reply.put("details", list);
        return reply;
    }

    private Map<String, Object> futureTrips(Map<String, String> f) {
        User u = caller(f);
        if (u == null) {
            return error("401", "Unknown user");
        }
        Integer offset = offset(f);
        if (offset == null) {
            return error("400", "Bad offset");
        }
        List<Trip> future = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (Trip t : tripsOf(u)) {
            if (!isCurrent(t) && t.start.isAfter(now)) {
                future.add(t);
            }
        }
        future.sort(Comparator.comparing(t -> t.start));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Trip t : page(future, offset)) {
            page.add(tripRecord(t));
        }
        Map<String, Object> reply = ok(page.isEmpty() ? "No more trips" : "Future trips");
        reply.put("details", page);
        return reply;
    }

    private Map<String, Object> liveStream(Map<String, String> f) {
        User u = caller(f);
        if (u == null) {
            return error("401", "Unknown user");
        }
        Integer offset = offset(f);
        if (offset == null) {
            return error("400", "Bad offset");
        }
        List<Item> visible = new ArrayList<>();
        for (Item i : state.livestreams) {
            if (!i.expiry.isBefore(LocalDate.now())) {
                visible.add(i);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Item i : page(visible, offset)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("livestream_id", i.livestreamId);
            m.put("livestream_expired_date", i.expiry.format(DATE));
            m.put("livestream_description", i.livestreamDescription);
            m.put("orig_image", i.origImage);
            m.put("thumb_image", i.thumbImage);
            page.add(m);
        }
        Map<String, Object> reply = ok(page.isEmpty() ? "No more items" : "Live stream");
        reply.put("ws_livestreams", page);
        reply.put("corp_indicator", u.corpIndicator);
        return reply;
    }

    private Map<String, Object> subjects() {
        Map<String, Object> reply = ok("Subjects");
        reply.put("ws_contactus_subject_table", state.subjects);
        return reply;
    }

    private Map<String, Object> track(Map<String, String> f) {
        Trip t = tripById(f.get("track_id"));
        if (t == null) {
            return error("404", "Unknown track");
        }
        List<double[]> route = new ArrayList<>();
        route.add(t.origin);
        route.addAll(t.pitstops);
        route.add(t.destination);
        // the vehicle is on the leg it makes the smallest detour from; what remains is the rest of
        // that leg and every later one
        int leg = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < route.size(); i++) {
            double detour = km(route.get(i), t.vehicle) + km(t.vehicle, route.get(i + 1)) - km(route.get(i), route.get(i + 1));
            if (detour < best) {
                best = detour;
                leg = i;
            }
        }
        double remaining = km(t.vehicle, route.get(leg + 1));
        for (int i = leg + 1; i + 1 < route.size(); i++) {
            remaining += km(route.get(i), route.get(i + 1));
        }
        // The time left is only the route distance over the seed's fixed averageSpeedKmph; for
        // example 15 km at 30 km/h gives 30 minutes, sent as "0 h 30 min".
        long minutes = Math.round(remaining / state.averageSpeedKmph * 60);

        List<Map<String, String>> stops = new ArrayList<>();
        for (double[] p : t.pitstops) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("pitstop_latitude", String.valueOf(p[0]));
            m.put("pitstop_longitude", String.valueOf(p[1]));
            stops.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("details", stops);
        d.put("current_latitude", String.valueOf(t.vehicle[0]));
        d.put("current_longitude", String.valueOf(t.vehicle[1]));
        d.put("origin_latitude", String.valueOf(t.origin[0]));
        d.put("origin_longitude", String.valueOf(t.origin[1]));
        d.put("destination_latitude", String.valueOf(t.destination[0]));
        d.put("destination_longitude", String.valueOf(t.destination[1]));
        d.put("user_current_latitude", f.get("user_current_latitude"));
        d.put("user_current_longitude", f.get("user_current_longitude"));
        d.put("remaining_km", String.format(Locale.US, "%.1f km", remaining));
        d.put("remaining_hours", (minutes / 60) + " h " + (minutes % 60) + " min");
        Map<String, Object> reply = ok("Track details");
        reply.put("details", d);
        return reply;
    }

    private Map<String, Object> attendance(Map<String, String> f) {
        User u = caller(f);
        if (u == null) {
            return error("401", "Unknown user");
        }
        Trip trip = currentCorporateTrip(u);
        if (trip == null) {
            return error("404", "No current corporate trip");
        }
        if (trip.qrCode == null || !trip.qrCode.equals(f.get("qr_code"))) {
            return error("400", "QR code does not match your trip");
        }
        record("register_attendance", u.loginId, trip.trackId, f);
        return ok("Attendance registered");
    }

    private Map<String, Object> corporatePlaceTime(Map<String, String> f) {
        User u = caller(f);
        if (u == null) {
            return error("401", "Unknown user");
        }
        Corporate c = u.corporate;
        if (!"Y".equals(u.corpIndicator) || c == null) {
            return error("403", "Not a corporate user");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_type_indicator", c.userTypeIndicator);
        d.put("pickup_track_id", c.pickupTrackId);
        d.put("drop_track_id", c.dropTrackId);
        d.put("pickup_point_name", c.pickupPointName);
        d.put("pickup_point_latitude", String.valueOf(c.pickupPoint[0]));
        d.put("pickup_point_longitude", String.valueOf(c.pickupPoint[1]));
        d.put("pickup_point_arrival_time", c.pickupArrival.format(CLOCK));
        d.put("drop_point_name", c.dropPointName);
        d.put("drop_point_latitude", String.valueOf(c.dropPoint[0]));
        d.put("drop_point_longitude", String.valueOf(c.dropPoint[1]));
        d.put("drop_point_arrival_time", c.dropArrival.format(CLOCK));
        Map<String, Object> reply = ok("Pickup and drop points");
        reply.put("details", d);
        return reply;
    }

    /** alert_add, feedback_add, cab_missed: the user must be a rider of the track. */
    private Map<String, Object> recordOnTrip(Map<String, String> f, String message) {
        User u = userById(f.get("login_id"));
        if (u == null) {
            return error("401", "Unknown user");
        }
        Trip t = tripById(f.get("track_id"));
        if (t == null || !t.riders.contains(u.loginId)) {
            return error("404", "Unknown track");
        }
        record(f.get("status"), u.loginId, t.trackId, f);
        return ok(message);
    }

    private Map<String, Object> locationInsert(Map<String, String> f) {
        User u = userById(f.get("user_id"));
        if (u == null || (f.get("email_id") != null && !u.emailId.equalsIgnoreCase(f.get("email_id")))) {
            return error("401", "Unknown user");
        }
        try {
            Double.parseDouble(f.get("latitude"));
            Double.parseDouble(f.get("longitude"));
        } catch (RuntimeException e) {
            return error("400", "Bad position");
        }
        record("user_location_insert", u.loginId, null, f);
        return ok("Location saved");
    }

    // ---- helpers ----

    private void record(String status, String loginId, String trackId, Map<String, String> f) {
        Map<String, String> entry = new LinkedHashMap<>(f);
        entry.put("login_id", loginId);
        if (trackId != null) {
            entry.put("track_id", trackId);
        }
        entry.put("recorded_at", LocalDateTime.now().withNano(0).format(DATE_TIME));
        // Kept in memory for recorded(status) to read back, in arrival order per status.
        recorded.computeIfAbsent(status, k -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(entry));
    }

    private User userByEmail(String email) {
        for (User u : state.users) {
            if (email != null && u.emailId.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private User userById(String loginId) {
        for (User u : state.users) {
            if (u.loginId.equals(loginId)) {
                return u;
            }
        }
        return null;
    }

    /** The user a trip/stream request is for: login_id, with login_type and email_id matching when sent. */
    private User caller(Map<String, String> f) {
        User u = userById(f.get("login_id"));
        if (u == null
                || (f.get("login_type") != null && !u.loginType.equals(f.get("login_type")))
                || (f.get("email_id") != null && !u.emailId.equalsIgnoreCase(f.get("email_id")))) {
            return null;
        }
        return u;
    }

    private Trip tripById(String trackId) {
        for (Trip t : state.trips) {
            if (t.trackId.equals(trackId)) {
                return t;
            }
        }
        return null;
    }

    private List<Trip> tripsOf(User u) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : state.trips) {
            if (t.riders.contains(u.loginId)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing(t -> t.start));
        return list;
    }

    /** Started or starting today, and not ended. */
    private static boolean isCurrent(Trip t) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime endOfToday = LocalDate.now().atTime(LocalTime.MAX);
        return t.end.isAfter(now) && !t.start.isAfter(endOfToday);
    }

    private Trip currentCorporateTrip(User u) {
        for (Trip t : tripsOf(u)) {
            if ("C".equals(t.tripTypeIndicator) && isCurrent(t)) {
                return t;
            }
        }
        return null;
    }

    private static Integer offset(Map<String, String> f) {
        try {
            int offset = Integer.parseInt(f.getOrDefault("offset", "0").trim());
            return offset < 0 ? null : offset;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> all, int offset) {
        return offset >= all.size() ? Collections.emptyList() : all.subList(offset, Math.min(all.size(), offset + PAGE_SIZE));
    }

    private static Map<String, Object> loginRecord(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("login_id", u.loginId);
        m.put("email_id", u.emailId);
        m.put("name", u.name);
        m.put("phone_number", u.phoneNumber);
        m.put("login_type", u.loginType);
        m.put("gender", u.gender);
        m.put("dob", u.dob);
        return m;
    }

    private static Map<String, Object> tripRecord(Trip t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("base_info", t.vendorName + "|" + t.productMobileNumber + "|" + t.seats);
        m.put("track_id", t.trackId);
        m.put("trip_create_by_id", t.tripCreateById);
        m.put("route_description", t.routeDescription);
        m.put("route_start_date_time", t.start.format(DATE_TIME));
        m.put("route_end_date_time", t.end.format(DATE_TIME));
        m.put("product_id", t.productId);
        m.put("huser_gr_id", t.huserGrId);
        m.put("hlocation_gr_id", t.hlocationGrId);
        m.put("trip_type_indicator", t.tripTypeIndicator);
        return m;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "200");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> error(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }
}
