/*
 * Checks that the messaging service passes a new push token on to the dispatch server and logs
 * incoming data messages. After the token arrives, a fresh launch must leave it unchanged on the
 * server, so login uses the token stored on the device.
 */
package com.zalvitor.taxidriver.orderapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvitor.taxidriver.orderapp.DispatchTest;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MyFirebaseMessagingServiceTest extends DispatchTest {

    @Test
    public void newTokenReachesTheDispatchAndADataMessageIsLogged() {
        launchRegistered();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("push-token-2");
        // The token upload is asynchronous, so the test polls the server until the new token shows
        // up.
        await(() -> "push-token-2".equals(server.pushToken(UserPrefs.getOrCreateDeviceId())));
        // the next start logs in with the stored token
        launch(50.0875, 14.4213);
        assertEquals("push-token-2", server.pushToken(UserPrefs.getOrCreateDeviceId()));

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("order", "42").build());
        // The data payload is logged under the "OrderApp" tag as a map, so the single entry prints
        // as {order=42}.
        assertTrue(ShadowLog.getLogsForTag("OrderApp").stream().anyMatch(log -> log.msg.equals("Message data payload: {order=42}")));
    }
}
