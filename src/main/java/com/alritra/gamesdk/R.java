package com.alritra.gamesdk;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130837665, 2130837666, 2130837667, 2130837668, 2130837669, 2130837670};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837663,
                2130837671, 2130837672, 2130837673, 2130837821};

        private styleable() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624196;
        public static final int TextAppearance_Compat_Notification_Info = 2131624197;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624198;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624199;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624200;
        public static final int TextAppearance_Compat_Notification_Media = 2131624201;
        public static final int TextAppearance_Compat_Notification_Time = 2131624202;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624203;
        public static final int TextAppearance_Compat_Notification_Title = 2131624204;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624205;
        public static final int Widget_Compat_NotificationActionContainer = 2131624315;
        public static final int Widget_Compat_NotificationActionText = 2131624316;

        private style() {}
    }

    public static final class string {
        public static final int LoginSDK = 2131558400;
        public static final int PaySDKs = 2131558401;
        public static final int allSdks = 2131558446;
        public static final int app_name = 2131558448;
        public static final int bind_account = 2131558452;
        public static final int buildNumber = 2131558454;
        public static final int buildType = 2131558455;
        public static final int client_default = 2131558458;
        public static final int defaultSDKs = 2131558500;
        public static final int exchange_failed = 2131558502;
        public static final int exchange_success = 2131558503;
        public static final int facebook_app_id = 2131558504;
        public static final int fb_login_protocol_scheme = 2131558506;
        public static final int get_identity_failed = 2131558512;
        public static final int hall_version = 2131558518;
        public static final int id_cannot_null = 2131558521;
        public static final int id_not_match = 2131558522;
        public static final int image_press_error = 2131558523;
        public static final int login_cancel = 2131558525;
        public static final int login_failed = 2131558526;
        public static final int login_status_not_match = 2131558527;
        public static final int login_type_ = 2131558528;
        public static final int main_channel_default = 2131558529;
        public static final int need_login = 2131558537;
        public static final int no_available_account = 2131558538;
        public static final int no_available_token = 2131558539;
        public static final int no_default = 2131558540;
        public static final int no_network = 2131558542;
        public static final int no_pay_type = 2131558543;
        public static final int no_server = 2131558545;
        public static final int no_share_type = 2131558546;
        public static final int no_user_id = 2131558547;
        public static final int order_failed = 2131558548;
        public static final int parameter_error = 2131558549;
        public static final int pay_cancel = 2131558550;
        public static final int pay_error = 2131558551;
        public static final int pay_failed = 2131558552;
        public static final int pay_success = 2131558553;
        public static final int paychannel_default = 2131558554;
        public static final int pkgName = 2131558556;
        public static final int platform = 2131558557;
        public static final int sdkVersion = 2131558570;
        public static final int set_avatar = 2131558573;
        public static final int set_user_info = 2131558574;
        public static final int share_failed = 2131558576;
        public static final int share_success = 2131558577;
        public static final int special_default = 2131558579;
        public static final int status_bar_notification_info_overflow = 2131558580;
        public static final int subGameName = 2131558581;
        public static final int sub_channel_default = 2131558582;
        public static final int switch_account = 2131558583;
        public static final int switch_failed = 2131558584;
        public static final int alritra_pay_properties = 2131558597;
        public static final int alritra_third_properties = 2131558605;
        public static final int ty_appId = 2131558608;
        public static final int ty_appKey = 2131558609;
        public static final int ty_clientId = 2131558610;
        public static final int ty_cloudId = 2131558611;
        public static final int ty_gameId = 2131558612;
        public static final int ty_sdk_version = 2131558613;
        public static final int ty_server_url = 2131558614;
        public static final int versionCode = 2131558617;
        public static final int versionName = 2131558618;

        private string() {}
    }

    public static final class layout {
        public static final int notification_action = 2131361868;
        public static final int notification_action_tombstone = 2131361869;
        public static final int notification_media_action = 2131361870;
        public static final int notification_media_cancel_action = 2131361871;
        public static final int notification_template_big_media = 2131361872;
        public static final int notification_template_big_media_custom = 2131361873;
        public static final int notification_template_big_media_narrow = 2131361874;
        public static final int notification_template_big_media_narrow_custom = 2131361875;
        public static final int notification_template_custom_big = 2131361876;
        public static final int notification_template_icon_group = 2131361877;
        public static final int notification_template_lines_media = 2131361878;
        public static final int notification_template_media = 2131361879;
        public static final int notification_template_media_custom = 2131361880;
        public static final int notification_template_part_chronometer = 2131361881;
        public static final int notification_template_part_time = 2131361882;

        private layout() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;

        private integer() {}
    }

    public static final class id {
        public static final int action0 = 2131165283;
        public static final int action_container = 2131165291;
        public static final int action_divider = 2131165293;
        public static final int action_image = 2131165294;
        public static final int action_text = 2131165300;
        public static final int actions = 2131165301;
        public static final int async = 2131165310;
        public static final int blocking = 2131165314;
        public static final int cancel_action = 2131165327;
        public static final int chronometer = 2131165334;
        public static final int end_padder = 2131165376;
        public static final int forever = 2131165387;
        public static final int icon = 2131165393;
        public static final int icon_group = 2131165394;
        public static final int info = 2131165405;
        public static final int italic = 2131165407;
        public static final int line1 = 2131165427;
        public static final int line3 = 2131165428;
        public static final int media_actions = 2131165452;
        public static final int normal = 2131165461;
        public static final int notification_background = 2131165462;
        public static final int notification_main_column = 2131165463;
        public static final int notification_main_column_container = 2131165464;
        public static final int right_icon = 2131165484;
        public static final int right_side = 2131165485;
        public static final int status_bar_latest_event_content = 2131165533;
        public static final int text = 2131165545;
        public static final int text2 = 2131165546;
        public static final int time = 2131165551;
        public static final int title = 2131165552;

        private id() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099881;
        public static final int notification_bg = 2131099882;
        public static final int notification_bg_low = 2131099883;
        public static final int notification_bg_low_normal = 2131099884;
        public static final int notification_bg_low_pressed = 2131099885;
        public static final int notification_bg_normal = 2131099886;
        public static final int notification_bg_normal_pressed = 2131099887;
        public static final int notification_icon_background = 2131099888;
        public static final int notification_template_icon_bg = 2131099889;
        public static final int notification_template_icon_low_bg = 2131099890;
        public static final int notification_tile_bg = 2131099891;
        public static final int notify_panel_notification_icon_bg = 2131099892;

        private drawable() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034215;
        public static final int compat_button_inset_vertical_material = 2131034216;
        public static final int compat_button_padding_horizontal_material = 2131034217;
        public static final int compat_button_padding_vertical_material = 2131034218;
        public static final int compat_control_corner_material = 2131034219;
        public static final int notification_action_icon_size = 2131034238;
        public static final int notification_action_text_size = 2131034239;
        public static final int notification_big_circle_margin = 2131034240;
        public static final int notification_content_margin_start = 2131034241;
        public static final int notification_large_icon_height = 2131034242;
        public static final int notification_large_icon_width = 2131034243;
        public static final int notification_main_column_padding_top = 2131034244;
        public static final int notification_media_narrow_margin = 2131034245;
        public static final int notification_right_icon_size = 2131034246;
        public static final int notification_right_side_padding_top = 2131034247;
        public static final int notification_small_icon_background_padding = 2131034248;
        public static final int notification_small_icon_size_as_large = 2131034249;
        public static final int notification_subtext_size = 2131034250;
        public static final int notification_top_pad = 2131034251;
        public static final int notification_top_pad_large_text = 2131034252;

        private dimen() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968680;
        public static final int notification_icon_bg_color = 2130968681;
        public static final int notification_material_background_media_default_color = 2130968682;
        public static final int primary_text_default_material_dark = 2130968687;
        public static final int ripple_material_light = 2130968692;
        public static final int secondary_text_default_material_dark = 2130968711;
        public static final int secondary_text_default_material_light = 2130968712;

        private color() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {}
    }

    public static final class attr {
        public static final int font = 2130837663;
        public static final int fontProviderAuthority = 2130837665;
        public static final int fontProviderCerts = 2130837666;
        public static final int fontProviderFetchStrategy = 2130837667;
        public static final int fontProviderFetchTimeout = 2130837668;
        public static final int fontProviderPackage = 2130837669;
        public static final int fontProviderQuery = 2130837670;
        public static final int fontStyle = 2130837671;
        public static final int fontWeight = 2130837673;

        private attr() {}
    }
}
