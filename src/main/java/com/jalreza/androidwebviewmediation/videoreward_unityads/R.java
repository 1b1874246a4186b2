package com.jalreza.androidwebviewmediation.videoreward_unityads;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010027;
        public static final int adSizes=0x7f010028;
        public static final int adUnitId=0x7f010029;
        public static final int buttonSize=0x7f010092;
        public static final int colorScheme=0x7f010093;
        public static final int scopeUris=0x7f010094;
        public static final int circleCrop=0x7f010063;
        public static final int imageAspectRatio=0x7f010062;
        public static final int imageAspectRatioAdjust=0x7f010061;
    }
    public static final class layout {
        public static final int smaad_video=0x7f040032;
    }
    public static final class id {
        public static final int adjust_height=0x7f0e0030;
        public static final int adjust_width=0x7f0e0031;
        public static final int smaad_video_close=0x7f0e00d2;
        public static final int smaad_video_endcard=0x7f0e00d1;
        public static final int smaad_video_endcard_layout=0x7f0e00d0;
        public static final int smaad_video_replay=0x7f0e00d3;
        public static final int smaad_video_view=0x7f0e00cf;
        public static final int smaad_video_view_layout=0x7f0e00ce;
        public static final int auto=0x7f0e0047;
        public static final int icon_only=0x7f0e0044;
        public static final int wide=0x7f0e0046;
        public static final int standard=0x7f0e0045;
        public static final int dark=0x7f0e001e;
        public static final int light=0x7f0e001f;
        public static final int none=0x7f0e0013;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020063;
        public static final int common_google_signin_btn_icon_dark=0x7f020064;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020065;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020066;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020067;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f020068;
        public static final int common_google_signin_btn_icon_light=0x7f020069;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f02006a;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02006b;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02006c;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f02006d;
        public static final int common_google_signin_btn_text_dark=0x7f02006e;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f02006f;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020070;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020071;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020072;
        public static final int common_google_signin_btn_text_light=0x7f020073;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020074;
        public static final int common_google_signin_btn_text_light_focused=0x7f020075;
        public static final int common_google_signin_btn_text_light_normal=0x7f020076;
        public static final int common_google_signin_btn_text_light_pressed=0x7f020077;
        public static final int common_ic_googleplayservices=0x7f020078;
        public static final int smaad_close=0x7f0200c8;
        public static final int smaad_replay=0x7f0200c9;
    }
    public static final class string {
        public static final int accept=0x7f080011;
        public static final int app_name=0x7f080062;
        public static final int common_google_play_services_enable_button=0x7f08002f;
        public static final int common_google_play_services_enable_text=0x7f080030;
        public static final int common_google_play_services_enable_title=0x7f080031;
        public static final int common_google_play_services_install_button=0x7f080032;
        public static final int common_google_play_services_install_text_phone=0x7f080033;
        public static final int common_google_play_services_install_text_tablet=0x7f080034;
        public static final int common_google_play_services_install_title=0x7f080035;
        public static final int common_google_play_services_notification_ticker=0x7f08003a;
        public static final int common_google_play_services_unknown_issue=0x7f080041;
        public static final int common_google_play_services_unsupported_text=0x7f080042;
        public static final int common_google_play_services_unsupported_title=0x7f080043;
        public static final int common_google_play_services_update_button=0x7f080044;
        public static final int common_google_play_services_update_text=0x7f080045;
        public static final int common_google_play_services_update_title=0x7f080046;
        public static final int common_google_play_services_updating_text=0x7f080047;
        public static final int common_google_play_services_updating_title=0x7f080048;
        public static final int common_google_play_services_wear_update_text=0x7f080049;
        public static final int common_open_on_phone=0x7f08004a;
        public static final int common_signin_button_text=0x7f08004b;
        public static final int common_signin_button_text_long=0x7f08004c;
        public static final int create_calendar_message=0x7f08004d;
        public static final int create_calendar_title=0x7f08004e;
        public static final int decline=0x7f08004f;
        public static final int smaad_screen_type=0x7f080061;
        public static final int store_picture_message=0x7f08005e;
        public static final int store_picture_title=0x7f08005f;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010027, 0x7f010028, 0x7f010029
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f010061, 0x7f010062, 0x7f010063
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
            0x7f010092, 0x7f010093, 0x7f010094
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f0a00ef;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0c0005;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f0d0076;
        public static final int common_google_signin_btn_text_dark_default=0x7f0d0021;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0d0022;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0d0023;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0d0024;
        public static final int common_google_signin_btn_text_light=0x7f0d0077;
        public static final int common_google_signin_btn_text_light_default=0x7f0d0025;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0d0026;
        public static final int common_google_signin_btn_text_light_focused=0x7f0d0027;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0d0028;
    }
}
