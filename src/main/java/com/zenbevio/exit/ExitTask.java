/*
 * Runnable that ends the process with exit status 0 when run.
 */
package com.zenbevio.exit;

final class ExitTask implements Runnable {

    @Override
    public void run() {
        System.exit(0);
    }
}
