/*
 * Marker type for objects sent as request bodies; it declares no members.
 */
package com.brisaria.gamesdk.entity;

public interface Payload {

}
