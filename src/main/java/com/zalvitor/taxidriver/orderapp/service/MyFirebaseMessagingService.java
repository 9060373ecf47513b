package com.zalvitor.taxidriver.orderapp.service;

import common.util.log.AppLog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.messages.LoginRequest;

/**
 * Receives Firebase Cloud Messaging messages and token refreshes for this app.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        AppLog.d("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLog.d("Message data payload: " + remoteMessage.getData());
            handleDataPayload();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLog.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {

        AppLog.d("Refreshed token");
        // The refreshed token replaces the stored push token.
        UserPrefs.setPushToken(token);

        sendRegistrationToServer(token);
    }

    private void handleDataPayload() {
    }

    /**
     * The dispatch learns the push token from the login, as at the app's start.
     */
    private void sendRegistrationToServer(String token) {
        OrderApi.getLoginInformation(new LoginRequest(RequestFactory.createCommonHeader(), token),
                response -> AppLog.d("Token sent"), error -> AppLog.e("Token not sent: " + error));
    }
}
