/*
 * Holds string resource ids as int literals in a nested Strings class. AccountApi passes four of
 * them (account, password, type and verification code) to MessageView.showMessageRes when an
 * argument is empty. The values are fixed literals, so they point at the intended strings only
 * while they match the resource table the app is built with.
 */
package app.resource;

/**
 * @brief string 资源ID
 */
public final class ResourceIds {

    /**
     * Every constant is a static final int, so the compiler copies its value into each class that
     * uses it; changing a value here takes effect only after those callers are recompiled.
     */
    public static final class Strings {

        /**
         * Shown by AccountApi whenever a password argument is empty, including both arguments of
         * modifyPassword and the new password in findPassword.
         */
        public static final int pwd_can_not_empty = 2131230821;

        /**
         * Shown for an empty account in login and register, and also for an empty phone number in
         * sendSmsCode and findPassword.
         */
        public static final int account_can_not_empty = 2131230754;

        /**
         * Shown for an empty type in login and register, and for an empty msgType in sendSmsCode.
         */
        public static final int type_can_not_empty = 2131230826;

        public static final int callback_can_not_empty = 2131230757;

        /**
         * Shown by findPassword when verifyCode is empty, as the last of its three checks.
         */
        public static final int vertify_code_can_not_empty = 2131230829;

        public static final int openId_can_not_empty = 2131230817;

        public static final int presenter_can_not_empty = 2131230820;

        public static final int token_can_not_empty = 2131230825;

        public static final int abc_action_bar_home_description = 2131230720;

        public static final int abc_action_bar_up_description = 2131230721;

        public static final int abc_action_menu_overflow_description = 2131230722;

        public static final int abc_action_mode_done = 2131230723;

        public static final int abc_activity_chooser_view_see_all = 2131230724;

        public static final int abc_activitychooserview_choose_application = 2131230725;

        public static final int abc_capital_off = 2131230726;

        public static final int abc_capital_on = 2131230727;

        public static final int abc_search_hint = 2131230728;

        public static final int abc_searchview_description_clear = 2131230729;

        public static final int abc_searchview_description_query = 2131230730;

        public static final int abc_searchview_description_search = 2131230731;

        public static final int abc_searchview_description_submit = 2131230732;

        public static final int abc_searchview_description_voice = 2131230733;

        public static final int abc_shareactionprovider_share_with = 2131230734;

        public static final int abc_shareactionprovider_share_with_application = 2131230735;

        public static final int abc_toolbar_collapse_description = 2131230736;

        public static final int search_menu_title = 2131230737;

        public static final int status_bar_notification_info_overflow = 2131230738;

        public static final int app_name = 2131230756;

        public static final int abc_font_family_body_1_material = 2131230742;

        public static final int abc_font_family_body_2_material = 2131230743;

        public static final int abc_font_family_button_material = 2131230744;

        public static final int abc_font_family_caption_material = 2131230745;

        public static final int abc_font_family_display_1_material = 2131230746;

        public static final int abc_font_family_display_2_material = 2131230747;

        public static final int abc_font_family_display_3_material = 2131230748;

        public static final int abc_font_family_display_4_material = 2131230749;

        public static final int abc_font_family_headline_material = 2131230750;

        public static final int abc_font_family_menu_material = 2131230751;

        public static final int abc_font_family_subhead_material = 2131230752;

        public static final int abc_font_family_title_material = 2131230753;

        public static final int core_network_error = 2131230799;

        public static final int core_ok = 2131230803;

        public static final int core_cancel = 2131230793;

        public static final int core_call = 2131230792;

        public static final int core_reload = 2131230808;

        public static final int core_app_name = 2131230786;

        public static final int core_network_error_note = 2131230800;

        public static final int core_authenticate_before_grab = 2131230789;

        public static final int core_authenticate_now = 2131230791;

        public static final int core_authenticate = 2131230787;

        public static final int core_authenticate_again = 2131230788;

        public static final int core_re_authenticate = 2131230807;

        public static final int core_no_bank_pwd = 2131230801;

        public static final int core_setting_gps_tip = 2131230809;

        public static final int core_setting_now = 2131230810;

        public static final int core_open_gps = 2131230804;

        public static final int core_input_six_pwd = 2131230798;

        public static final int core_authenticate_failed = 2131230790;

        public static final int core_please_do_not_use_common_pwd = 2131230805;

        public static final int core_please_do_not_use_countinuation_pwd = 2131230806;

        public static final int core_cavalier_account_frozen_tip = 2131230794;

        public static final int core_charge_deposit = 2131230796;

        public static final int core_charge = 2131230795;

        public static final int core_deposit_insufficient = 2131230797;

        public static final int core_account_frozen = 2131230785;

        public static final int core_no_finished_list = 2131230802;
    }
}
