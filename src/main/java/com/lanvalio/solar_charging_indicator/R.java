package com.lanvalio.solar_charging_indicator;

public final class R {
    public static final class anim {
        public static final int appear_from_left=0x7f040000;
        public static final int appear_from_right=0x7f040001;
        public static final int disappear_to_left=0x7f040002;
        public static final int disappear_to_right=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_select_device=0x7f020000;
        public static final int background_select_device_en=0x7f020001;
        public static final int btn_activate_0=0x7f020002;
        public static final int btn_activate_0_en=0x7f020003;
        public static final int btn_activate_1=0x7f020004;
        public static final int btn_activate_1_en=0x7f020005;
        public static final int btn_check_usage_0=0x7f020006;
        public static final int btn_check_usage_0_en=0x7f020007;
        public static final int btn_check_usage_1=0x7f020008;
        public static final int btn_check_usage_1_en=0x7f020009;
        public static final int btn_dev_info_0=0x7f02000a;
        public static final int btn_dev_info_0_en=0x7f02000b;
        public static final int btn_dev_info_1=0x7f02000c;
        public static final int btn_dev_info_1_en=0x7f02000d;
        public static final int btn_exit_0=0x7f02000e;
        public static final int btn_exit_0_en=0x7f02000f;
        public static final int btn_exit_1=0x7f020010;
        public static final int btn_exit_1_en=0x7f020011;
        public static final int btn_goto_anymode_0=0x7f020012;
        public static final int btn_goto_anymode_0_en=0x7f020013;
        public static final int btn_goto_anymode_1=0x7f020014;
        public static final int btn_goto_anymode_1_en=0x7f020015;
        public static final int btn_note2_0=0x7f020016;
        public static final int btn_note2_1=0x7f020017;
        public static final int btn_note_0=0x7f020018;
        public static final int btn_note_1=0x7f020019;
        public static final int btn_nowhere_0=0x7f02001a;
        public static final int btn_nowhere_0_en=0x7f02001b;
        public static final int btn_nowhere_1=0x7f02001c;
        public static final int btn_nowhere_1_en=0x7f02001d;
        public static final int btn_s3_3g_0=0x7f02001e;
        public static final int btn_s3_3g_1=0x7f02001f;
        public static final int btn_s3_lte_0=0x7f020020;
        public static final int btn_s3_lte_1=0x7f020021;
        public static final int btn_select_device_0=0x7f020022;
        public static final int btn_select_device_0_en=0x7f020023;
        public static final int btn_select_device_1=0x7f020024;
        public static final int btn_select_device_1_en=0x7f020025;
        public static final int btn_usage_0=0x7f020026;
        public static final int btn_usage_1=0x7f020027;
        public static final int c_btn_activate=0x7f020028;
        public static final int c_btn_check_usage=0x7f020029;
        public static final int c_btn_dev_info=0x7f02002a;
        public static final int c_btn_exit=0x7f02002b;
        public static final int c_btn_galaxy_note=0x7f02002c;
        public static final int c_btn_galaxy_note2=0x7f02002d;
        public static final int c_btn_galaxy_s3_3g=0x7f02002e;
        public static final int c_btn_galaxy_s3_lte=0x7f02002f;
        public static final int c_btn_goto_anymode=0x7f020030;
        public static final int c_btn_nowhere=0x7f020031;
        public static final int c_btn_select_device=0x7f020032;
        public static final int c_btn_send_email=0x7f020033;
        public static final int description_4=0x7f020034;
        public static final int description_4_en=0x7f020035;
        public static final int dev_info_background=0x7f020036;
        public static final int dev_info_background_en=0x7f020037;
        public static final int ic_action_search=0x7f020038;
        public static final int ic_launcher=0x7f020039;
        public static final int icon_battery_0=0x7f02003a;
        public static final int icon_battery_0_charging=0x7f02003b;
        public static final int icon_battery_1=0x7f02003c;
        public static final int icon_battery_1_charging=0x7f02003d;
        public static final int icon_battery_2=0x7f02003e;
        public static final int icon_battery_2_charging=0x7f02003f;
        public static final int icon_battery_3=0x7f020040;
        public static final int icon_battery_3_charging=0x7f020041;
        public static final int icon_battery_4=0x7f020042;
        public static final int icon_battery_4_charging=0x7f020043;
        public static final int icon_battery_5=0x7f020044;
        public static final int icon_battery_5_charging=0x7f020045;
        public static final int position_1=0x7f020046;
        public static final int position_2=0x7f020047;
        public static final int position_3=0x7f020048;
        public static final int send_email_0=0x7f020049;
        public static final int send_email_0_en=0x7f02004a;
        public static final int send_email_1=0x7f02004b;
        public static final int send_email_1_en=0x7f02004c;
        public static final int space=0x7f02004d;
        public static final int space_email=0x7f02004e;
        public static final int space_email_en=0x7f02004f;
        public static final int title_background=0x7f020050;
        public static final int title_text=0x7f020051;
    }
    public static final class id {
        public static final int btn_activate=0x7f080002;
        public static final int btn_check_usage=0x7f080003;
        public static final int btn_email=0x7f08000b;
        public static final int btn_exit=0x7f080005;
        public static final int btn_galaxy_note=0x7f08000c;
        public static final int btn_galaxy_note2=0x7f08000f;
        public static final int btn_galaxy_s3_3g=0x7f08000d;
        public static final int btn_galaxy_s3_lte=0x7f08000e;
        public static final int btn_goto_anymode=0x7f080004;
        public static final int btn_nowhere=0x7f080010;
        public static final int btn_select_device=0x7f080008;
        public static final int descriptionFlipper=0x7f080006;
        public static final int dev_info_wrap=0x7f080009;
        public static final int layout_buttons=0x7f080001;
        public static final int space=0x7f080007;
        public static final int space_email=0x7f08000a;
        public static final int title=0x7f080000;
    }
    public static final class layout {
        public static final int ac_main=0x7f030000;
        public static final int dialog_dev_info=0x7f030001;
        public static final int dialog_select_device=0x7f030002;
    }
    public static final class raw {
        public static final int charging=0x7f050000;
        public static final int discharging=0x7f050001;
    }
    public static final class string {
        public static final int acMain_activity_not_found=0x7f060005;
        public static final int acMain_not_support_your_device=0x7f060004;
        public static final int acMain_please_select_device=0x7f060003;
        public static final int app_name=0x7f060001;
        public static final int language=0x7f060000;
        public static final int prefIndicator_battery_health_cold=0x7f06000a;
        public static final int prefIndicator_battery_health_dead=0x7f060009;
        public static final int prefIndicator_battery_health_good=0x7f060006;
        public static final int prefIndicator_battery_health_overheat=0x7f060007;
        public static final int prefIndicator_battery_health_overvoltage=0x7f060008;
        public static final int prefIndicator_battery_health_unknown=0x7f06000b;
        public static final int svIndicator_content_title=0x7f06000c;
        public static final int svIndicator_content_title_charging=0x7f06000d;
        public static final int title_activity_ac__main=0x7f060002;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
