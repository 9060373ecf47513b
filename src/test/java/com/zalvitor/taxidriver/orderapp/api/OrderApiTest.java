/*
 * Exercises the order API against the dispatch server from DispatchTest, with every request's
 * success and error listeners writing into two shared AtomicReferences. Each helper fires one
 * request, spins in await until a result lands, then takes the answer and resets it to null so the
 * next call starts empty. The error slot is never reset, so a test reads it only after the calls
 * whose failure it checks. Routing must run before login, because routing stores the token and
 * server URL in UserPrefs that later requests depend on.
 */
package com.zalvitor.taxidriver.orderapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.constants.PollingAction;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginRequest;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public class OrderApiTest extends DispatchTest {
    /**
     * Emptied by getAndSet(null) in every helper, so a non-null value always belongs to the latest
     * request.
     */
    private final AtomicReference<ApiResponse> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    private ApiResponse routing() {
        OrderApi.getRoutingInformation(answer::set, error::set);
        // Only a success ends this wait; an error from routing does not.
        await(() -> answer.get() != null);
        return answer.getAndSet(null);
    }

    private ApiResponse login() {
        OrderApi.getLoginInformation(new LoginRequest(RequestFactory.createCommonHeader(), null), answer::set, error::set);
        // An error also ends this wait, and then getAndSet returns null because no answer was set;
        // the wrong-token test relies on that null.
        await(() -> answer.get() != null || error.get() != null);
        return answer.getAndSet(null);
    }

    @Test
    public void routingHandsOutTheTokenAndAddressThatLoginUses() {
        ApiResponse routing = routing();
        assertTrue(routing.getFirstItem().isSuccess());
        // Routing is expected to have stored its token and the server's URL in UserPrefs before
        // login reads them.
        assertEquals(routing.getInfo().getToken(), UserPrefs.getAuthToken());
        assertEquals(server.url(), UserPrefs.getServerUrl());

        ApiResponse login = login();
        assertNull(error.get());
        // The server does not know this device, so login asks the app to register the user.
        assertEquals(PollingAction.REGISTER_USER, login.getFirstItem().getAction());
        assertEquals("CZ", App.getInstance().getDefaultCountry());
    }

    @Test
    public void registeredDeviceStartsAndWrongKeyIsRefused() {
        // The user is added before routing and login, so the first login already finds this device
        // and answers START.
        server.addUser(UserPrefs.getOrCreateDeviceId(), PHONE, "Jan", "Novak", "jan@example.com");
        routing();
        assertEquals(PollingAction.START, login().getFirstItem().getAction());
        assertNotNull(App.getUserData().getPassenger());

        // the next request signs with the token read back from the settings
        UserPrefs.setAuthToken("not-the-token");
        login();
        // Of the two logins after the token change, only the second is asserted to fail, leaving
        // no answer and an error set.
        assertNull(login());
        assertNotNull(error.get());
    }

    /**
     * Generalises routing(): the request is any method whose last two parameters are the
     * listeners, so a method reference such as OrderApi::getFavorites fits, and as in routing()
     * only a success ends the wait.
     */
    private ApiResponse call(BiConsumer<Response.Listener<ApiResponse>, Response.ErrorListener> request) {
        request.accept(answer::set, error::set);
        await(() -> answer.get() != null);
        return answer.getAndSet(null);
    }

    @Test
    public void favouritesAndPaymentStatusAreAnswered() {
        server.addUser(UserPrefs.getOrCreateDeviceId(), PHONE, "Jan", "Novak", "jan@example.com");
        routing();
        login();
        // The first address found for "Praha" is the place added as a favourite and later removed.
        Waypoint place = call((l, e) -> OrderApi.getPickupPointsFromString("Praha", l, e))
                .getItem(0, AddressListResponse.class).getAddresses()[0];

        assertTrue(call((l, e) -> OrderApi.addFavorite(place, l, e)).getInfo().isSuccess());
        // The favourites list sits in the first element of the response array; it holds one entry
        // after the add and none after the delete.
        assertEquals(1, call(OrderApi::getFavorites).getResponseArray().get(0).getAsJsonObject()
                .getAsJsonArray("favorites").size());
        assertTrue(call((l, e) -> OrderApi.deleteFavorite(place, l, e)).getInfo().isSuccess());
        assertEquals(0, call(OrderApi::getFavorites).getResponseArray().get(0).getAsJsonObject()
                .getAsJsonArray("favorites").size());

        // The payment call is checked only for answering with an info block and raising no error.
        assertTrue(call((l, e) -> OrderApi.payment(RequestFactory.createOkStatus("**** 1111", "12/29"), l, e)).hasInfo());
        assertNull(error.get());
    }
}
