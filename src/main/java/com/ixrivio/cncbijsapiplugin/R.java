package com.ixrivio.cncbijsapiplugin;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int yt_bar_title = 2130969586;
        public static int yt_left_image = 2130969587;
        public static int yt_left_image_visible = 2130969588;
        public static int yt_left_text = 2130969589;
        public static int yt_right_image_visible = 2130969590;
        public static int yt_right_text = 2130969591;

        private attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099796;
        public static int colorPrimary = 2131099799;
        public static int colorPrimaryDark = 2131099800;
        public static int yt_black = 2131100243;
        public static int yt_black_text = 2131100244;
        public static int yt_btn_unable = 2131100245;
        public static int yt_button_color_press = 2131100246;
        public static int yt_dlg_no_btn_text = 2131100247;
        public static int yt_dlg_text = 2131100248;
        public static int yt_gray_gap = 2131100249;
        public static int yt_grey_bg = 2131100250;
        public static int yt_grey_text = 2131100251;
        public static int yt_line_color = 2131100252;
        public static int yt_result_text = 2131100253;
        public static int yt_sdk_base_blue = 2131100254;
        public static int yt_sdk_base_blue_white = 2131100255;
        public static int yt_sdk_guide_bg = 2131100256;
        public static int yt_sdk_verify_bg = 2131100257;
        public static int yt_upload_bg = 2131100258;
        public static int yt_white = 2131100259;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165339;
        public static int activity_vertical_margin = 2131165340;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_round = 2131231112;
        public static int toggle_off = 2131231468;
        public static int toggle_on = 2131231469;
        public static int toggle_selector = 2131231470;
        public static int yt_button_bg = 2131231572;
        public static int yt_button_bg_cancle = 2131231573;
        public static int yt_circle = 2131231574;
        public static int yt_creditcard_front_border_blue = 2131231575;
        public static int yt_creditcard_front_border_red = 2131231576;
        public static int yt_creditcard_front_border_white = 2131231577;
        public static int yt_face_words_bg = 2131231578;
        public static int yt_flash_light_off = 2131231579;
        public static int yt_flash_light_on = 2131231580;
        public static int yt_idcard_back_border_blue = 2131231581;
        public static int yt_idcard_back_border_red = 2131231582;
        public static int yt_idcard_back_border_white = 2131231583;
        public static int yt_idcard_front_border_blue = 2131231584;
        public static int yt_idcard_front_border_red = 2131231585;
        public static int yt_idcard_front_border_white = 2131231586;
        public static int yt_ocr_viid_border_blue = 2131231587;
        public static int yt_ocr_viid_border_white = 2131231588;
        public static int yt_ocr_viid_tip = 2131231589;
        public static int yt_round_corner_bg = 2131231590;
        public static int yt_round_corner_bg_cancel = 2131231591;
        public static int yt_round_corner_bg_press = 2131231592;
        public static int yt_take_photo = 2131231593;
        public static int yt_timeout_prg_bar = 2131231594;
        public static int yt_timeout_prg_bg = 2131231595;
        public static int yt_tip_background_round = 2131231596;

        private drawable() {
        }
    }

    public static final class id {
        public static int avd_bar_title = 2131296400;
        public static int avd_left_button = 2131296401;
        public static int avd_left_image = 2131296402;
        public static int avd_left_text = 2131296403;
        public static int avd_right_button = 2131296404;
        public static int avd_right_image = 2131296405;
        public static int avd_right_text = 2131296406;
        public static int buttonBack = 2131296487;
        public static int buttonNum = 2131296488;
        public static int cloud_face_verify_ll = 2131296538;
        public static int imageView = 2131296903;
        public static int infoResult = 2131296918;
        public static int selectImage = 2131297361;
        public static int selfTakeImage_big = 2131297364;
        public static int selfTakeImage_small = 2131297365;
        public static int wbcf_avd_button_no = 2131297768;
        public static int wbcf_avd_button_yes = 2131297769;
        public static int wbcf_avd_dialog_tip = 2131297770;
        public static int wbcf_avd_dialog_title = 2131297771;
        public static int wbcf_avd_root_view = 2131297772;
        public static int yt_avd_contain = 2131297784;
        public static int yt_avd_title_bar = 2131297785;
        public static int yt_back_relativelayout = 2131297786;
        public static int yt_circle_view = 2131297787;
        public static int yt_flash_button = 2131297788;
        public static int yt_fragment_container = 2131297789;
        public static int yt_live_detection_preview = 2131297790;
        public static int yt_live_lux_textview = 2131297791;
        public static int yt_live_num_textview = 2131297792;
        public static int yt_live_num_tip_textview = 2131297793;
        public static int yt_live_preview_layout = 2131297794;
        public static int yt_live_tip_textview = 2131297795;
        public static int yt_ocr_animate_tip = 2131297796;
        public static int yt_ocr_preview = 2131297797;
        public static int yt_ocr_prompt_image_layout = 2131297798;
        public static int yt_ocr_prompt_imageview = 2131297799;
        public static int yt_ocr_surfaceview = 2131297800;
        public static int yt_ocr_tips = 2131297801;
        public static int yt_reflect_layout = 2131297802;
        public static int yt_take_photo_button = 2131297803;
        public static int yt_timeout_prg_bar = 2131297804;
        public static int yt_timeout_prg_text = 2131297805;
        public static int yt_timeout_rl = 2131297806;

        private id() {
        }
    }

    public static final class layout {
        public static int yt_base_activity_layout = 2131493287;
        public static int yt_base_fragment_layout = 2131493288;
        public static int yt_dialog_layout = 2131493289;
        public static int yt_liveness_fragment_layout = 2131493290;
        public static int yt_ocr_fragment_layout = 2131493291;
        public static int yt_ocr_viid_fragment_layout = 2131493292;
        public static int yt_selectpicture = 2131493293;
        public static int yt_title_bar_layout = 2131493294;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int audio_flag = 2131558407;
        public static int audio_flag_small = 2131558408;
        public static int avatar_service_default = 2131558409;
        public static int button_audio_close = 2131558412;
        public static int button_audio_open = 2131558414;
        public static int button_camera_switch = 2131558415;
        public static int button_hangup = 2131558416;
        public static int button_im_text_icon = 2131558417;
        public static int button_more = 2131558420;
        public static int button_mute_close = 2131558421;
        public static int button_mute_open = 2131558424;
        public static int button_screen_close = 2131558426;
        public static int button_screen_open = 2131558427;
        public static int button_video_close = 2131558432;
        public static int button_video_open = 2131558434;
        public static int icon_teller = 2131558466;
        public static int stop_rm_video = 2131558478;
        public static int stop_video = 2131558479;
        public static int teller_icon = 2131558480;
        public static int yt_back = 2131558487;
        public static int yt_back_ic = 2131558488;
        public static int yt_shelter = 2131558489;
        public static int yt_tip_bg = 2131558490;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int yt_blinking = 2131689509;
        public static int yt_good = 2131689510;
        public static int yt_keep_face_in = 2131689511;
        public static int yt_open_mouth = 2131689512;
        public static int yt_read_loudly = 2131689513;
        public static int yt_shake_head = 2131689514;

        private raw() {
        }
    }

    public static final class string {
        public static int error_msg_10 = 2131755270;
        public static int error_msg_11 = 2131755271;
        public static int error_msg_12 = 2131755272;
        public static int error_msg_8 = 2131755273;
        public static int error_msg_9 = 2131755274;
        public static int fl_act_blink = 2131755318;
        public static int fl_act_error = 2131755320;
        public static int fl_act_light_not_right = 2131755322;
        public static int fl_act_nod_head = 2131755323;
        public static int fl_act_open_mouth = 2131755324;
        public static int fl_act_screen_shaking = 2131755325;
        public static int fl_act_shake_head = 2131755326;
        public static int fl_act_silence = 2131755327;
        public static int fl_incomplete_face = 2131755331;
        public static int fl_no_chin = 2131755332;
        public static int fl_no_face = 2131755333;
        public static int fl_no_left_eye = 2131755334;
        public static int fl_no_left_face = 2131755335;
        public static int fl_no_mouth = 2131755336;
        public static int fl_no_nose = 2131755337;
        public static int fl_no_right_eye = 2131755338;
        public static int fl_no_right_face = 2131755339;
        public static int fl_pose_closer = 2131755340;
        public static int fl_pose_farer = 2131755341;
        public static int fl_pose_incorrect = 2131755342;
        public static int fl_pose_keep = 2131755343;
        public static int fl_pose_not_in_rect = 2131755344;
        public static int fl_pose_open_eye = 2131755345;
        public static int fl_reflect_prepare = 2131755346;
        public static int fl_too_many_faces = 2131755347;
        public static int msg_cam_error = 2131755892;
        public static int msg_inner_error = 2131755894;
        public static int msg_light_bright = 2131755895;
        public static int msg_light_dark = 2131755896;
        public static int msg_light_norm = 2131755897;
        public static int msg_net_error = 2131755898;
        public static int msg_param_error = 2131755899;
        public static int msg_user_cancel = 2131755900;
        public static int net_fetch_data = 2131755942;
        public static int net_fetch_failed = 2131755943;
        public static int net_reporting = 2131755946;
        public static int net_reporting_1 = 2131755947;
        public static int ocr_auto_succeed = 2131756211;
        public static int ocr_auto_timeout = 2131756212;
        public static int ocr_cam_begin_focus = 2131756213;
        public static int ocr_cam_blur = 2131756214;
        public static int ocr_cam_end_focus = 2131756215;
        public static int ocr_card_closer = 2131756216;
        public static int ocr_card_farer = 2131756219;
        public static int ocr_manual_succeed = 2131756228;
        public static int ocr_no_card = 2131756229;
        public static int ocr_pose_keep = 2131756230;
        public static int ocr_switch_to_auto = 2131756232;
        public static int ocr_switch_to_manual = 2131756233;
        public static int ocr_viid_card_down = 2131756234;
        public static int ocr_viid_card_keep_vert = 2131756235;
        public static int ocr_viid_card_left = 2131756236;
        public static int ocr_viid_card_near_edge = 2131756237;
        public static int ocr_viid_card_not_found = 2131756238;
        public static int ocr_viid_card_revert = 2131756239;
        public static int ocr_viid_card_revertdone = 2131756240;
        public static int ocr_viid_card_right = 2131756241;
        public static int ocr_viid_card_too_far = 2131756242;
        public static int ocr_viid_card_up = 2131756243;
        public static int ocr_viid_finish = 2131756244;
        public static int ocr_viid_not_card01 = 2131756245;
        public static int ocr_viid_not_card02 = 2131756246;
        public static int ocr_viid_not_card03 = 2131756247;
        public static int rst_failed = 2131756328;
        public static int rst_succeed = 2131756329;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int YtAlertButton_No = 2131821279;
        public static int YtAlertButton_Yes = 2131821280;
        public static int yt_white_text_16sp_style = 2131821349;

        private style() {
        }
    }

    public static final class styleable {
        public static int YtTitleBarAttr_yt_bar_title = 0;
        public static int YtTitleBarAttr_yt_left_image = 1;
        public static int YtTitleBarAttr_yt_left_image_visible = 2;
        public static int YtTitleBarAttr_yt_left_text = 3;
        public static int YtTitleBarAttr_yt_right_image_visible = 4;
        public static int YtTitleBarAttr_yt_right_text = 5;

        /**
         * Attributes that can be used with a YtTitleBarAttr
         * <p>Includes the following declarations:</p>
         * <ul>
         * <li>{@link #YtTitleBarAttr_yt_bar_title com.ixrivio.cncbijsapiplugin:yt_bar_title}</li>
         * <li>{@link #YtTitleBarAttr_yt_left_image com.ixrivio.cncbijsapiplugin:yt_left_image}</li>
         * <li>{@link #YtTitleBarAttr_yt_left_image_visible com.ixrivio.cncbijsapiplugin:yt_left_image_visible}</li>
         * <li>{@link #YtTitleBarAttr_yt_left_text com.ixrivio.cncbijsapiplugin:yt_left_text}</li>
         * <li>{@link #YtTitleBarAttr_yt_right_image_visible com.ixrivio.cncbijsapiplugin:yt_right_image_visible}</li>
         * <li>{@link #YtTitleBarAttr_yt_right_text com.ixrivio.cncbijsapiplugin:yt_right_text}</li>
         * </ul>
         */
        public static int[] YtTitleBarAttr = {
                2130969586, 2130969587, 2130969588, 2130969589,
                2130969590, 2130969591
        };

        private styleable() {
        }
    }
}
