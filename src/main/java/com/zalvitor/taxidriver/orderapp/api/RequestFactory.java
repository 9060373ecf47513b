/*
 * Builds the request bodies OrderApi sends and formats server values for display. Every body
 * starts from createCommonHeader, which stamps the stored or newly created device id and the
 * default locale's language, so each request built here carries the same identity fields. The
 * other helpers stand alone: Gson construction and JSON mapping, payment status objects, and
 * locale-dependent text for dates, prices, location ranges and payment labels.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.model.messages.BasicRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.CancelOrderRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.OrderTaxiRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.PaymentRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.PickupPointsFromLocationRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.PickupPointsFromStringRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.PollCarsRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.RatingRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.RegisterUserRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.SendSmsCodeRequest;
import com.zalvitor.taxidriver.orderapp.model.messages.SmsCodeRequest;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.PushTokenData;
import com.zalvitor.taxidriver.orderapp.gson.element.FoundLocation;
import com.zalvitor.taxidriver.orderapp.gson.element.Rating;
import com.zalvitor.taxidriver.orderapp.gson.element.SmsCode;
import com.zalvitor.taxidriver.orderapp.gson.element.DateValue;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.EcardData;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileData;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.SearchQuery;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;

import java.text.DateFormat;
import java.util.Locale;

public class RequestFactory {
    static RegisterUserRequest createRegistration(ProfileRequest profileRequest) {
        return new RegisterUserRequest(createCommonHeader(), profileRequest);
    }

    static OrderTaxiRequest createOrder(Waypoint[] waypoints, OrderDetails orderDetails) {
        return new OrderTaxiRequest(createCommonHeader(), waypoints, orderDetails);
    }

    static SmsCodeRequest createSmsCode(String phoneNumber) {
        return new SmsCodeRequest(createCommonHeader(), new PushTokenData(phoneNumber));
    }

    public static RequestHeader createCommonHeader() {
        // A new header per request, so a change of device language shows up in the next request.
        return new RequestHeader(UserPrefs.getOrCreateDeviceId(), Locale.getDefault().getLanguage());
    }

    public static com.zalvitor.taxidriver.orderapp.model.messages.RouteRequest createRoute(Waypoint[] waypoints, OrderDetails orderDetails) {
        return new com.zalvitor.taxidriver.orderapp.model.messages.RouteRequest(createCommonHeader(), waypoints, orderDetails);
    }

    public static GsonBuilder newGson() {
        // A fresh builder on each call, so options set by one caller, such as serializeNulls in
        // toJson, never reach others.
        return new GsonBuilder();
    }

    public static PaymentMethod createCanceledStatus() {
        // Status "CANCELED" with no card number or expiry; createOkStatus carries both.
        return new PaymentMethod("CANCELED", null, null);
    }

    static SendSmsCodeRequest createSendSmsCode(String phoneNumber, String code) {
        return new SendSmsCodeRequest(createCommonHeader(), new PushTokenData(phoneNumber), new SmsCode(code));
    }

    public static String toJson(RequestBody requestBody) {
        GsonBuilder gb = newGson();
        // Null fields are written as JSON null instead of being left out.
        gb.serializeNulls();
        return gb.create().toJson(requestBody);
    }

    static PollCarsRequest createPollCars(LatLng location) {
        return new PollCarsRequest(createCommonHeader(), location);
    }

    public static PaymentMethod createOkStatus(String pan, String expiry) {
        return new PaymentMethod("OK", pan, expiry);
    }

    public static ProfileData fromJson(String json) {
        // Gson returns null for null or empty text, so callers get null rather than an empty
        // profile.
        return newGson().create().fromJson(json, ProfileData.class);
    }

    static RequestBody createStringPoints(String queryString) {
        return new PickupPointsFromStringRequest(createCommonHeader(), new SearchQuery(queryString));
    }

    static BasicRequest createBasic() {
        return new BasicRequest(createCommonHeader());
    }

    static RequestBody createEcardRegistration(String number, String pin) {
        return new com.zalvitor.taxidriver.orderapp.model.messages.EcardRegistrationRequest(createCommonHeader(), new EcardData(number, pin));
    }

    static RequestBody createRating(int rating, String description) {
        return new RatingRequest(createCommonHeader(), new Rating(rating, description));
    }

    public static String formatDate(DateValue date) {
        // Long date style with short time style, both in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date.getDate());
    }

    public static String formatTime(DateValue date) {
        // Time only, in short style.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date.getDate());
    }

    /**
     * One price, or the range from the first to the last, each with its own number of decimals.
     */
    public static String formatPrice(Price[] prices) {
        // Needs at least one price; an empty array throws ArrayIndexOutOfBoundsException, and
        // entries between the first and last are ignored, so [100 with 0 decimals, 150.5 with 1
        // decimal] gives "100 - 150.5".
        String lowest = formatAmount(prices[0]);
        return prices.length == 1 ? lowest : lowest + " - " + formatAmount(prices[prices.length - 1]);
    }

    private static String formatAmount(Price price) {
        // The pattern comes from the price's own decimals, so 2 decimals and 120.5 give "%.2f" and
        // "120.50"; the default locale decides the decimal separator.
        return String.format(Locale.getDefault(), "%." + price.getDecimals() + "f", price.getAmount());
    }

    public static String formatLocationLabel(FoundLocation[] foundLocations) {
        // Null or empty shows a string resource; one location shows its label; two or more show
        // the first location's value at its precision, a dash and the second's trimmed label,
        // ignoring anything past the second.
        if (null == foundLocations || 0 == foundLocations.length) {
            return App.getAppContext().getString(R.string.label_need_dropoff);
        } else if (foundLocations.length == 1) {
            return foundLocations[0].getLabel();
        } else {
            // The doubled percent survives this first format as a single one, so precision 1 and
            // label " km " give the pattern "%.1f - km", and the second format with value 12.34
            // gives "12.3 - km".
            String locFormat = String.format(Locale.getDefault(), "%%.%df - %s", foundLocations[0].getPrecision(),
                    foundLocations[1].getLabel().trim());
            return String.format(Locale.getDefault(), locFormat, foundLocations[0].getValue());
        }
    }

    public static String getPaymentLabel(Context context, String paymentStatus) {
        String result;

        // Empty or null returns null before the switch, which would throw on a null string.
        if (TextUtils.isEmpty(paymentStatus)) {
            return null;
        }
        // Only "ONLINE" and "ONBOARD_CASH" have labels; any other status returns null, so callers
        // must handle null.
        switch (paymentStatus) {
            case "ONLINE":
                result = context.getString(R.string.label_online);
                break;
            case "ONBOARD_CASH":
                result = context.getString(R.string.label_cash);
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    static RequestBody createPayment(PaymentMethod status) {
        return new PaymentRequest(createCommonHeader(), status);
    }

    static RequestBody createLocation(LatLng location) {
        return new PickupPointsFromLocationRequest(createCommonHeader(), new MapPoint(location));
    }

    public static com.zalvitor.taxidriver.orderapp.model.messages.CommentRequest createComment(String entryId, String comment) {
        return new com.zalvitor.taxidriver.orderapp.model.messages.CommentRequest(createCommonHeader(), entryId, comment);
    }

    static RequestBody createCancelOrder(Integer orderId) {
        return new CancelOrderRequest(createCommonHeader(), orderId);
    }
}
