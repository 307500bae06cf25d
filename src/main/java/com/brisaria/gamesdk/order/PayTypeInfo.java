package com.brisaria.gamesdk.order;

/**
 * One pay channel offered for an order: its code, its icon URL and its display name.
 */
public class PayTypeInfo {
    /** Channel code, e.g. "google" */
    public String channel;
    /** Icon URL */
    public String icon;
    /** Display name */
    public String name;
}
