/*
 * Holds a card registration's raw status string and card, exposing the status both raw and parsed.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * The state of a card registration and, once it succeeded, the registered card.
 */
public class CardRegistrationResult {
    public enum Status { SUCCESS, PENDING, FAILED, UNKNOWN }

    private String status;
    private Card card;

    public Status getStatus() {
        // An unlisted name or a null status gives UNKNOWN, since valueOf throws for both.
        try {
            return Status.valueOf(status);
        } catch (RuntimeException e) {
            return Status.UNKNOWN;
        }
    }

    public String getStatusName() {
        return status;
    }

    public Card getCard() {
        return card;
    }

    public static class Card {
        public String id;
        public String mask;
        public String expiry;
        public String brand;
    }
}
