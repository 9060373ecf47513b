package com.zalvitor.taxidriver.orderapp.service;

import common.util.log.AppLog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;

/**
 * Receives Firebase Cloud Messaging messages and token refreshes for this app.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage ms) {

        AppLog.d("From: " + ms.getFrom());

        // Check if message contains a data payload.
        if (ms.getData().size() > 0) {
            AppLog.d("Message data payload: " + ms.getData());
            handleDataPayload();
        }

        // Check if message contains a notification payload.
        if (ms.getNotification() != null) {
            AppLog.d("Message Notification Body: " + ms.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {

        AppLog.d("Refreshed token");
        // The refreshed token replaces the stored session token.
        UserPrefs.setSessionToken(token);

        sendRegistrationToServer(token);
    }

    private void handleDataPayload() {
    }

    private void sendRegistrationToServer(String token) {
    }
}
