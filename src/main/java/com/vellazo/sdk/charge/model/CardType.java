/*
 * Filled from one entry of the card type reply by ResponseParser.parseCardTypes; amountOptions
 * holds the raw "amounts" string.
 */
package com.vellazo.sdk.charge.model;

/** A kind of phone card the server takes. amountOptions lists its face values, e.g. "10,30". */
public class CardType {
    public String code;
    public String name;
    public int cardNumberLength;
    public int passwordLength;
    public String amountOptions;
}
