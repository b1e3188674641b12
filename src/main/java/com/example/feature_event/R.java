package com.example.feature_event;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int olab_app_id = 2131689586;
        public static final int olab_app_name = 2131689587;
        public static final int tk_app_id = 2131689614;

        private string() {
        }
    }
}
