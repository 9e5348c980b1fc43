/*
 * A plain holder filled in by the form; LoginRequester sends each field as one form parameter.
 */
package com.vellazo.sdk.charge.model;

/** A phone card charge: card kind, number, password and amount (100 times the face value). */
public class CardOrder {
    public String typeCode;
    public String cardNumber;
    public String password;
    public int amount;
}
