/*
 * Holds an immutable row of the saved_cards table.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

/**
 * A card saved by an earlier version of the app.
 */
public class SavedCard {
    private final String token;
    private final String maskedNumber;
    private final String expiryDate;
    /**
     * Read as true when the stored integer is nonzero.
     */
    private final boolean taxiCard;

    /**
     * Package-private, so instances come from code in this package, such as SavedCardDao.getAll.
     */
    SavedCard(String token, String maskedNumber, String expiryDate, boolean taxiCard) {
        this.token = token;
        this.maskedNumber = maskedNumber;
        this.expiryDate = expiryDate;
        this.taxiCard = taxiCard;
    }

    public String getToken() {
        return token;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public boolean isTaxiCard() {
        return taxiCard;
    }
}
