package com.brisaria.gamesdk.report;

import android.content.Context;

import java.util.Map;

/**
 * Common contract for analytics reporters; ReportManager implements it to forward each call.
 */
public interface AnalyticsService {
    void init(Context context);
    void applicationInit(Context context);

    /**
     * 设置用户id
     *
     * @param guid 唯一标识
     */
    public void setUserId(String guid);

    /**
     * 事件上报
     *
     * @param event  event
     * @param params params
     */
    public void report(Context context, String event, Map params);
}
