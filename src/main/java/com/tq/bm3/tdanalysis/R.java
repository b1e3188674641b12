package com.tq.bm3.tdanalysis;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int thinking_analytics_tag_view_fragment_name = 2131231210;

    public static final int thinking_analytics_tag_view_id = 2131231211;

    public static final int thinking_analytics_tag_view_ignored = 2131231212;

    public static final int thinking_analytics_tag_view_onclick_timestamp = 2131231213;

    public static final int thinking_analytics_tag_view_properties = 2131231214;

    public static final int thinking_analytics_tag_view_value = 2131231215;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131689501;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2131886084;
  }
}
