package com.dk.thinking;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689501;

        private string() {
        }
    }

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 2131231210;
        public static final int thinking_analytics_tag_view_id = 2131231211;
        public static final int thinking_analytics_tag_view_ignored = 2131231212;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131231213;
        public static final int thinking_analytics_tag_view_properties = 2131231214;
        public static final int thinking_analytics_tag_view_value = 2131231215;

        private id() {
        }
    }
}
