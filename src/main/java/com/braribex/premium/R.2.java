package com.braribex.premium;

public final class R {
    private R() {}

    public static final class id {
        private id() {}
        public static int btnRetry         = 2131230818;
        public static int layoutError      = 2131230953;
        public static int progressBar      = 2131231075;
        public static int swipeRefreshLayout = 2131231150;
        public static int webView          = 2131231211;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher       = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165328;
        public static int ic_launcher_foreground = 2131165329;
    }

    public static final class color {
        private color() {}
        public static int accent        = 2131034137;
        public static int background    = 2131034142;
        public static int black         = 2131034147;
        public static int gold          = 2131034208;
        public static int gray          = 2131034209;
        public static int primary       = 2131034865;
        public static int primary_dark  = 2131034866;
        public static int primary_light = 2131034869;
        public static int white         = 2131034890;
    }

    public static final class string {
        private string() {}
        public static int app_name          = 2131689500;
        public static int loading           = 2131689527;
        public static int network_error     = 2131689628;
        public static int network_error_desc= 2131689629;
        public static int press_again_to_exit = 2131689635;
        public static int retry             = 2131689636;
    }

    public static final class style {
        private style() {}
        public static int Theme_InFlowPremium = 2131755559;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
    }
}
