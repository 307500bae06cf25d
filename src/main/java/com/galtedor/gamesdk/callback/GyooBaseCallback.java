/*
 * Generic result callback: a typed entity on success, a message on failure.
 */
package com.galtedor.gamesdk.callback;

public interface GyooBaseCallback<T> {
    void onSuccess(T entity);

    void onFailed(String error);
}
