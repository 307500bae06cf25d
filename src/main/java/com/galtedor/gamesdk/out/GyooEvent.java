/*
 * Groups event-name and event-parameter-key string constants; GyooSDKParamKey reuses the parameter
 * keys.
 */
package com.galtedor.gamesdk.out;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * EventNames values are copied from GyooReportEventName's non-final fields when EventNames is
 * initialised. So ROLE_LOGIN is "af_login", and a later reassignment of
 * GyooReportEventName.EYU_LOGIN does not change it.
 */
public class GyooEvent {
    //事件名
    public interface EventNames{
        //登陆
        public static final String ROLE_LOGIN = GyooReportEventName.EYU_LOGIN;
        //创建角色
        public static final String ROLE_CREATE = GyooReportEventName.EYU_CUSTOM_CREATE_ROLE;
        //角色升级
        public static final String ROLE_UPLEVEL = GyooReportEventName.EYU_LEVEL_ACHIEVED;
    }
    //事件参数 Key
    @Retention(RetentionPolicy.SOURCE) public @interface EventParamKey {
        /**
         * The source-retention annotation serves only as a namespace. Its fields are compile-time
         * constants, so they are inlined where used, as in GyooSDKParamKey.
         */
        public static final String POSITION = "position";
        //角色/库 创建时间
        public static final String ROLE_ADD_TIME = "role_add_time";
        //游戏平台用户id
        public static final String USER_ID = "user_id";
        //是否首次
        public static final String FIRST_ROLE = "first_role";
        public static final String FIRST_SERVER = "first_server";
        public static final String ROLE_ID = "role_id";
        //角色 Name
        public static final String ROLE_NAME = "role_name";
        //角色 等级
        public static final String ROLE_LEVEL = "role_level";
        //充值 总额
        public static final String ROLE_PAY_MONEY = "role_pay_money";
        public static final String ROLE_FIRST_PAY_TIME = "role_first_pay_time";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String LANGUAGE = "language";
        //VIP 等级
        public static final String VIP_LEVEL = "vip_level";
        //余额
        public static final String BALANCE = "balance";
    }
}
