package com.brisaria.gamesdk.order;

/**
 * One pay channel offered for an order: its code, its icon URL and its display name.
 */
public class SignedOrder {
    /** Channel code, e.g. "google" */
    public String signature;
    /** Icon URL */
    public String sessionToken;
    /** Display name */
    public String payload;
}
