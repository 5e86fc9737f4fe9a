package com.lorreria.adsdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ad_progress_fill = 2131034139;
        public static int ad_progress_text = 2131034140;
        public static int ad_progress_track = 2131034141;

        private color() {
        }
    }

    public static final class dimen {
        public static int ad_loading_bar_height = 2131099731;
        public static int ad_loading_bar_width = 2131099732;
        public static int ad_loading_bottom_margin = 2131099733;
        public static int ad_loading_horizontal_padding = 2131099734;
        public static int ad_loading_text_bar_gap = 2131099735;
        public static int ad_loading_text_size = 2131099736;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ad_splash_bar_progress = 2131165303;
        public static int shape_ad_loading_dialog_bg = 2131165819;
        public static int xzy_ad_icon_reward_dialog_close = 2131165852;
        public static int xzy_ad_lock = 2131165853;
        public static int xzy_ad_reward_dialog_bg = 2131165854;
        public static int xzy_ad_shape_btn = 2131165855;
        public static int xzy_ad_shape_btn_cancel = 2131165856;
        public static int xzy_ad_video = 2131165857;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_splash_main = 2131230799;
        public static int btn_close = 2131230860;
        public static int content = 2131230910;
        public static int fl_content = 2131230991;
        public static int intermediateLine = 2131231032;
        public static int left = 2131231757;
        public static int right = 2131231937;
        public static int title = 2131232083;
        public static int xzy_bar_progress = 2131232170;
        public static int xzy_bar_progress_status = 2131232171;
        public static int xzy_debug_ad_black = 2131232172;
        public static int xzy_debug_ad_group = 2131232173;
        public static int xzy_debug_ad_server = 2131232174;
        public static int xzy_debug_ad_white = 2131232175;
        public static int xzy_debug_btn_cancel = 2131232176;
        public static int xzy_debug_btn_confirm = 2131232177;
        public static int xzy_debug_channel_group = 2131232178;
        public static int xzy_debug_channel_honor = 2131232179;
        public static int xzy_debug_channel_huawei = 2131232180;
        public static int xzy_debug_channel_official = 2131232181;
        public static int xzy_debug_channel_oppo = 2131232182;
        public static int xzy_debug_channel_server = 2131232183;
        public static int xzy_debug_channel_vivo = 2131232184;
        public static int xzy_debug_channel_xiaomi = 2131232185;
        public static int xzy_debug_current_info = 2131232186;
        public static int xzy_progress_bar = 2131232187;
        public static int xzy_splash_progress_container = 2131232188;
        public static int xzy_title = 2131232189;
        public static int xzy_tv_tag = 2131232190;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_splash_xzy = 2131427360;
        public static int ad_dialog_loading = 2131427364;
        public static int floating_tag = 2131427385;
        public static int xzy_ad_dialog_debug_settings = 2131427697;
        public static int xzy_ad_dialog_reward = 2131427698;

        private layout() {
        }
    }

    public static final class string {
        public static int ad_loading_percent = 2131755045;
        public static int ad_loading_text = 2131755046;
        public static int xzy_debug_ad_black = 2131755541;
        public static int xzy_debug_ad_section = 2131755542;
        public static int xzy_debug_ad_server = 2131755543;
        public static int xzy_debug_ad_white = 2131755544;
        public static int xzy_debug_cancel = 2131755545;
        public static int xzy_debug_channel_honor = 2131755546;
        public static int xzy_debug_channel_huawei = 2131755547;
        public static int xzy_debug_channel_official = 2131755548;
        public static int xzy_debug_channel_oppo = 2131755549;
        public static int xzy_debug_channel_section = 2131755550;
        public static int xzy_debug_channel_server = 2131755551;
        public static int xzy_debug_channel_vivo = 2131755552;
        public static int xzy_debug_channel_xiaomi = 2131755553;
        public static int xzy_debug_confirm = 2131755554;
        public static int xzy_debug_current_fmt = 2131755555;
        public static int xzy_debug_settings_title = 2131755556;

        private string() {
        }
    }

    public static final class xml {
        public static int bd_file_paths = 2131951616;
        public static int gdt_file_path = 2131951618;
        public static int pangle_file_paths = 2131951621;

        private xml() {
        }
    }
}
