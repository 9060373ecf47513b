/*
 * Holds one stored payment card row, immutable once built.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

/**
 * A stored payment card: its id at the dispatch, masked number, expiry and brand (TAXICARD for
 * an e-card).
 */
public class CardEntity {
    public final String id;
    public final String mask;
    public final String expiry;
    /**
     * Holds TAXICARD for an e-card; CardDao splits its queries on exactly this value.
     */
    public final String brand;

    public CardEntity(String id, String mask, String expiry, String brand) {
        this.id = id;
        this.mask = mask;
        this.expiry = expiry;
        this.brand = brand;
    }
}
