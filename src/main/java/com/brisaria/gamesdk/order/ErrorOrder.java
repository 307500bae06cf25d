package com.brisaria.gamesdk.order;

/**
 * A row of gg_error_order: how often a Google replenish failed, and the time (yyyyMMddHHmmss) kept
 * in error_can_time.
 */
public class ErrorOrder {
    public int count;
    public String errorTime;
}
