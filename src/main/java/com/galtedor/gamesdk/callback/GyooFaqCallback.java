/*
 * FAQ result callback; both methods receive only a boolean flag.
 */
package com.galtedor.gamesdk.callback;

public interface GyooFaqCallback {
    void EyuApiFaqSuccessCallBack(boolean success);

    void EyuApiFaqFailCallBack(boolean success);
}
