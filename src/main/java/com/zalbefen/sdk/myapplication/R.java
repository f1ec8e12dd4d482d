package com.zalbefen.sdk.myapplication;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg_loading_view = 2130837504;
        public static final int icon = 2130837505;
        public static final int sdk_init_loading = 2130837506;
        public static final int splash_icon = 2130837507;
    }

    public static final class id {
        public static final int SplashIcon = 2131165184;
        public static final int iv_icon = 2131165186;
        public static final int ll_content = 2131165185;
        public static final int tv_text = 2131165187;
        public static final int youtube_view = 2131165188;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int loading_view = 2130968577;
        public static final int youtubeview = 2130968578;
    }

    public static final class mipmap {
        public static final int icon = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034121;
        public static final int athena_app_name = 2131034122;
        public static final int google_play_app_id = 2131034123;
        public static final int permission_name_calendar = 2131034112;
        public static final int permission_name_camera = 2131034113;
        public static final int permission_name_contacts = 2131034114;
        public static final int permission_name_location = 2131034115;
        public static final int permission_name_microphone = 2131034116;
        public static final int permission_name_phone = 2131034117;
        public static final int permission_name_sensors = 2131034118;
        public static final int permission_name_sms = 2131034119;
        public static final int permission_name_storage = 2131034120;
        public static final int talkingdata_app_id = 2131034124;
        public static final int youtube_data_api_key = 2131034125;
    }

    public static final class style {
        public static final int permission_PermissionActivity = 2131099648;
    }
}
