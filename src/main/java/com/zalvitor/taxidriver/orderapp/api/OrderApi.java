/*
 * Client for the order server: each public static call builds a RequestBody, wraps it as a JSON
 * object under "request_" plus the method name, signs it as an HS256 JWS and posts the compact
 * form through the shared Volley queue. The signing key comes from the static authToken, and the
 * reply is verified with that same key, unwrapped into an ApiResponse and checked. A successful
 * first item refreshes authToken and serverUrl, which every later call reads. The singleton
 * instance only reaches the queue, tags and cancels requests, and keeps a small message log.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.model.messages.CouponRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.FavoriteRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginResult;
import com.zalvitor.taxidriver.orderapp.model.messages.ResponseItem;
import com.zalvitor.taxidriver.orderapp.model.messages.RoutingInformationRequest;
import com.zalvitor.taxidriver.orderapp.maps.Md5Util;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.spec.SecretKeySpec;

import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.lang.JoseException;

import org.jose4j.jws.JsonWebSignature;

public class OrderApi {
    private static OrderApi instance;
    /**
     * Shared by every call and written from response callbacks; a request is signed with whatever
     * value this holds when it is built, so a token from one reply applies to all requests sent
     * after it.
     */
    private static String authToken;
    /**
     * Target of every call except getRoutingInformation; set from successful replies or from
     * UserPrefs, so it can change between calls.
     */
    private static String serverUrl;
    private final RequestQueueHolder queueHolder;
    /**
     * Bounded to 20 entries; logRecentMessages forwards them to Crashlytics.
     */
    private ArrayBlockingQueue<String> messageLog = new ArrayBlockingQueue(20);
    private int requestCount = 0;

    /**
     * Private so the only instance comes from createInstance; it binds to the process-wide queue
     * holder.
     */
    private OrderApi(final Context context) {
        queueHolder = RequestQueueHolder.getInstance(context);
    }

    public static void sendSmsCode(String phoneNumber, String code, Response.Listener<ApiResponse> listener,
                                    Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "sendSmsCode",
                RequestFactory.createSendSmsCode(phoneNumber, code), listener, errorListener);
    }

    /**
     * Always uses the application context, so callers need no Context; synchronized like
     * createInstance, so concurrent first calls still create one instance.
     */
    public static synchronized OrderApi getInstance() {
        return createInstance(App.getAppContext());
    }

    public static void getHelp(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getHelp", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void getRides(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getRides", RequestFactory.createBasic(), listener, errorListener);
    }

    /**
     * Posts to the URL from the "dispatch.url" system property, falling back to a built-in
     * default, instead of serverUrl, and resets authToken first, so this request and any others
     * sent before a successful reply sets the token again are signed from the reset value.
     */
    public static void getRoutingInformation(
            final Response.Listener<ApiResponse> listener,
            Response.ErrorListener errorListener) {
        // start with empty token
        authToken = "";
        buildAndSend(System.getProperty("dispatch.url", "https://app.dispatch.example/customer.php"), "getRoutingInformation",
                new RoutingInformationRequest(), new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Only forwards the reply; token and URL updates already ran in
                        // sendSignedRequest before this point.
                        listener.onResponse(response);
                    }
                }, errorListener);
    }

    public static void getServicePoints(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getServicePoints", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void pollCardRegistration(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "pollCardRegistration", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void pollOrder(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "pollOrder", RequestFactory.createBasic(), listener, errorListener);
    }

    /**
     * Returns its argument so a caller can assign and use it in one step; package-private and
     * called from the response handler.
     */
    static String setServerUrl(String serverUrl) {
        OrderApi.serverUrl = serverUrl;
        return serverUrl;
    }

    public static void getCoupons(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getCoupons", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void getFavorites(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getFavorites", RequestFactory.createBasic(), listener, errorListener);
    }

    /**
     * Lazily creates the single instance; the context only matters on the first call.
     */
    private static synchronized OrderApi createInstance(Context context) {
        if (null == instance) {
            instance = new OrderApi(context);
        }
        return instance;
    }

    public static void getSmsCode(String phoneNumber, Response.Listener<ApiResponse> listener,
                                   Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getSmsCode", RequestFactory.createSmsCode(phoneNumber),
                listener, errorListener);
    }

    public static void sendCouponCode(String code, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "sendCouponCode",
                new CouponRequest(RequestFactory.createCommonHeader(), code), listener, errorListener);
    }

    public static void orderTaxi(Waypoint[] waypoints, OrderDetails orderDetails,
                                 Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

        // Fills the passenger from the stored user data when the caller left it null, which
        // changes the caller's own orderDetails object; a null orderDetails throws before anything
        // is sent.
        if (null == orderDetails.getPassenger()) {
            orderDetails.setPassenger(App.getUserData().getPassenger());
        }

        buildAndSend(serverUrl, "orderTaxi", RequestFactory.createOrder(waypoints, orderDetails),
                listener, errorListener);
    }

    public static void getLoginInformation(LoginRequest loginRequest,
                                           final Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getLoginInformation", loginRequest,
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Item 0 is read as LoginResult and its data stored through
                        // App.setLoginData before forwarding, so the caller's listener already
                        // sees the new login data; failed or missing results are forwarded
                        // unchanged.
                        LoginResult loginResult = response.getItem(0, LoginResult.class);
                        if (null != loginResult && loginResult.isSuccess()) {

                            App.setLoginData(loginResult.data);
                        }
                        listener.onResponse(response);
                    }
                }, errorListener);
    }

    public static void logRecentMessages() {
        // Creates the instance if needed and sends the buffered messages to Crashlytics in queue
        // order without removing them.
        ArrayBlockingQueue<String> recents = getInstance().messageLog;
        for (String msg : recents) {
            Crashlytics.log(msg);
        }
    }

    public static void registerUser(ProfileRequest profileRequest,
                                    final Response.Listener<ApiResponse> listener,
                                    Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "registerUser", RequestFactory.createRegistration(profileRequest),
                listener, errorListener);
    }

    public static void pollCars(LatLng location, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "pollCars", RequestFactory.createPollCars(location), listener, errorListener);
    }

    public static void getPickupPointsFromString(String queryString, Response.Listener<ApiResponse> listener,
                                                 Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getPickupPointsFromString",
                RequestFactory.createStringPoints(queryString), listener, errorListener);
    }

    public static void getAdvert(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getAdvert", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void ecardRegistration(String number, String pin, Response.Listener<ApiResponse> listener,
                                         Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "ecardRegistration",
                RequestFactory.createEcardRegistration(number, pin), listener, errorListener);
    }

    public static void deleteFavorite(Waypoint favorite, Response.Listener<ApiResponse> listener,
                                      Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "deleteFavorite",
                new FavoriteRequest(RequestFactory.createCommonHeader(), favorite),
                listener, errorListener);
    }

    public static void getPickupPointsFromLocation(LatLng location, Response.Listener<ApiResponse> listener,
                                                   Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "getPickupPointsFromLocation",
                RequestFactory.createLocation(location), listener, errorListener);
    }

    public static void getRoute(Waypoint[] waypoints, OrderDetails orderDetails,
                                Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

        // Same passenger default as orderTaxi, applied before the route request is built.
        if (null == orderDetails.getPassenger()) {
            orderDetails.setPassenger(App.getUserData().getPassenger());
        }

        buildAndSend(serverUrl, "getRoute", RequestFactory.createRoute(waypoints, orderDetails),
                listener, errorListener);
    }

    public static void cancelOrder(Integer orderId, Response.Listener<ApiResponse> listener,
                                   Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "cancelOrder", RequestFactory.createCancelOrder(orderId),
                listener, errorListener);
    }

    public static void deleteUser(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "deleteUser", RequestFactory.createBasic(), listener, errorListener);
    }

    public static void sendRating(int rating, String comment, Response.Listener<ApiResponse> listener,
                                  Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "sendRating", RequestFactory.createRating(rating, comment),
                listener, errorListener);
    }

    public static void payment(PaymentMethod status, Response.Listener<ApiResponse> listener,
                               Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "payment", RequestFactory.createPayment(status),
                listener, errorListener);
    }

    public static void comment(String entryId, String comment, Response.Listener<ApiResponse> listener,
                               Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "comment",
                RequestFactory.createComment(entryId, comment), listener, errorListener);
    }

    public static void addFavorite(Waypoint favorite, Response.Listener<ApiResponse> listener,
                                   Response.ErrorListener errorListener) {
        buildAndSend(serverUrl, "addFavorite",
                new FavoriteRequest(RequestFactory.createCommonHeader(), favorite),
                listener, errorListener);
    }

    private static void buildAndSend(String url, String method, RequestBody body,
                                     Response.Listener<ApiResponse> listener,
                                     Response.ErrorListener errorListener) {
        // The body becomes JSON by parsing its toString output, so RequestBody.toString must yield
        // a JSON object; anything else throws here on the caller's thread, before any listener is
        // involved.
        JsonElement jsonBody = new JsonParser().parse(body.toString()).getAsJsonObject();
        sendSignedRequest(url, method, jsonBody, listener, errorListener);
    }

    private static void sendSignedRequest(final String url, final String method, JsonElement jsonBody,
                                          final Response.Listener<ApiResponse> listener,
                                          final Response.ErrorListener errorListener) {
        // The HMAC key is the UTF-8 bytes of Md5Util.hashWithSalt applied to the current
        // authToken, so each request is keyed by the token held at this moment.
        byte[] base64Hash = Md5Util.hashWithSalt(authToken).getBytes(StandardCharsets.UTF_8);
        // Captured by the response listener, so the reply is verified with the key that signed the
        // request even if authToken changes meanwhile.
        final Key key = new SecretKeySpec(base64Hash, "HS256");

        final JsonWebSignature jws = new JsonWebSignature();
        jws.setKey(key);
        JsonObject claims = new JsonObject();
        // For pollOrder the payload is {"request_pollOrder": {...}}, and ApiResponse later looks
        // for "response_pollOrder" in the reply.
        claims.add("request_" + method, jsonBody);
        jws.setPayload(claims.toString());
        jws.setAlgorithmHeaderValue("HS256");

        OrderApi.getInstance().requestCount++;
        try {
            final String payload = jws.getCompactSerialization();


            // The reply is a compact JWS: it is verified with the same key, its claims taken as
            // raw JSON and wrapped in an ApiResponse for this method, unparseable JSON is reported
            // as an error, and a successful first item refreshes the token and server URL before
            // the caller's listener runs.
            Request<String> request = new ByteBodyRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String encryptedJson) {
                    String jsonData = "";
                    try {
                        JwtConsumerBuilder consumer = new JwtConsumerBuilder();
                        consumer.setVerificationKey(key);
                        // A bad signature or malformed reply throws here while jsonData is still
                        // empty, so the resulting error carries an empty message.
                        jsonData = consumer.build().processToClaims(encryptedJson).getRawJson();
                        ApiResponse apiResponse = new ApiResponse(jsonData, method);
                        if (!apiResponse.isValid()) {
                            errorListener.onErrorResponse(new VolleyError(jsonData));
                            return;
                        }
                        ResponseItem resp = apiResponse.getFirstItem();
                        // Only a successful first item touches the shared state; unsuccessful
                        // replies still reach the listener, so callers must check success
                        // themselves.
                        if (null != resp && resp.isSuccess()) {
                            if (resp.hasNewToken()) {
                                authToken = resp.getToken();
                                com.zalvitor.taxidriver.orderapp.maps.UserPrefs.setAuthToken(authToken);
                            } else {
                                // Without a new token the value is reloaded from UserPrefs, so
                                // after any success the in-memory token matches the stored one.
                                authToken = com.zalvitor.taxidriver.orderapp.maps.UserPrefs.getAuthToken();
                            }

                            if (resp.hasServerUrl()) {
                                setServerUrl(resp.info.getServerUrl());
                                com.zalvitor.taxidriver.orderapp.maps.UserPrefs.setServerUrl(serverUrl);
                            } else {
                                // Likewise the server URL falls back to the stored one, replacing
                                // any value set directly through setServerUrl since the last
                                // reply.
                                setServerUrl(com.zalvitor.taxidriver.orderapp.maps.UserPrefs.getServerUrl());
                            }
                        }

                        // Reached for every parseable reply, successful or not.
                        listener.onResponse(apiResponse);
                    } catch (Exception ex) {
                        // Any exception from verification, deserialization, preference writes or
                        // the caller's own listener ends up here and is reported through
                        // errorListener.
                        ex.printStackTrace();
                        errorListener.onErrorResponse(new VolleyError(jsonData, ex));
                    }
                }
            }, errorListener, payload);
            // Cancels queued or in-flight requests tagged with this method before the new one is
            // added, so only the latest call per method stays live; a second pollOrder sent while
            // the first is pending leaves only the second one to deliver.
            getInstance().cancelRequests(method);
            int methodCase;
            // Only "pollCardRegistration" maps to case 0; every other method takes the default.
            switch (method) {
                case "pollCardRegistration":
                    methodCase = 0;
                    break;
                default:
                    methodCase = -1;
                    break;
            }
            // card registration polling is retried only once, everything else three times
            if (0 != methodCase) {
                // Volley adds the current timeout times the multiplier on each retry, so with 1.0
                // the attempts time out after 5000, 10000, 20000 and 40000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0F));
            } else {
                // One retry: 5000 ms, then 10000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
            }

            // Tagged with the method name so the next call for the same method can cancel it.
            getInstance().addRequest(request, method);

        } catch (JoseException ex) {
            // Serialization failed, so nothing was queued; the error has an empty message with the
            // exception as its cause.
            ex.printStackTrace();
            errorListener.onErrorResponse(new VolleyError("", ex));
        }
    }

    private void addRequest(Request request,
                            String tag) {
        request.setTag(tag);
        queueHolder.addToQueue(request);
    }

    /**
     * Volley's cancelAll compares tags by reference; the names passed in are string literals, so
     * the same name is the same object as the tag set in addRequest.
     */
    private void cancelRequests(String... methods) {
        for (String method : methods) {
            queueHolder.getQueue().cancelAll(method);
        }
    }

}
