/*
 * Lets a request type build its payload from an Android Context.
 */
package com.brisaria.gamesdk.entity;

import android.content.Context;

public interface Creatable<T extends Payload> {
    T create(Context app);
}
