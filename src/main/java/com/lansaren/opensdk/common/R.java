package com.lansaren.opensdk.common;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int native_ad_bg_layout = 2131362280;
        public static final int native_ad_call_btn = 2131362281;
        public static final int native_ad_choices_framelayout = 2131362282;
        public static final int native_ad_close_btn = 2131362283;
        public static final int native_ad_desc = 2131362285;
        public static final int native_ad_icon = 2131362286;
        public static final int native_ad_media_layout = 2131362288;
        public static final int native_ad_title = 2131362289;

        private id() {
        }
    }

    public static final class string {
        public static final int ad_failed_to_load = 2131886190;
        public static final int app_name = 2131886192;

        private string() {
        }
    }

    public static final class style {
        public static final int loadDialog = 2131952064;

        private style() {
        }
    }
}
