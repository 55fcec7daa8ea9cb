package com.brarator.inmotion;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int h5_slide_in_left = 0x7f01002a;
    public static int h5_slide_in_right = 0x7f01002b;
    public static int h5_slide_out_left = 0x7f01002c;
    public static int h5_slide_out_right = 0x7f01002d;
  }

  public static final class color {
    private color() {}

    public static int app_titlebar = 0x7f06005f;
    public static int blue = 0x7f06007c;
    public static int grey1000 = 0x7f06011a;
    public static int guide_bg = 0x7f06011b;
    public static int guide_point_nor = 0x7f06011c;
    public static int primaryText = 0x7f0601c6;
    public static int secondaryText = 0x7f0601e8;
    public static int transparent = 0x7f060217;
  }

  public static final class drawable {
    private drawable() {}

    public static int icon_notification = 0x7f08019d;
    public static int icon_notification_point = 0x7f08019e;
    public static int inmotion_1 = 0x7f0801b1;
    public static int inmotion_2 = 0x7f0801b2;
    public static int inmotion_3 = 0x7f0801b3;
    public static int inmotion_4 = 0x7f0801b4;
    public static int inmotion_5 = 0x7f0801b5;
    public static int menu_estatement = 0x7f0801ee;
    public static int menu_help = 0x7f0801ef;
    public static int menu_personal_loan = 0x7f0801f6;
    public static int menu_reward_station = 0x7f0801fa;
    public static int menu_sme = 0x7f0801fe;
    public static int menu_wmc = 0x7f080200;
    public static int splash_screen_bg = 0x7f0802d2;
    public static int upgrade_dialog_bg = 0x7f080335;
    public static int upgrade_dialog_btn_nagative_bg = 0x7f080336;
    public static int upgrade_dialog_btn_positive_bg = 0x7f080337;
    public static int yw_1222 = 0x7f08036d;
  }

  public static final class id {
    private id() {}

    public static final int btn_debug = 0x7f0900d5;
    public static int cancel_upgrade = 0x7f0900fa;
    public static int center_divide = 0x7f090104;
    public static int now_upgrade = 0x7f09037c;
    public static int tv_confirm = 0x7f09053e;
    public static int tv_content = 0x7f09053f;
    public static int tv_content2 = 0x7f090540;
    public static int tv_title = 0x7f09057d;
  }

  public static final class layout {
    private layout() {}

    public static int activity_splash = 0x7f0c002f;
    public static int pipl_alert_view = 0x7f0c0155;
    public static int upgrade_dialog_layout = 0x7f0c0191;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d003c;
    public static int inmotion_launcher = 0x7f0d0043;
    public static int splash_screen = 0x7f0d004d;
  }

  public static final class raw {
    private raw() {}

    public static int op_success = 0x7f0f001e;
  }

  public static final class string {
    private string() {}

    public static int Keyboard_Button = 0x7f100021;
    public static int Keyboard_Message = 0x7f100022;
    public static int Keyboard_Tips = 0x7f100023;
    public static int UpdateTips_Button = 0x7f100024;
    public static int UpdateTips_Network_interrupted = 0x7f100025;
    public static int UpdateTips_Time_out = 0x7f100026;
    public static int UpdateTips_Updating = 0x7f100027;
    public static int UpdateTips_Updating_Completed = 0x7f100028;
    public static int UpdateTips_Updating_Failed = 0x7f100029;
    public static int app_exception = 0x7f10005c;
    public static int app_id_h5_base = 0x7f10005d;
    public static int app_name = 0x7f10005e;
    public static int app_name_debug = 0x7f10005f;
    public static int app_name_inmotion = 0x7f100060;
    public static int app_name_inmotion_demo = 0x7f100061;
    public static int app_name_inmotion_dev = 0x7f100062;
    public static int app_name_inmotion_uat = 0x7f100063;
    public static int app_name_prod = 0x7f100064;
    public static int app_name_s7_sit = 0x7f100065;
    public static int clear = 0x7f10008a;
    public static int common_ok = 0x7f1000d3;
    public static int debug = 0x7f1000e6;
    public static int fl_act_blink = 0x7f100136;
    public static int fl_act_error = 0x7f100138;
    public static int fl_act_light_not_right = 0x7f10013a;
    public static int fl_act_nod_head = 0x7f10013b;
    public static int fl_act_open_mouth = 0x7f10013c;
    public static int fl_act_screen_shaking = 0x7f10013d;
    public static int fl_act_shake_head = 0x7f10013e;
    public static int fl_act_silence = 0x7f10013f;
    public static int fl_incomplete_face = 0x7f100143;
    public static int fl_no_chin = 0x7f100144;
    public static int fl_no_face = 0x7f100145;
    public static int fl_no_left_eye = 0x7f100146;
    public static int fl_no_left_face = 0x7f100147;
    public static int fl_no_mouth = 0x7f100148;
    public static int fl_no_nose = 0x7f100149;
    public static int fl_no_right_eye = 0x7f10014a;
    public static int fl_no_right_face = 0x7f10014b;
    public static int fl_pose_closer = 0x7f10014c;
    public static int fl_pose_farer = 0x7f10014d;
    public static int fl_pose_incorrect = 0x7f10014e;
    public static int fl_pose_keep = 0x7f10014f;
    public static int fl_pose_not_in_rect = 0x7f100150;
    public static int fl_pose_open_eye = 0x7f100151;
    public static int fl_reflect_prepare = 0x7f100152;
    public static int fl_too_many_faces = 0x7f100153;
    public static int go = 0x7f100159;
    public static int msg_cam_error = 0x7f100374;
    public static int msg_inner_error = 0x7f100376;
    public static int msg_light_bright = 0x7f100377;
    public static int msg_light_dark = 0x7f100378;
    public static int msg_light_norm = 0x7f100379;
    public static int msg_net_error = 0x7f10037a;
    public static int msg_param_error = 0x7f10037b;
    public static int msg_user_cancel = 0x7f10037c;
    public static int net_fetch_data = 0x7f1003a6;
    public static int net_fetch_failed = 0x7f1003a7;
    public static int net_reporting = 0x7f1003aa;
    public static int root_tip_message = 0x7f100524;
    public static int rst_failed = 0x7f100528;
    public static int rst_succeed = 0x7f100529;
    public static int txt_user_cancel_check = 0x7f100594;
    public static int txy_cancel = 0x7f10059f;
    public static int txy_check_get_frame_error = 0x7f1005a0;
    public static int txy_count_down_txt = 0x7f1005a3;
    public static int txy_dialog_ok = 0x7f1005a4;
    public static int txy_do_not_change_app_in_auth = 0x7f1005a5;
    public static int txy_face_preparing3 = 0x7f1005aa;
    public static int txy_get_or_init_camera_error = 0x7f1005ab;
    public static int txy_inner_error = 0x7f1005ae;
    public static int txy_input_check_error = 0x7f1005af;
    public static int txy_light_intensity = 0x7f1005b0;
    public static int txy_light_low = 0x7f1005b1;
    public static int txy_light_name = 0x7f1005b2;
    public static int txy_light_normal = 0x7f1005b3;
    public static int txy_light_strong = 0x7f1005b4;
    public static int txy_local_check_fail = 0x7f1005b5;
    public static int txy_local_check_out_time = 0x7f1005b6;
    public static int txy_ok = 0x7f1005eb;
    public static int txy_package_size_too_big = 0x7f1005ec;
    public static int txy_permission_info_log = 0x7f1005ef;
    public static int txy_permission_loss_check_error = 0x7f1005f0;
    public static int txy_prepare_out_time = 0x7f1005f1;
    public static int txy_show_dialog_notice_title = 0x7f1005f3;
    public static int txy_wait_for_result = 0x7f1005f6;
    public static int update_checking_tip = 0x7f1005fa;
    public static int update_dialog_message = 0x7f1005fb;
    public static int update_dialog_negative = 0x7f1005fc;
    public static int update_dialog_positive = 0x7f1005fd;
    public static int update_dialog_title = 0x7f1005fe;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f11000b;
    public static int lunch = 0x7f1102fc;
    public static int myTransparent = 0x7f110303;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f130000;
    public static int caldavia_soft_sdk_en_strings = 0x7f130003;
    public static int caldavia_soft_sdk_zh_hans_strings = 0x7f130004;
    public static int caldavia_soft_sdk_zh_hant_strings = 0x7f130005;
    public static int networkconfig = 0x7f130007;
  }
}
