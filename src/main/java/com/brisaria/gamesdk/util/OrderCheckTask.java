package com.brisaria.gamesdk.util;

import android.content.Context;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.invite.ThirdOrderController;
import com.brisaria.gamesdk.order.ThirdOrderInfo;

import org.json.JSONObject;

/**
 *  第三方订单检查 定时任务
 */

public class OrderCheckTask implements Runnable{
    public Context context;
    public ThirdOrderInfo order;
    public OrderCheckTask(Context context, ThirdOrderInfo order) {
        this.context=context;
        this.order=order;
    }

    /**
     * Values are in milliseconds, from 1 s up to 1 h. The first check runs at once, and each later
     * wait uses the next entry. Across ten checks the waits are 5 s, 10 s and so on up to 1 h, so
     * entry 0 is never used as a wait.
     */
    public final int[] retryDelays = {1000, 5000, 10000, 30000, 60000, 300000, 600000, 1200000, 1800000, 3600000};
    public int retryIndex = 0;

    @Override
    public void run() {
        final Thread worker = Thread.currentThread();
        // Each pass either breaks or advances retryIndex at least once, so the loop ends after at
        // most ten checks. An exception uses up an attempt; an interrupted sleep ends the loop.
        while (retryIndex < retryDelays.length) {
            // Stops when the interrupt flag is set at the top of a pass. It re-asserts the flag
            // and removes a TrackedThread from runningThreads.
            if(Thread.currentThread().isInterrupted()){
                GameLog.showLogI("ThirdRunnable","ThirdRunnable: close");
                try {
                    //子线程结束
                    Thread thread=Thread.currentThread();
                    thread.interrupt();
                    if(thread instanceof TrackedThread){
                        ThirdOrderController.runningThreads.remove(thread);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            try {
                GameLog.showLogI("ThirdRunnable","ThirdRunnable:"+Thread.currentThread().getName());
                ThirdOrderController.checkOrder(context, order, new GyooApiCallback() {
                    @Override
                    public void EyuApiFailCallBack(Error error) {
                        GameLog.showLogI("ThirdRunnable","check failed:"+error.getMessage());

                    }

                    @Override
                    public void EyuApiSuccessCallBack(JSONObject res) {
                        // Success (delivered on the main thread) stops the worker running this
                        // task: its sleep ends and the loop leaves.
                        try {
                            GameLog.showLogI("ThirdRunnable", "check success:" + res.toString());
                            //子线程结束
                            worker.interrupt();
                            if(worker instanceof TrackedThread){
                                ThirdOrderController.runningThreads.remove(worker);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                retryIndex++;
                if (retryIndex < retryDelays.length) {
                    Thread.sleep(retryDelays[retryIndex]);
                }
            } catch (InterruptedException e) {
                // interrupted while waiting: closed, or the order was found paid
                break;
            } catch (Exception e) {
                retryIndex++;
                e.printStackTrace();
                GameLog.showLogI("ThirdRunnable",e.toString());
            }
        }

    }
}
