/*
 * Tracks third-party payment orders from creation until the backend confirms or drops them.
 * insertOrder saves the order from a create-order response into OrderDatabase and holds it in
 * pendingOrder. The next onResume hands it to repeatCheck, which runs an OrderCheckTask on a
 * TrackedThread, while initCheck walks every stored order through checkOrder. checkOrder asks
 * PayNetwork about the order: a paid order is reported through ReportManager and deleted, an
 * unpaid one is updated until three days after its creation time and then deleted. pendingOrder
 * and runningThreads are static and shared by all these calls.
 */
package com.brisaria.gamesdk.invite;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.report.ReportManager;
import com.brisaria.gamesdk.db.OrderDatabase;
import com.brisaria.gamesdk.order.ThirdOrderInfo;
import com.brisaria.gamesdk.user.UserManager;
import com.brisaria.gamesdk.util.GameLog;
import com.brisaria.gamesdk.util.OrderCheckTask;
import com.brisaria.gamesdk.util.TrackedThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdOrderController {

    /**
     * 最近创建的订单，onResume时开始轮询检查
     */
    public static ThirdOrderInfo pendingOrder;
    /**
     * Holds the polling threads started by repeatCheck, oldest first; repeatCheck keeps at most 10
     * of them.
     */
    public static final ArrayList<TrackedThread> runningThreads = new ArrayList<>();

    /**
     * 创建订单时插入数据库
     * @param context
     * @param response
     */
    public static void insertOrder(Context context, JSONObject response){

        try {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                JSONObject order = data.optJSONObject("order");
                JSONObject channel_return = data.optJSONObject("channel_return");

                ThirdOrderInfo thirdOrderInfo = new ThirdOrderInfo();
                if (order != null) {
                    // The time is stored in seconds, which is the unit checkOrder compares against
                    // for its three-day cutoff.
                    thirdOrderInfo.setTime(String.valueOf(System.currentTimeMillis() / 1000));
                    thirdOrderInfo.setOrder(order.optString("order_id"));
                    thirdOrderInfo.setPrice(order.optString("money"));
                    thirdOrderInfo.setUserId(UserManager.getUserLoginName());
                    thirdOrderInfo.setState(0);
                    thirdOrderInfo.setItemName(order.optString("item_name"));
                    thirdOrderInfo.setItemId(order.optString("item_id"));
                    thirdOrderInfo.setCurrency(order.optString("currency"));
                    thirdOrderInfo.setPayCode(order.optString("pay_code"));
                    // "1" is the default report flag; a channel_return block replaces it below.
                    thirdOrderInfo.setReport("1");
                    thirdOrderInfo.setCount(0);
                }

                if (channel_return != null) {
                    // getString throws if pay_report is missing, and the catch below then skips
                    // the insert, so such an order is never stored or polled.
                    thirdOrderInfo.setReport(channel_return.getString("pay_report"));
                }

                // optString returns "" for an absent order_id, or when the order block is missing,
                // so only orders that carry an id are stored.
                if (!TextUtils.isEmpty(thirdOrderInfo.getOrder())) {
                    GameLog.showLogI("insertOrder", thirdOrderInfo.toString());
                    OrderDatabase.getInstance(context).insert(thirdOrderInfo);
                    // This makes the next onResume start polling this order.
                    pendingOrder = thirdOrderInfo;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 创单至onResume阶段，循环查询判定，最多保留10个检查线程
     */
    public static void repeatCheck(final Context context, ThirdOrderInfo info){
        TrackedThread thread = new TrackedThread(new OrderCheckTask(context.getApplicationContext(), info));
        runningThreads.add(thread);
        thread.start();
        // The new thread is added before the size check; for example, the 11th thread makes the
        // size 11, so the thread at index 0 is closed and removed, leaving 10.
        if(runningThreads.size() > 10){
            TrackedThread runnable = runningThreads.get(0);
            GameLog.showLogI("ThirdRunnable-->", runnable.getName());
            runnable.close();
            runningThreads.remove(runnable);
        }
    }

    /**
     * 订单检测：逐个检查数据库中保存的订单，每个间隔2秒
     */
    public static void initCheck(final Context context){
        // The database read and the two-second sleeps run on their own thread, off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ThirdOrderInfo> list = OrderDatabase.getInstance(context).getOrderList();
                GameLog.showLogI("ThirdOrderCtrl","list:"+list.size());
                if(list.size() > 0){
                    for (int i = 0; i < list.size(); i++){
                        GameLog.showLogI("ThirdOrderCtrls",list.get(i).toString());
                        // A null callback means results are only saved to the database, with
                        // nothing reported back to the caller; each query is asynchronous, so the
                        // sleep only spaces out the requests.
                        checkOrder(context,list.get(i),null);
                        try {
                            Thread.sleep(2000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * onResume调用
     * @param context
     */
    public static void onResume(Context context){
        if(pendingOrder != null){
            ThirdOrderInfo tmp = pendingOrder;
            // Cleared before polling starts, so a second onResume does not start another poller
            // for the same order.
            pendingOrder = null;
            repeatCheck(context.getApplicationContext(), tmp);
            GameLog.showLogI("ThirdOrderCtrl","onResume");
        }
    }


    /**
     * 订单查询接口
     * 用户付款结果：
     * 1.成功：直接上报
     * 2.失败：轮询至三天后删除
     */
    public static void checkOrder(final Context context, final ThirdOrderInfo order, final GyooApiCallback callback){
        // Orders without an id or user id are skipped without a network call, and the callback is
        // never invoked.
        if(order != null && !TextUtils.isEmpty(order.getOrder()) && !TextUtils.isEmpty(order.getUserId())){
            PayNetwork.networkThirdPayCheck(order.getOrder(), order.getUserId(), new GyooApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject json) {
                    JSONObject data = json.optJSONObject("data");
                    if(data != null){
                        if (data.optInt("is_pay") == 1) {        //充值成功

                            // A channel order id already stored on the order is kept; one from the
                            // response is used only when none is stored.
                            if (TextUtils.isEmpty(order.getChannelOrderId())) {
                                JSONObject orders = data.optJSONObject("order");
                                if(orders != null){
                                    String channel_order_id = orders.optString("channel_order_id");
                                    order.setChannelOrderId(channel_order_id);
                                }
                            }

                            try {
                                // The report and the delete happen only while the order is still
                                // in the database, so an order an earlier check has already
                                // deleted is not reported again.
                                if (OrderDatabase.getInstance(context.getApplicationContext()).getOrderInfo(order.getOrder()) != null) {
                                    ReportManager.getInstance().purchaseReport(order.getUserId(), order.getPayCode(), order.getOrder(), order.getChannelOrderId(), order.getItemId(), order.getItemName(), order.getPrice(), order.getReport(),order.getCurrency());
                                    OrderDatabase.getInstance(context).delete(order.getOrder());
                                }

                                // The caller is told the order succeeded even when it was no
                                // longer in the database.
                                if (callback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("order", order.getOrder());
                                    callback.EyuApiSuccessCallBack(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {     //充值失败
                            // The cutoff is the creation time plus 259200 seconds; for example, an
                            // order stored at time 1000 is deleted by the first check at or after
                            // time 260200.
                            long three = Long.parseLong(order.getTime()) + 3600 * 24 * 3;
                            if ((System.currentTimeMillis() / 1000) >= three) {
                                OrderDatabase.getInstance(context).delete(order.getOrder());

                                try {
                                    if (callback != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("order", order.getOrder());
                                        callback.EyuApiSuccessCallBack(jsonObject);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The retry count and the channel order id are saved only when the
                                // response carries an order block.
                                JSONObject orders = data.optJSONObject("order");
                                if (orders != null) {
                                    String channel_order_id = orders.optString("channel_order_id");
                                    order.setChannelOrderId(channel_order_id);
                                    order.setCount(order.getCount() + 1);
                                    OrderDatabase.getInstance(context).update(order);
                                }

                                if (callback != null) {
                                    // The "checking" error tells the caller that payment is still
                                    // pending and the order is kept.
                                    callback.EyuApiFailCallBack(new Error("checking"));
                                }
                            }
                        }
                    }
                }

                @Override
                public void EyuApiFailCallBack(Error error) {
                    // Network or API failures are logged and passed on, and the stored order is
                    // left as it was.
                    GameLog.showLogI(error.getMessage());
                    if(callback != null){
                        callback.EyuApiFailCallBack(error);
                    }
                }
            });
        }
    }

}
