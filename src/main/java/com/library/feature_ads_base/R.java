package com.library.feature_ads_base;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int event_config_url = 2131689533;
        public static final int remote_config_url = 2131689609;

        private string() {
        }
    }
}
