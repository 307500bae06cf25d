package com.lansaren.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099697;
        public static final int grey = 2131099766;
        public static final int white = 2131099867;

        private color() {
        }
    }

    public static final class integer {
        public static final int com_vk_sdk_AppId = 2131427331;

        private integer() {
        }
    }

    public static final class string {
        public static final int facebook_app_id = 2131886294;
        public static final int facebook_client_token = 2131886295;
        public static final int fb_login_protocol_scheme = 2131886298;
        public static final int google_client_id = 2131886305;
        public static final int gyoo_facebook_content_provider = 2131886310;
        public static final int gyoo_facebook_friends = 2131886311;
        public static final int gyoo_hms_client_appid = 2131886312;
        public static final int gyoo_login_facebook = 2131886314;
        public static final int gyoo_login_google = 2131886315;
        public static final int gyoo_login_hms = 2131886316;
        public static final int gyoo_login_twitter = 2131886317;
        public static final int gyoo_login_vk = 2131886318;
        public static final int gyoo_market_channel = 2131886320;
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

    public static final class xml {
        public static final int network_security_config = 2132082691;

        private xml() {
        }
    }
}
