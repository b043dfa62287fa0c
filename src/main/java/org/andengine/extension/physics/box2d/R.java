package org.andengine.extension.physics.box2d;

public final class R {
    public static final class array {
        public static final int achievement_descriptions = 2131099652;
        public static final int achievement_names = 2131099651;
        public static final int carnage_types = 2131099648;
        public static final int inventory_item_desc = 2131099650;
        public static final int inventory_item_name = 2131099649;
        public static final int level_power_desc = 2131099655;
        public static final int magical_power_desc = 2131099657;
        public static final int magical_power_names = 2131099656;
        public static final int rune_descriptions = 2131099653;
        public static final int story_desc = 2131099660;
        public static final int tips = 2131099661;
        public static final int tuto_desc_msg = 2131099659;
        public static final int tuto_desc_title = 2131099658;
        public static final int update_level_power = 2131099654;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int bkgrnd = 2130837504;
        public static final int close = 2130837505;
        public static final int close_button_normal = 2130837506;
        public static final int close_button_pressed = 2130837507;
        public static final int default_video_poster = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int icon = 2130837510;
        public static final int leftarrow = 2130837511;
        public static final int refresh = 2130837512;
        public static final int rightarrow = 2130837513;
        public static final int unleftarrow = 2130837514;
        public static final int unrightarrow = 2130837515;
    }

    public static final class id {
        public static final int ad = 2131165192;
        public static final int adview = 2131165193;
        public static final int browserBackButton = 2131165196;
        public static final int browserCloseButton = 2131165199;
        public static final int browserForwardButton = 2131165197;
        public static final int browserRefreshButton = 2131165198;
        public static final int cancelButton = 2131165186;
        public static final int dialog_description = 2131165185;
        public static final int dialog_title = 2131165184;
        public static final int email = 2131165189;
        public static final int linearLayout1 = 2131165195;
        public static final int name = 2131165188;
        public static final int progress_indicator = 2131165201;
        public static final int relativeLayout1 = 2131165194;
        public static final int title = 2131165187;
        public static final int tuesday_rendersurfaceview = 2131165191;
        public static final int update_profile_button = 2131165190;
        public static final int webView = 2131165200;
    }

    public static final class layout {
        public static final int dialog_one_button = 2130903040;
        public static final int dialog_scoreloop_profile = 2130903041;
        public static final int main = 2130903042;
        public static final int main_without_ads = 2130903043;
        public static final int mraid_browser = 2130903044;
        public static final int video_loading_progress = 2130903045;
    }

    public static final class raw {
        public static final int mraid = 2130968576;
    }

    public static final class string {
        public static final int achievement_unlock = 2131034186;
        public static final int app_name = 2131034113;
        public static final int app_version = 2131034134;
        public static final int back_to_menu_btn = 2131034227;
        public static final int buy_btn = 2131034154;
        public static final int cancel_btn = 2131034132;
        public static final int carnage_score_label = 2131034182;
        public static final int charac_earth = 2131034175;
        public static final int charac_fire = 2131034173;
        public static final int charac_go = 2131034179;
        public static final int charac_gold_find = 2131034177;
        public static final int charac_mana = 2131034176;
        public static final int charac_spells = 2131034178;
        public static final int charac_water = 2131034174;
        public static final int cleared_label = 2131034228;
        public static final int combo_label = 2131034172;
        public static final int convert_crystal_desc = 2131034145;
        public static final int convert_crystal_title = 2131034144;
        public static final int credits_btn = 2131034139;
        public static final int crystal_intact_label = 2131034183;
        public static final int email_optional = 2131034115;
        public static final int endless_round = 2131034187;
        public static final int endless_round_clear = 2131034188;
        public static final int equip_btn = 2131034156;
        public static final int error_message_email_already_taken = 2131034124;
        public static final int error_message_invalid_email_format = 2131034125;
        public static final int error_message_invalid_name_format = 2131034122;
        public static final int error_message_name_already_taken = 2131034123;
        public static final int error_message_network = 2131034121;
        public static final int error_message_not_on_highscore_list = 2131034120;
        public static final int error_message_request_cancelled = 2131034119;
        public static final int error_message_score_submission = 2131034127;
        public static final int error_popupTitle = 2131034128;
        public static final int globalScores_btn = 2131034137;
        public static final int heal_crystal_desc = 2131034212;
        public static final int heal_crystal_title = 2131034211;
        public static final int hello = 2131034112;
        public static final int inventory_description = 2131034170;
        public static final int loadingStart_level_label = 2131034161;
        public static final int loadingStart_record_label = 2131034162;
        public static final int loadingStart_touch_label = 2131034163;
        public static final int mail_label = 2131034131;
        public static final int main_menu_adventure = 2131034193;
        public static final int main_menu_dark_mode = 2131034195;
        public static final int main_menu_endless = 2131034194;
        public static final int main_menu_more_games = 2131034198;
        public static final int main_menu_pts = 2131034197;
        public static final int main_menu_rank = 2131034196;
        public static final int market_crystal_added = 2131034142;
        public static final int market_gold_added = 2131034141;
        public static final int market_remove_ad = 2131034143;
        public static final int me_btn = 2131034148;
        public static final int menu_charac_equip = 2131034218;
        public static final int menu_charac_runes = 2131034219;
        public static final int menu_charac_spells = 2131034217;
        public static final int name_label = 2131034130;
        public static final int next_btn = 2131034151;
        public static final int no = 2131034158;
        public static final int ok_btn = 2131034140;
        public static final int option_credit_label = 2131034207;
        public static final int option_music_off_label = 2131034203;
        public static final int option_music_on_label = 2131034204;
        public static final int option_sound_off_label = 2131034205;
        public static final int option_sound_on_label = 2131034206;
        public static final int pause_label = 2131034152;
        public static final int play_btn = 2131034136;
        public static final int prev_btn = 2131034150;
        public static final int profile_btn = 2131034138;
        public static final int progress_message_default = 2131034114;
        public static final int progress_message_score_submission = 2131034126;
        public static final int recap_carnage = 2131034191;
        public static final int recap_highscore_label = 2131034189;
        public static final int recap_orcs_killed = 2131034190;
        public static final int recap_reward = 2131034192;
        public static final int recap_score_goal = 2131034225;
        public static final int reinit_spells = 2131034166;
        public static final int reinit_spells_cost = 2131034169;
        public static final int reinit_spells_desc = 2131034167;
        public static final int reinit_spells_desc2 = 2131034168;
        public static final int restart_btn = 2131034153;
        public static final int resume_btn = 2131034226;
        public static final int rune_description = 2131034171;
        public static final int score_label = 2131034160;
        public static final int score_nmi_label = 2131034181;
        public static final int scoreloopProfile_btn = 2131034133;
        public static final int scoreloopProfile_updateSuccess2_msg = 2131034118;
        public static final int scoreloopProfile_updateSuccess_msg = 2131034117;
        public static final int scoreloop_profile_update_msg = 2131034116;
        public static final int selectLevel_label = 2131034159;
        public static final int share_best_score = 2131034202;
        public static final int share_message = 2131034201;
        public static final int share_subject = 2131034200;
        public static final int share_via = 2131034199;
        public static final int shop_save_percent = 2131034216;
        public static final int shop_tapjoy_label = 2131034147;
        public static final int shop_video_label = 2131034146;
        public static final int specialthanks_btn = 2131034149;
        public static final int spell_level_label = 2131034209;
        public static final int total_label = 2131034184;
        public static final int tuto_desc_telek = 2131034210;
        public static final int tuto_upgrade_fire_desc1 = 2131034223;
        public static final int tuto_upgrade_fire_desc2 = 2131034224;
        public static final int tuto_upgrade_fire_title = 2131034222;
        public static final int unequip_btn = 2131034155;
        public static final int unlock_mode_dark_desc = 2131034215;
        public static final int unlock_mode_secret = 2131034213;
        public static final int unlock_mode_survival_desc = 2131034214;
        public static final int unlock_new_power = 2131034208;
        public static final int unlock_spell_earth = 2131034221;
        public static final int unlock_spell_ice = 2131034220;
        public static final int updateProfile_btn = 2131034129;
        public static final int version_txt = 2131034135;
        public static final int win_message_label = 2131034180;
        public static final int yes = 2131034157;
        public static final int you_lose_label = 2131034185;
        public static final int you_need_more_crystal = 2131034165;
        public static final int you_need_more_gold = 2131034164;
    }
}
