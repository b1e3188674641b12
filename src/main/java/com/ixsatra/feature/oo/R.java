package com.ixsatra.feature.oo;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int native_close_icon_dimension = 2131099974;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_banner_cta = 2131165272;
        public static final int bg_home_btn_reward = 2131165274;
        public static final int bg_native_lf = 2131165275;
        public static final int oppo_cancel = 2131165459;
        public static final int oppo_reward_bg = 2131165460;
        public static final int oppo_reward_play = 2131165461;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_id = 2131689500;
        public static final int app_name = 2131689501;
        public static final int app_secret = 2131689502;
        public static final int banner_id = 2131689504;
        public static final int dummy_button = 2131689530;
        public static final int dummy_content = 2131689531;
        public static final int home_btn_reward = 2131689539;
        public static final int inter_id = 2131689541;
        public static final int native_banner = 2131689585;
        public static final int reward_id = 2131689610;
        public static final int splash_id = 2131689612;

        private string() {
        }
    }

    public static final class layout {
        public static final int native_banner = 2131427422;
        public static final int native_banner_v2 = 2131427423;
        public static final int native_click_btn = 2131427424;
        public static final int native_home = 2131427425;
        public static final int native_home_btn_diy = 2131427426;
        public static final int native_level_finish = 2131427427;
        public static final int native_level_finish_v2 = 2131427428;

        private layout() {
        }
    }

    public static final class id {
        public static final int click_bn = 2131230844;
        public static final int close_fake_iv = 2131230848;
        public static final int close_iv = 2131230849;
        public static final int close_iv_fake = 2131230850;
        public static final int desc_tv = 2131230874;
        public static final int fl_media = 2131230923;
        public static final int fl_top = 2131230925;
        public static final int group_img_ll = 2131230937;
        public static final int img_1_iv = 2131230954;
        public static final int img_2_iv = 2131230955;
        public static final int img_3_iv = 2131230956;
        public static final int img_iv = 2131230957;
        public static final int ll_home_btn_reward_hint = 2131231010;
        public static final int logo_iv = 2131231011;
        public static final int native_ad_container = 2131231050;
        public static final int title_tv = 2131231221;
        public static final int top_rl = 2131231225;
        public static final int tv_home_btn_reward_hint = 2131231669;
        public static final int v_mistake_1 = 2131231683;
        public static final int v_mistake_2 = 2131231684;
        public static final int v_mistake_3 = 2131231685;
        public static final int video_container = 2131231692;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int wonderful = 2131558404;

        private mipmap() {
        }
    }
}
