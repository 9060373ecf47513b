// Stand-in for the taxi dispatch server: the customer API that OrderApi talks to, on a loopback port.
package dispatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvitor.taxidriver.orderapp.maps.Md5Util;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Answers JWS requests posted to /customer.php on a loopback port, all signed with HMAC-SHA256.
 * serve tries the key of "" and then the key of each of the last seven tokens handed out by
 * getRoutingInformation; it passes the single request_<method> claim to answer and signs the
 * reply, wrapped as response_<method>, with the same token's key. A request that no key verifies
 * gets 401 with an empty body, and one that throws gets 500. All state is kept per device, keyed
 * by header.deviceId, and the synchronized test hooks read or set it. A running order moves one
 * status forward on each poll after its first, stopping at the held status if one is set.
 */
public class DispatchServer {
    private static final String[] STATUSES = {"SEARCHING", "ALLOCATED", "ARRIVED", "ONGOING", "PAYMENT_REQUEST", "RATE"};
    private static final int RATE = STATUSES.length - 1;
    private static final String[] CAR_TYPES = {"CLASSIC", "COMBI", "MAXI", "CLASSIC"};
    private static final String[] DRIVERS = {"Jan Novák", "Petr Svoboda", "Eva Dvořáková"};
    private static final double BASE_FARE = 60, PER_KM = 28, SPEED = 25 / 3.6;
    /** How far (metres) a taxi is answered from the point asked about, and a known place is taken for a pickup. */
    private static final double NEAR_TAXI = 1500, NEAR_PLACE = 300;

    /** A known place; zone names the restricted zone (station, airport) whose pickup point it is. */
    private record Place(String text, double lat, double lng, String zone) {
    }

    private static final Place[] PLACES = {
            new Place("Václavské náměstí 68, Praha 1", 50.0810, 14.4280, null),
            new Place("Staroměstské náměstí 1, Praha 1", 50.0875, 14.4213, null),
            new Place("Karlův most, Praha 1", 50.0865, 14.4114, null),
            new Place("Náměstí Míru 9, Praha 2", 50.0755, 14.4378, null),
            new Place("Pražský hrad, Praha 1", 50.0911, 14.4016, null),
            new Place("Anděl, Praha 5", 50.0707, 14.4036, null),
            new Place("Hlavní nádraží, stanoviště taxi Wilsonova", 50.0836, 14.4347, "station"),
            new Place("Hlavní nádraží, Vrchlického sady", 50.0845, 14.4335, "station"),
            new Place("Letiště Václava Havla, Terminál 1", 50.1066, 14.2674, "airport"),
            new Place("Letiště Václava Havla, Terminál 2", 50.1052, 14.2726, "airport"),
            new Place("Letiště Václava Havla, parkoviště P1", 50.1060, 14.2700, "airport")};
    private static final Place[] SERVICE_POINTS = {
            new Place("Dispečink Centrum", 50.0870, 14.4208, null), new Place("Letiště", 50.1008, 14.2600, null),
            new Place("Anděl", 50.0707, 14.4036, null), new Place("Holešovice", 50.1030, 14.4390, null)};
    /** The dispatch's taxis where they wait (lat, lng); taxi i has id i + 1 and type CAR_TYPES[i % 4]. */
    private static final double[][] FLEET = {
            {50.0890, 14.4280}, {50.0815, 14.4190}, {50.0755, 14.4185}, {50.0985, 14.4240},
            {50.0610, 14.4085}, {50.0780, 14.4500}, {50.1030, 14.4390}, {50.1000, 14.2650}};
    /** Coupon code -> title, subtitle. */
    private static final Map<String, String[]> COUPONS = Map.of(
            "PRAHA100", new String[]{"100 CZK off", "Your next ride in Prague"},
            "WELCOME8", new String[]{"20 % off", "Your first ride"},
            "NIGHTOWL", new String[]{"15 % off", "Rides between 22:00 and 6:00"});
    /** E-card number -> PIN. */
    private static final Map<String, String> ECARDS = Map.of(
            "9203000000000001", "1234", "9203000000000002", "4321", "9203000000000003", "0000");

    private static class Order {
        int id, step, rating; // step: index in STATUSES of the status last reported
        JsonArray waypoints;
        JsonObject details, payment;
        boolean booked, cancelled, finished, polled;
        long created = System.currentTimeMillis(), finishedAt;
        String comment;
    }

    private static class Device {
        String verifiedPhone, bank, hold, pushToken;
        JsonObject profile;
        boolean dropped;
        Order running;
        final Map<String, String> smsCodes = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
        final Map<String, Long> coupons = new LinkedHashMap<>();
        final JsonArray favorites = new JsonArray();
    }

    private final HttpServer http;
    private final List<String> tokens = new ArrayList<>(List.of("")); // "" and the last tokens handed out
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, Integer> requests = new HashMap<>();
    private int nextOrderId = 1, nextCardId = 1;
    private boolean dropoffMandatory;
    private JsonObject loginNotice;

    public DispatchServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/customer.php", this::serve);
        http.start();
    }

    /** The routing address, for the system property dispatch.url. */
    public String url() {
        return base() + "/customer.php";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test hooks ----

    /** Test hook: the SMS code last sent to this phone for this device, or null. */
    public synchronized String smsCode(String deviceId, String phone) {
        return device(deviceId).smsCodes.get(phone);
    }

    /** Test hook: the phone counts as verified on the device (login then answers GET_USER_DATA). */
    public synchronized void verifyPhone(String deviceId, String phone) {
        device(deviceId).verifiedPhone = phone;
    }

    /** Test hook: a device with a verified phone and a registered profile (login then answers START). */
    public synchronized void addUser(String deviceId, String phone, String firstName, String lastName, String email) {
        Device d = device(deviceId);
        d.verifiedPhone = phone;
        d.profile = obj("firstName", firstName, "lastName", lastName, "email", email, "phone", phone,
                "notifications", obj("push", true, "mail", false));
    }

    /** Test hook: the device's profile as last registered (with "avatar" when a photo came), or null. */
    public synchronized JsonObject profile(String deviceId) {
        Device d = device(deviceId);
        return d.profile == null ? null : d.profile.deepCopy();
    }

    /** Test hook: configuration.dropoffMandatory of every later login. */
    public synchronized void setDropoffMandatory(boolean mandatory) {
        dropoffMandatory = mandatory;
    }

    /** Test hook: every later login answers MESSAGE with this notice (type CONFIRM or TOAST); a null type clears it. */
    public synchronized void setLoginNotice(String type, String title, String text) {
        loginNotice = type == null ? null : obj("type", type, "title", title, "text", text);
    }

    /** Test hook: the dispatch dropped the device's running order; the next order poll answers RESTART. */
    public synchronized void dropOrder(String deviceId) {
        device(deviceId).dropped = true;
    }

    /** Test hook: the device's running order moves on no further than this status (null: on to RATE). */
    public synchronized void holdOrder(String deviceId, String status) {
        device(deviceId).hold = status;
    }

    /** Test hook: the rating and comment sent for the device's last rated ride ("4 Great"), or null. */
    public synchronized String rating(String deviceId) {
        return device(deviceId).orders.stream().filter(o -> o.comment != null).reduce((a, b) -> b)
                .map(o -> o.rating + " " + o.comment).orElse(null);
    }

    /** Test hook: the bank accepted the device's card registration; the next registration poll answers SUCCESS. */
    public synchronized void bankAccepted(String deviceId) {
        device(deviceId).bank = "SUCCESS";
    }

    /** Test hook: the bank declined the device's card registration; the next registration poll answers FAILED. */
    public synchronized void bankDeclined(String deviceId) {
        device(deviceId).bank = "FAILED";
    }

    /** Test hook: the comments sent to a help entry, oldest first. */
    public synchronized List<String> comments(String entryId) {
        return new ArrayList<>(comments.getOrDefault(entryId, List.of()));
    }

    /** Test hook: a ride from PLACES[0] to PLACES[4]: a booking an hour ahead, or a finished ride; returns its id. */
    public synchronized int addRide(String deviceId, boolean booked) {
        JsonArray waypoints = arr(Stream.of(waypoint("R_START", PLACES[0]), waypoint("R_END", PLACES[4])));
        Order o = newOrder(device(deviceId), waypoints, obj("carType", obj("code", "CLASSIC"), "paymentType", "TAXICARD",
                "pickupTime", booked ? date(System.currentTimeMillis() + 3_600_000) : null));
        o.finished = !booked;
        o.finishedAt = o.created + 900_000;
        o.rating = 5;
        return o.id;
    }

    /** Test hook: the push token that the device's last login carried, or null. */
    public synchronized String pushToken(String deviceId) {
        return device(deviceId).pushToken;
    }

    /** Test hook: how many requests of this method were answered. */
    public synchronized int requests(String method) {
        return requests.getOrDefault(method, 0);
    }

    /** Test hook: the device's last order as the app sent it (waypoints, details), or null. */
    public synchronized JsonObject lastOrder(String deviceId) {
        List<Order> orders = device(deviceId).orders;
        Order o = orders.isEmpty() ? null : orders.get(orders.size() - 1);
        return o == null ? null : obj("waypoints", o.waypoints.deepCopy(), "details", o.details.deepCopy());
    }

    // ---- transport ----

    private record Verified(String token, String payload) {
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out = new byte[0];
        int status = HttpURLConnection.HTTP_UNAUTHORIZED;
        try {
            Verified v = verify(body);
            if (v != null) {
                JsonObject claims = JsonParser.parseString(v.payload).getAsJsonObject();
                String key = claims.keySet().iterator().next();
                String method = key.substring("request_".length());
                JsonObject answer = obj("response_" + method, arr(Stream.of(answer(method, claims.getAsJsonObject(key)))));
                out = sign(answer.toString(), v.token).getBytes(StandardCharsets.UTF_8);
                status = HttpURLConnection.HTTP_OK;
            }
        } catch (RuntimeException | JoseException e) {
            e.printStackTrace();
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static HmacKey key(String token) {
        return new HmacKey(Md5Util.hashWithSalt(token).getBytes(StandardCharsets.UTF_8));
    }

    /** Tries the key of "" and of each issued token; null when none verifies the request. */
    private synchronized Verified verify(String compact) {
        for (String token : tokens) {
            try {
                JsonWebSignature jws = new JsonWebSignature();
                jws.setAlgorithmConstraints(new AlgorithmConstraints(
                        AlgorithmConstraints.ConstraintType.PERMIT, AlgorithmIdentifiers.HMAC_SHA256));
                jws.setCompactSerialization(compact);
                jws.setKey(key(token));
                if (jws.verifySignature()) {
                    return new Verified(token, jws.getPayload());
                }
            } catch (JoseException ignored) {
                // not this key, or no JWS at all
            }
        }
        return null;
    }

    private static String sign(String payload, String token) throws JoseException {
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(payload);
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
        jws.setKey(key(token));
        return jws.getCompactSerialization();
    }

    // ---- methods ----

    private synchronized JsonObject answer(String method, JsonObject req) {
        requests.merge(method, 1, Integer::sum);
        if (method.equals("getRoutingInformation")) {
            String token = Long.toHexString(random.nextLong());
            tokens.add(token);
            if (tokens.size() > 8) {
                tokens.remove(1);
            }
            JsonObject item = reply(true, null, "routing");
            put(item.getAsJsonObject("info"), "token", token, "serverUrl", url());
            return item;
        }
        Device d = device(str(child(req, "header"), "deviceId"));
        switch (method) {
            case "getLoginInformation": {
                d.pushToken = str(req, "pushToken");
                return login(d);
            }
            case "getSmsCode": return smsCode(d, str(child(req, "phone"), "token"));
            case "sendSmsCode": {
                String phone = str(child(req, "phone"), "token");
                String code = d.smsCodes.get(phone);
                if (code == null || !code.equals(str(child(req, "sms"), "code"))) {
                    return reply(false, null, "wrong code");
                }
                d.smsCodes.remove(phone);
                d.verifiedPhone = phone;
                return reply(true, null, "verified");
            }
            case "registerUser": return register(d, child(req, "profile"));
            case "deleteUser": {
                d.profile = null;
                d.verifiedPhone = null;
                return data(reply(true, null, "deleted"), "type", "CONFIRM", "title", "Account removed",
                        "text", "Your account was removed from this device.");
            }
            case "getPickupPointsFromLocation": return pickupPoints(child(req, "location"));
            case "getPickupPointsFromString": {
                String query = String.valueOf(str(child(req, "search"), "query")).toLowerCase(Locale.ROOT);
                JsonArray found = arr(Stream.of(PLACES).filter(p -> p.text.toLowerCase(Locale.ROOT).contains(query))
                        .map(p -> waypoint("P_VALID", p)));
                return reply(true, null, found.size() + " found", "addresses", found);
            }
            case "getRoute": {
                JsonArray waypoints = array(req, "waypoints");
                if (waypoints == null || waypoints.size() < 2) {
                    return toast(reply(false, null, "need two waypoints"), "Choose a pickup point and a destination.");
                }
                return reply(true, null, "route", "prices", prices(waypoints, child(req, "details")), "route", trip(waypoints, true));
            }
            case "orderTaxi": return orderTaxi(d, array(req, "waypoints"), child(req, "details"));
            case "pollOrder": return pollOrder(d);
            case "sendRating": {
                Order o = d.running;
                if (o == null || o.step != RATE) {
                    return reply(false, null, "no ride to rate");
                }
                o.rating = child(req, "rating").get("rating").getAsInt();
                o.comment = str(child(req, "rating"), "comment");
                o.finished = true;
                o.finishedAt = System.currentTimeMillis();
                d.running = null;
                return reply(true, null, "rated");
            }
            case "cancelOrder": {
                JsonElement id = req.get("orderId");
                Order o = d.orders.stream().filter(x -> id != null && !id.isJsonNull() && x.id == id.getAsInt()
                        && !x.cancelled && !x.finished && (x.booked || x == d.running)).findFirst().orElse(null);
                if (o == null) {
                    return toast(reply(false, null, "unknown order"), "This ride cannot be cancelled.");
                }
                o.cancelled = true;
                if (d.running == o) {
                    d.running = null;
                }
                return reply(true, null, "cancelled");
            }
            case "pollCars": return pollCars(d, child(req, "location"));
            case "getRides": return rides(d);
            case "getAdvert": return reply(true, null, "advert", "text", advert(d.running));
            case "getCoupons": {
                JsonArray list = arr(d.coupons.entrySet().stream().map(c -> obj("title", COUPONS.get(c.getKey())[0],
                        "subTitle", COUPONS.get(c.getKey())[1], "validUntil", date(c.getValue()))));
                return reply(true, null, list.size() + " coupons", "promoCodes", list);
            }
            case "sendCouponCode": {
                String code = String.valueOf(str(req, "code")).trim().toUpperCase(Locale.ROOT);
                if (!COUPONS.containsKey(code) || d.coupons.containsKey(code)) {
                    return reply(false, null, COUPONS.containsKey(code) ? "code already used" : "unknown code");
                }
                d.coupons.put(code, System.currentTimeMillis() + 30L * 86_400_000);
                return reply(true, null, "code redeemed");
            }
            case "getHelp": {
                JsonObject terms = helpEntry("TERMS", "Terms and conditions", "Rides are run by licensed drivers.",
                        "Prices before ordering are estimates; the taximeter decides the fare.");
                JsonArray entries = arr(Stream.of(helpEntry("FAQ", "FAQ", "To order, choose a pickup point, a drop-off, confirm."),
                        terms, helpEntry("DEVELOPERS", "Message to developers", "Tell us what to improve.")));
                return data(reply(true, null, "help"), "terms", terms, "entries", entries);
            }
            case "comment": {
                comments.computeIfAbsent(str(req, "id"), k -> new ArrayList<>()).add(str(req, "comment"));
                return reply(true, null, "comment stored");
            }
            case "getServicePoints": return reply(true, null, "service points", "areas",
                    arr(Stream.of(SERVICE_POINTS).map(p -> obj("name", p.text, "location", latLng(p.lat, p.lng)))));
            case "ecardRegistration": {
                String number = str(child(req, "ecard"), "number");
                boolean valid = number != null && ECARDS.getOrDefault(number, "").equals(str(child(req, "ecard"), "pin"));
                return valid ? cardResult("SUCCESS", number, "TAXICARD")
                        : toast(cardResult("FAILED", number, "TAXICARD"), "Unknown e-card number or wrong PIN.");
            }
            case "pollCardRegistration": {
                String status = d.bank == null ? "PENDING" : d.bank;
                d.bank = null;
                return cardResult(status, String.format("%016d", 4_000_000_000_000_000L + nextCardId), "VISA");
            }
            case "payment": {
                if (d.running == null) {
                    return reply(false, null, "no running order");
                }
                d.running.payment = child(req, "payment");
                return reply(true, null, "payment recorded");
            }
            case "addFavorite": {
                JsonObject fav = child(req, "favorite");
                if (fav != null && !d.favorites.contains(fav)) {
                    d.favorites.add(fav);
                }
                return reply(fav != null, null, "favorite added");
            }
            case "deleteFavorite": return reply(d.favorites.remove(req.get("favorite")), null, "favorite deleted");
            case "getFavorites": return reply(true, null, "favorites", "favorites", d.favorites.deepCopy());
            default: return reply(false, null, "unknown method " + method);
        }
    }

    private JsonObject login(Device d) {
        String action = loginNotice != null ? "MESSAGE" : d.profile != null ? "START"
                : d.verifiedPhone != null ? "GET_USER_DATA" : "REGISTER_USER";
        JsonObject data = loginNotice == null ? new JsonObject() : loginNotice.deepCopy();
        JsonArray carTypes = arr(Stream.of("CLASSIC", "COMBI", "MAXI")
                .map(c -> obj("code", c, "name", c.charAt(0) + c.substring(1).toLowerCase(Locale.ROOT))));
        JsonArray payments = arr(Stream.of(obj("type", "BANKCARD", "url", base() + "/pay/"), obj("type", "TAXICARD")));
        JsonObject passenger = d.profile == null ? null : d.profile.deepCopy();
        if (passenger != null) {
            passenger.remove("avatar"); // the photo is not handed back
        }
        put(data, "passenger", passenger, "configuration", obj("carTypes", carTypes,
                "paymentMethods", payments, "dropoffMandatory", dropoffMandatory, "defaultCountry", "CZ"));
        return put(reply(true, action, "login"), "data", data);
    }

    private JsonObject smsCode(Device d, String phone) {
        if (phone == null || !phone.replace(" ", "").matches("\\+\\d{8,15}")) {
            return toast(reply(false, null, "invalid phone"), "Enter the number with its country code, e.g. +420 601 234 567.");
        }
        if (phone.equals(d.verifiedPhone)) {
            return reply(true, "GET_USER_DATA", "phone already verified");
        }
        d.smsCodes.put(phone, String.format("%04d", random.nextInt(10_000)));
        return reply(true, "NOTHING", "code sent");
    }

    private JsonObject register(Device d, JsonObject p) {
        String email = str(p, "email");
        if (isBlank(str(p, "firstName")) || isBlank(str(p, "lastName"))
                || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return toast(reply(false, null, "invalid profile"), "Fill in your name and a valid e-mail address.");
        }
        boolean update = d.profile != null;
        JsonElement avatar = update ? d.profile.get("avatar") : null;
        d.profile = p.deepCopy();
        if (isBlank(str(p, "avatar"))) {
            // a save without a new photo keeps the one the dispatch has
            d.profile.remove("avatar");
            if (avatar != null) {
                d.profile.add("avatar", avatar);
            }
        }
        return reply(true, null, update ? "profile updated" : "registered");
    }

    private JsonObject pickupPoints(JsonObject loc) {
        double[] at = latLng(loc);
        Comparator<Place> byDistance = Comparator.comparingDouble(p -> metres(at, new double[]{p.lat, p.lng}));
        Place closest = Stream.of(PLACES).min(byDistance).orElseThrow();
        // far from every known place the point is where the user put the map
        Place nearest = metres(at, new double[]{closest.lat, closest.lng}) <= NEAR_PLACE ? closest
                : new Place(String.format(Locale.US, "%.5f, %.5f", at[0], at[1]), at[0], at[1], null);
        JsonArray points = nearest.zone == null ? arr(Stream.of(waypoint("P_VALID", nearest)))
                : arr(Stream.of(PLACES).filter(p -> nearest.zone.equals(p.zone)).sorted(byDistance)
                .map(p -> waypoint("P_RESTRICTED", p)));
        return reply(true, null, nearest.zone == null ? "valid" : "restricted zone " + nearest.zone, "addresses", points);
    }

    private JsonObject orderTaxi(Device d, JsonArray waypoints, JsonObject details) {
        if (d.profile == null) {
            return toast(reply(false, null, "not registered"), "Register before ordering a taxi.");
        }
        if (waypoints == null || waypoints.isEmpty()) {
            return toast(reply(false, null, "no waypoint"), "Choose a pickup point.");
        }
        boolean booked = child(details, "pickupTime") != null;
        if (!booked && d.running != null) {
            return toast(reply(false, null, "order running"), "You already have a running order.");
        }
        Order o = newOrder(d, waypoints, details);
        if (!booked) {
            d.running = o;
        }
        return reply(true, booked ? "SHOW_PREORDERS" : "START_POLLING", "order " + o.id);
    }

    private Order newOrder(Device d, JsonArray waypoints, JsonObject details) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.waypoints = waypoints.deepCopy();
        o.details = details == null ? new JsonObject() : details.deepCopy();
        o.booked = child(o.details, "pickupTime") != null;
        d.orders.add(o);
        return o;
    }

    private JsonObject pollOrder(Device d) {
        if (d.dropped) {
            d.dropped = false;
            if (d.running != null) {
                d.running.cancelled = true;
                d.running = null;
            }
            return reply(true, "RESTART", "order dropped by the dispatch");
        }
        Order o = d.running;
        if (o == null) {
            return reply(true, "NOTHING", "no running order");
        }
        if (o.polled && o.step < RATE && !STATUSES[o.step].equals(d.hold)) {
            o.step++;
        }
        o.polled = true;
        JsonObject order = obj("id", o.id, "status", STATUSES[o.step], "waypoints", o.waypoints.deepCopy());
        double[] pickup = point(o.waypoints.get(0)), end = point(o.waypoints.get(o.waypoints.size() - 1));
        JsonArray cars = new JsonArray(), carRoutes = new JsonArray();
        if (o.step >= 1) {
            // from ~1 km north-east to the pickup, halfway, then at the drop-off
            double[] car = switch (o.step) {
                case 1 -> new double[]{pickup[0] + 0.006, pickup[1] + 0.008};
                case 2 -> pickup;
                case 3 -> new double[]{(pickup[0] + end[0]) / 2, (pickup[1] + end[1]) / 2};
                default -> end;
            };
            double[] target = o.step <= 2 ? pickup : end;
            cars.add(car(100 + o.id, carType(o.details), car, target));
            if (o.step <= 3) {
                carRoutes = path(car, target);
            }
            put(order, "driverName", DRIVERS[o.id % DRIVERS.length], "driverPhotoUrl", photoUrl(o));
        }
        put(order, "cars", cars, "carRoutes", carRoutes);
        return reply(true, o.step == RATE ? "NOTHING" : "START_POLLING", STATUSES[o.step], "order", order);
    }

    private JsonObject pollCars(Device d, JsonObject loc) {
        double[] at = latLng(loc);
        // the fleet's taxis near the point, nearest first; the route comes from the nearest
        List<Integer> near = IntStream.range(0, FLEET.length).filter(i -> metres(FLEET[i], at) <= NEAR_TAXI).boxed()
                .sorted(Comparator.comparingDouble(i -> metres(FLEET[i], at))).toList();
        JsonArray cars = arr(near.stream().map(i -> car(1 + i, CAR_TYPES[i % CAR_TYPES.length], FLEET[i], at)));
        JsonArray routes = arr(near.stream().limit(1).map(i -> measure(obj("path", path(FLEET[i], at)), metres(FLEET[i], at))));
        return reply(true, d.running != null ? "START_POLLING" : "NOTHING", cars.size() + " cars",
                "cars", cars, "routes", routes);
    }

    private JsonObject rides(Device d) {
        JsonArray future = new JsonArray(), history = new JsonArray();
        for (Order o : d.orders) {
            if (o.booked && !o.cancelled && !o.finished) {
                future.add(obj("orderId", o.id, "details", o.details.deepCopy(), "route", trip(o.waypoints, false),
                        "price", prices(o.waypoints, o.details)));
            } else if (o.finished) {
                JsonObject car = obj("name", "Škoda Octavia", "plate", String.format("%dA%d %04d", 1 + o.id % 9, o.id % 10, 1000 + o.id),
                        "imageUrl", base() + "/cars/octavia.jpg");
                JsonObject driver = obj("name", DRIVERS[o.id % DRIVERS.length], "photoUrl", photoUrl(o),
                        "rating", 4.5 + (o.id % 5) / 10.0);
                long start = o.booked ? child(o.details, "pickupTime").get("timestamp").getAsLong() : o.created;
                history.add(obj("rideTime", date(start), "time", date(o.finishedAt), "route", trip(o.waypoints, true),
                        "price", prices(o.waypoints, o.details), "driverInfo", obj("car", car, "driver", driver)));
            }
        }
        return data(reply(true, null, future.size() + " future, " + history.size() + " past"),
                "futureRides", future, "historyRides", history);
    }

    private static String advert(Order o) {
        return o == null ? "Book your next ride in advance." : switch (STATUSES[o.step]) {
            case "SEARCHING" -> "Finding the nearest taxi for you.";
            case "ALLOCATED", "ARRIVED" -> "Tip: add a card to pay in the app.";
            case "ONGOING" -> "Redeem a promo code for your next trip.";
            default -> "Thank you for riding with us.";
        };
    }

    private JsonObject cardResult(String status, String number, String brand) {
        JsonObject card = !status.equals("SUCCESS") ? null : obj("id", String.valueOf(nextCardId++),
                "mask", "**** **** **** " + number.substring(number.length() - 4), "expiry", "12/29", "brand", brand);
        return reply(true, null, status, "result", obj("status", status, "card", card));
    }

    // ---- helpers ----

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private Device device(String deviceId) {
        return devices.computeIfAbsent(String.valueOf(deviceId), k -> new Device());
    }

    private String photoUrl(Order o) {
        return base() + "/drivers/" + (o.id % DRIVERS.length) + ".jpg";
    }

    /** An answer item: the info block (its action NOTHING unless given), an empty data object and the given top-level fields. */
    private static JsonObject reply(boolean success, String action, String message, Object... fields) {
        return put(obj("info", obj("success", success, "action", action == null ? "NOTHING" : action, "message", message),
                "data", new JsonObject()), fields);
    }

    private static JsonObject data(JsonObject item, Object... fields) {
        put(item.getAsJsonObject("data"), fields);
        return item;
    }

    private static JsonObject toast(JsonObject item, String text) {
        return data(item, "type", "TOAST", "text", text);
    }

    private static JsonObject obj(Object... fields) {
        return put(new JsonObject(), fields);
    }

    /** Adds name/value pairs; a value is a JSON element, string, number or boolean, and a null value leaves its name out. */
    private static JsonObject put(JsonObject o, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            Object v = fields[i + 1];
            if (v != null) {
                o.add((String) fields[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                        : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString()));
            }
        }
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject helpEntry(String id, String title, String... paragraphs) {
        return obj("id", id, "title", title, "body", arr(Stream.of(paragraphs).map(t -> obj("text", t))));
    }

    private static JsonObject waypoint(String type, Place p) {
        return obj("type", type, "place", obj("address", obj("text", p.text), "location", latLng(p.lat, p.lng), "bearing", 0));
    }

    private static JsonObject car(int id, String type, double[] at, double[] towards) {
        return obj("id", id, "type", type, "position", obj("location", latLng(at[0], at[1]), "bearing", bearing(at, towards)));
    }

    private static String carType(JsonObject details) {
        String code = str(child(details, "carType"), "code");
        return code == null ? "CLASSIC" : code;
    }

    /** The price range [low, high] for the straight distance from the first to the last waypoint. */
    private static JsonArray prices(JsonArray waypoints, JsonObject details) {
        double km = metres(point(waypoints.get(0)), point(waypoints.get(waypoints.size() - 1))) / 1000;
        String type = carType(details);
        double fare = (BASE_FARE + PER_KM * km) * (type.equals("MAXI") ? 1.5 : type.equals("COMBI") ? 1.2 : 1);
        return arr(Stream.of(0.9, 1.15).map(f -> obj("amount", Math.round(fare * f), "decimals", 0)));
    }

    private static JsonObject trip(JsonArray waypoints, boolean measured) {
        double[] from = point(waypoints.get(0)), to = point(waypoints.get(waypoints.size() - 1));
        JsonObject trip = obj("waypoints", waypoints.deepCopy(), "path", path(from, to));
        return measured ? measure(trip, metres(from, to)) : trip;
    }

    private static JsonObject measure(JsonObject route, double metres) {
        long seconds = Math.round(metres / SPEED);
        return put(route, "duration", obj("value", seconds, "text", Math.max(1, Math.round(seconds / 60.0)) + " min"),
                "distance", obj("value", Math.round(metres), "text", String.format(Locale.US, "%.1f km", metres / 1000)));
    }

    /** Five points from one place to another, both ends included. */
    private static JsonArray path(double[] from, double[] to) {
        return arr(Stream.of(0, 1, 2, 3, 4).map(i -> latLng(from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4)));
    }

    private static double[] point(JsonElement waypoint) {
        return latLng(waypoint.getAsJsonObject().getAsJsonObject("place").getAsJsonObject("location"));
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static double bearing(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]), dLng = Math.toRadians(to[1] - from[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static JsonObject latLng(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static double[] latLng(JsonObject loc) {
        return new double[]{loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()};
    }

    private static JsonObject date(long millis) {
        return obj("timestamp", millis);
    }

    private static JsonObject child(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
