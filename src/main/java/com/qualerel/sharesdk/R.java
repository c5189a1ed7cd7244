package com.qualerel.sharesdk;

public final class R {

    public static final class color {
        public static final int share_six_grid_text_color = 2131296506;
    }

    public static final class drawable {
        public static final int img_share_default = 2130837975;
        public static final int logo_qq = 2130837992;
        public static final int logo_shortmessage = 2130837993;
        public static final int logo_sinaweibo = 2130837994;
        public static final int logo_wechat = 2130837995;
        public static final int logo_wechatfavorite = 2130837996;
        public static final int logo_wechatmoments = 2130837997;
    }

    public static final class id {
        public static final int share_share_six_grid_frame = 2131428390;
        public static final int share_six_grid_panel = 2131428391;
        public static final int share_six_grid_qq = 2131428396;
        public static final int share_six_grid_sina_weibo = 2131428395;
        public static final int share_six_grid_sms = 2131428397;
        public static final int share_six_grid_wechat = 2131428392;
        public static final int share_six_grid_wechat_favorite = 2131428394;
        public static final int share_six_grid_wechat_moments = 2131428393;
    }

    public static final class layout {
        public static final int share_six_grid_layout = 2130968885;
    }

    public static final class string {
        public static final int share_cancel = 2131558661;
        public static final int share_error = 2131558662;
        public static final int share_error_qq_client_not_exist = 2131558663;
        public static final int share_error_sms_client_not_exist = 2131558664;
        public static final int share_error_wechat_client_not_exist = 2131558665;
        public static final int share_error_wechat_not_support_favorite = 2131558666;
        public static final int share_error_wechat_not_support_moments = 2131558667;
        public static final int share_success = 2131558668;
    }
}
