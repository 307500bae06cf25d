package com.solmetor.eyugame.solmetor.eyuconfig;

public final class R {
    private R() {
    }

    public static final class integer {
        public static final int com_vk_sdk_AppId = 2131427331;

        private integer() {
        }
    }


    public static final class raw {
        public static final int ad_cache_setting = 2131820544;
        public static final int ad_key_setting = 2131820545;
        public static final int ad_setting = 2131820546;

        private raw() {
        }
    }

    public static final class string {
        public static final int applovin_sdk_key = 2131886194;
        public static final int default_web_client_id = 2131886236;
        public static final int eyu_ad_appsflyer = 2131886291;
        public static final int eyu_ad_facebook = 2131886292;
        public static final int eyu_ad_firebase = 2131886293;
        public static final int facebook_app_id = 2131886294;
        public static final int facebook_client_token = 2131886295;
        public static final int fb_login_protocol_scheme = 2131886298;
        public static final int gcm_defaultSenderId = 2131886301;
        public static final int google_ads_app_id = 2131886302;
        public static final int google_api_key = 2131886303;
        public static final int google_app_id = 2131886304;
        public static final int google_client_id = 2131886305;
        public static final int google_crash_reporting_api_key = 2131886306;
        public static final int google_storage_bucket = 2131886307;
        public static final int gyoo_activity_back_icon = 2131886308;
        public static final int gyoo_callback_scheme = 2131886309;
        public static final int gyoo_facebook_content_provider = 2131886310;
        public static final int gyoo_facebook_friends = 2131886311;
        public static final int gyoo_hms_client_appid = 2131886312;
        public static final int gyoo_invite_id = 2131886313;
        public static final int gyoo_login_facebook = 2131886314;
        public static final int gyoo_login_google = 2131886315;
        public static final int gyoo_login_hms = 2131886316;
        public static final int gyoo_login_twitter = 2131886317;
        public static final int gyoo_login_vk = 2131886318;
        public static final int gyoo_main_activity = 2131886319;
        public static final int gyoo_market_channel = 2131886320;
        public static final int project_id = 2131886344;
        public static final int twitter_consumer_key = 2131886357;
        public static final int twitter_consumer_secret = 2131886358;
        public static final int vk_account_manager_id = 2131886359;
        public static final int vk_client_appId = 2131886360;
        public static final int vk_client_host = 2131886361;
        public static final int vk_client_privacy_policy = 2131886362;
        public static final int vk_client_scheme = 2131886363;
        public static final int vk_client_secret = 2131886364;
        public static final int vk_client_user_agreement = 2131886365;
        public static final int vk_external_oauth_redirect_url = 2131886366;

        private string() {
        }
    }
}
