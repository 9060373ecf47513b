/*
 * The two kinds of card a user can store: bank card or taxi card.
 */
package com.zalvitor.taxidriver.orderapp.enums;

public enum CardType {
    BANKCARD, TAXICARD
}
