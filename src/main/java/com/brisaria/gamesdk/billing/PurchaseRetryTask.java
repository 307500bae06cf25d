/*
 * Runs the next verification attempt for a saved purchase, passing its Google-error flag, its
 * consume flag and the lowered attempt count to processPurchase.
 */
package com.brisaria.gamesdk.billing;

public class PurchaseRetryTask implements Runnable {

    public final PurchaseCallback callback;
    public final int nextRetry;


    public PurchaseRetryTask(PurchaseCallback callback, int nextRetry) {
        this.callback = callback;
        this.nextRetry = nextRetry;
    }

    @Override
    public void run() {
        callback.billingManager.processPurchase(callback.purchase, callback.googleError, nextRetry, callback.consume);
    }
}
