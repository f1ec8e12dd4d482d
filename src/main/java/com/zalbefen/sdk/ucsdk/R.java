package com.zalbefen.sdk.ucsdk;

public final class R {

    public static final class drawable {
        public static final int bg_loading_view = 2130837504;
        public static final int sdk_init_loading = 2130837506;
        public static final int splash_icon = 2130837507;
    }

    public static final class id {
        public static final int iv_icon = 2131165186;
        public static final int ll_content = 2131165185;
        public static final int tv_text = 2131165187;
    }

    public static final class layout {
        public static final int loading_view = 2130968577;
    }

    public static final class string {
        public static final int app_name = 2131034121;
    }
}
