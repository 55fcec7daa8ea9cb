package com.galtenex.securekeyboard;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dialog_enter = 2130772003;
        public static int dialog_exit = 2130772004;

        private anim() {
        }
    }

    public static final class attr {
        public static int constraintSet = 2130968795;
        public static int copy = 2130968814;
        public static int layout_constraintBaseline_creator = 2130969061;
        public static int layout_constraintBaseline_toBaselineOf = 2130969062;
        public static int layout_constraintBottom_creator = 2130969063;
        public static int layout_constraintBottom_toBottomOf = 2130969064;
        public static int layout_constraintBottom_toTopOf = 2130969065;
        public static int layout_constraintDimensionRatio = 2130969069;
        public static int layout_constraintEnd_toEndOf = 2130969070;
        public static int layout_constraintEnd_toStartOf = 2130969071;
        public static int layout_constraintGuide_begin = 2130969072;
        public static int layout_constraintGuide_end = 2130969073;
        public static int layout_constraintGuide_percent = 2130969074;
        public static int layout_constraintHeight_default = 2130969075;
        public static int layout_constraintHeight_max = 2130969076;
        public static int layout_constraintHeight_min = 2130969077;
        public static int layout_constraintHorizontal_bias = 2130969079;
        public static int layout_constraintHorizontal_chainStyle = 2130969080;
        public static int layout_constraintHorizontal_weight = 2130969081;
        public static int layout_constraintLeft_creator = 2130969082;
        public static int layout_constraintLeft_toLeftOf = 2130969083;
        public static int layout_constraintLeft_toRightOf = 2130969084;
        public static int layout_constraintRight_creator = 2130969085;
        public static int layout_constraintRight_toLeftOf = 2130969086;
        public static int layout_constraintRight_toRightOf = 2130969087;
        public static int layout_constraintStart_toEndOf = 2130969088;
        public static int layout_constraintStart_toStartOf = 2130969089;
        public static int layout_constraintTop_creator = 2130969090;
        public static int layout_constraintTop_toBottomOf = 2130969091;
        public static int layout_constraintTop_toTopOf = 2130969092;
        public static int layout_constraintVertical_bias = 2130969093;
        public static int layout_constraintVertical_chainStyle = 2130969094;
        public static int layout_constraintVertical_weight = 2130969095;
        public static int layout_constraintWidth_default = 2130969096;
        public static int layout_constraintWidth_max = 2130969097;
        public static int layout_constraintWidth_min = 2130969098;
        public static int layout_editor_absoluteX = 2130969101;
        public static int layout_editor_absoluteY = 2130969102;
        public static int layout_goneMarginBottom = 2130969103;
        public static int layout_goneMarginEnd = 2130969104;
        public static int layout_goneMarginLeft = 2130969105;
        public static int layout_goneMarginRight = 2130969106;
        public static int layout_goneMarginStart = 2130969107;
        public static int layout_goneMarginTop = 2130969108;
        public static int layout_optimizationLevel = 2130969111;
        public static int randomkeys = 2130969262;
        public static int xml = 2130969582;

        private attr() {
        }
    }

    public static final class color {
        public static int bg_dark = 2131099760;
        public static int bg_green = 2131099763;
        public static int bg_grey = 2131099764;
        public static int bg_light = 2131099765;
        public static int bg_pic_coach = 2131099766;
        public static int bg_pic_prop = 2131099767;
        public static int bg_pic_star = 2131099768;
        public static int bg_pic_user = 2131099769;
        public static int black = 2131099770;
        public static int bottom_navigation_text_color = 2131099773;
        public static int btn_back = 2131099780;
        public static int btn_style_yellow = 2131099781;
        public static int bule = 2131099782;
        public static int button_background_color = 2131099783;
        public static int button_black = 2131099784;
        public static int button_sns_text_color = 2131099787;
        public static int content_black = 2131099831;
        public static int content_dark = 2131099832;
        public static int content_light = 2131099833;
        public static int content_light_light = 2131099834;
        public static int contents_text = 2131099835;
        public static int darkgray = 2131099844;
        public static int encode_view = 2131099900;
        public static int forget_pass_gray = 2131099919;
        public static int gold = 2131099920;
        public static int gray = 2131099922;
        public static int help_button_view = 2131099955;
        public static int help_view = 2131099956;
        public static int kb_background_color = 2131099967;
        public static int kb_button = 2131099968;
        public static int keyviewcolor = 2131099969;
        public static int lightblack = 2131099979;
        public static int lightgray = 2131099980;
        public static int navigationbar_background = 2131100063;
        public static int orange = 2131100093;
        public static int page_gray = 2131100096;
        public static int possible_result_points = 2131100100;
        public static int red = 2131100117;
        public static int register_back_color = 2131100119;
        public static int result_image_border = 2131100122;
        public static int result_minor_text = 2131100123;
        public static int result_points = 2131100124;
        public static int result_text = 2131100125;
        public static int result_view = 2131100126;
        public static int sbc_header_text = 2131100129;
        public static int sbc_header_view = 2131100130;
        public static int sbc_layout_view = 2131100131;
        public static int sbc_list_item = 2131100132;
        public static int sbc_page_number_text = 2131100133;
        public static int sbc_snippet_text = 2131100134;
        public static int share_text = 2131100142;
        public static int share_view = 2131100143;
        public static int status_text = 2131100147;
        public static int status_view = 2131100148;
        public static int text_color_big_title = 2131100167;
        public static int text_color_item_info = 2131100168;
        public static int title = 2131100177;
        public static int token_item_bg_color = 2131100179;
        public static int transparent = 2131100183;
        public static int transparent_background = 2131100184;
        public static int transparent_color = 2131100185;
        public static int viewfinder_frame = 2131100235;
        public static int viewfinder_laser = 2131100236;
        public static int viewfinder_mask = 2131100237;
        public static int white = 2131100239;
        public static int yellow = 2131100242;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165339;
        public static int activity_vertical_margin = 2131165340;
        public static int key_height = 2131165584;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int TRANSPARENT = 2131230728;
        public static int btn_white = 2131230885;
        public static int btn_yellow = 2131230886;
        public static int ixrivio_background = 2131230902;
        public static int ixrivio_btn_background = 2131230903;
        public static int ixrivio_btn_background_pressed = 2131230904;
        public static int ixrivio_btn_enter = 2131230905;
        public static int ixrivio_btn_enter_pressed = 2131230906;
        public static int ixrivio_button_capital = 2131230907;
        public static int ixrivio_button_capital_pressed = 2131230908;
        public static int ixrivio_delete_normal = 2131230909;
        public static int ixrivio_delete_pressed = 2131230910;
        public static int corner_white_bg = 2131230942;
        public static int dialog_bg = 2131230957;
        public static int ic_launcher = 2131231109;
        public static int ic_launcher_background = 2131231110;
        public static int ic_launcher_foreground = 2131231111;
        public static int kb_background = 2131231169;
        public static int kb_button = 2131231170;
        public static int kb_button_go = 2131231171;
        public static int kb_button_go_p = 2131231172;
        public static int kb_button_p = 2131231173;
        public static int kb_del_defualt = 2131231174;
        public static int kb_del_press = 2131231175;
        public static int kb_delete = 2131231176;
        public static int kb_delete_p = 2131231177;
        public static int kb_done_defualt = 2131231178;
        public static int kb_done_press = 2131231179;
        public static int kb_go_button = 2131231180;
        public static int kb_type_p = 2131231181;
        public static int keyboard_backspace = 2131231182;
        public static int keyboard_delete = 2131231183;
        public static int keyboard_key = 2131231184;
        public static int keyboard_selector_blue_bg = 2131231185;
        public static int keyboard_shift = 2131231186;
        public static int keyboard_space = 2131231187;
        public static int keyboard_style = 2131231188;
        public static int keyboard_style2 = 2131231189;
        public static int keyboard_word_shift_layerlist = 2131231192;
        public static int keyboard_word_shift_layerlist_da = 2131231193;
        public static int mykb_type = 2131231251;
        public static int normal_key_bg = 2131231303;
        public static int normal_key_hl_bg = 2131231304;
        public static int sym_keyboard_delete = 2131231446;
        public static int sym_keyboard_left = 2131231447;
        public static int sym_keyboard_right = 2131231448;
        public static int sym_keyboard_shift = 2131231449;
        public static int sym_keyboard_space = 2131231450;

        private drawable() {
        }
    }

    public static final class id {
        public static int all = 2131296344;
        public static int cancel = 2131296500;
        public static int chains = 2131296520;
        public static int confirm = 2131296542;
        public static int etChar1 = 2131296641;
        public static int etChar2 = 2131296642;
        public static int keyboard_view = 2131296974;
        public static int none = 2131297141;
        public static int packed = 2131297183;
        public static int parent = 2131297194;
        public static int pin_edit = 2131297215;
        public static int split = 2131297412;
        public static int split1 = 2131297413;
        public static int spread = 2131297417;
        public static int spread_inside = 2131297418;
        public static int title = 2131297521;
        public static int wrap = 2131297779;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492904;
        public static int confirm_dialog = 2131493007;
        public static int mykeyboardview = 2131493165;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558460;
        public static int ic_launcher_round = 2131558462;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_settings = 2131755085;
        public static int confirm_button = 2131755230;
        public static int go_button = 2131755355;
        public static int hello_world = 2131755508;
        public static int space_button = 2131756400;

        private string() {
        }
    }

    public static final class style {
        public static int AnimationFade = 2131820552;
        public static int AppBaseTheme = 2131820554;
        public static int AppTheme = 2131820555;
        public static int ImageTranslucentTheme = 2131820789;
        public static int MyDialog = 2131820803;

        private style() {
        }
    }

    public static final class styleable {
        public static int ConstraintLayout_Layout_android_maxHeight = 2;
        public static int ConstraintLayout_Layout_android_maxWidth = 1;
        public static int ConstraintLayout_Layout_android_minHeight = 4;
        public static int ConstraintLayout_Layout_android_minWidth = 3;
        public static int ConstraintLayout_Layout_android_orientation = 0;
        public static int ConstraintLayout_Layout_barrierAllowsGoneWidgets = 5;
        public static int ConstraintLayout_Layout_barrierDirection = 6;
        public static int ConstraintLayout_Layout_chainUseRtl = 7;
        public static int ConstraintLayout_Layout_constraintSet = 8;
        public static int ConstraintLayout_Layout_constraint_referenced_ids = 9;
        public static int ConstraintLayout_Layout_layout_constrainedHeight = 10;
        public static int ConstraintLayout_Layout_layout_constrainedWidth = 11;
        public static int ConstraintLayout_Layout_layout_constraintBaseline_creator = 12;
        public static int ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf = 13;
        public static int ConstraintLayout_Layout_layout_constraintBottom_creator = 14;
        public static int ConstraintLayout_Layout_layout_constraintBottom_toBottomOf = 15;
        public static int ConstraintLayout_Layout_layout_constraintBottom_toTopOf = 16;
        public static int ConstraintLayout_Layout_layout_constraintCircle = 17;
        public static int ConstraintLayout_Layout_layout_constraintCircleAngle = 18;
        public static int ConstraintLayout_Layout_layout_constraintCircleRadius = 19;
        public static int ConstraintLayout_Layout_layout_constraintDimensionRatio = 20;
        public static int ConstraintLayout_Layout_layout_constraintEnd_toEndOf = 21;
        public static int ConstraintLayout_Layout_layout_constraintEnd_toStartOf = 22;
        public static int ConstraintLayout_Layout_layout_constraintGuide_begin = 23;
        public static int ConstraintLayout_Layout_layout_constraintGuide_end = 24;
        public static int ConstraintLayout_Layout_layout_constraintGuide_percent = 25;
        public static int ConstraintLayout_Layout_layout_constraintHeight_default = 26;
        public static int ConstraintLayout_Layout_layout_constraintHeight_max = 27;
        public static int ConstraintLayout_Layout_layout_constraintHeight_min = 28;
        public static int ConstraintLayout_Layout_layout_constraintHeight_percent = 29;
        public static int ConstraintLayout_Layout_layout_constraintHorizontal_bias = 30;
        public static int ConstraintLayout_Layout_layout_constraintHorizontal_chainStyle = 31;
        public static int ConstraintLayout_Layout_layout_constraintHorizontal_weight = 32;
        public static int ConstraintLayout_Layout_layout_constraintLeft_creator = 33;
        public static int ConstraintLayout_Layout_layout_constraintLeft_toLeftOf = 34;
        public static int ConstraintLayout_Layout_layout_constraintLeft_toRightOf = 35;
        public static int ConstraintLayout_Layout_layout_constraintRight_creator = 36;
        public static int ConstraintLayout_Layout_layout_constraintRight_toLeftOf = 37;
        public static int ConstraintLayout_Layout_layout_constraintRight_toRightOf = 38;
        public static int ConstraintLayout_Layout_layout_constraintStart_toEndOf = 39;
        public static int ConstraintLayout_Layout_layout_constraintStart_toStartOf = 40;
        public static int ConstraintLayout_Layout_layout_constraintTop_creator = 41;
        public static int ConstraintLayout_Layout_layout_constraintTop_toBottomOf = 42;
        public static int ConstraintLayout_Layout_layout_constraintTop_toTopOf = 43;
        public static int ConstraintLayout_Layout_layout_constraintVertical_bias = 44;
        public static int ConstraintLayout_Layout_layout_constraintVertical_chainStyle = 45;
        public static int ConstraintLayout_Layout_layout_constraintVertical_weight = 46;
        public static int ConstraintLayout_Layout_layout_constraintWidth_default = 47;
        public static int ConstraintLayout_Layout_layout_constraintWidth_max = 48;
        public static int ConstraintLayout_Layout_layout_constraintWidth_min = 49;
        public static int ConstraintLayout_Layout_layout_constraintWidth_percent = 50;
        public static int ConstraintLayout_Layout_layout_editor_absoluteX = 51;
        public static int ConstraintLayout_Layout_layout_editor_absoluteY = 52;
        public static int ConstraintLayout_Layout_layout_goneMarginBottom = 53;
        public static int ConstraintLayout_Layout_layout_goneMarginEnd = 54;
        public static int ConstraintLayout_Layout_layout_goneMarginLeft = 55;
        public static int ConstraintLayout_Layout_layout_goneMarginRight = 56;
        public static int ConstraintLayout_Layout_layout_goneMarginStart = 57;
        public static int ConstraintLayout_Layout_layout_goneMarginTop = 58;
        public static int ConstraintLayout_Layout_layout_optimizationLevel = 59;
        public static int ConstraintSet_android_alpha = 13;
        public static int ConstraintSet_android_elevation = 26;
        public static int ConstraintSet_android_id = 1;
        public static int ConstraintSet_android_layout_height = 4;
        public static int ConstraintSet_android_layout_marginBottom = 8;
        public static int ConstraintSet_android_layout_marginEnd = 24;
        public static int ConstraintSet_android_layout_marginLeft = 5;
        public static int ConstraintSet_android_layout_marginRight = 7;
        public static int ConstraintSet_android_layout_marginStart = 23;
        public static int ConstraintSet_android_layout_marginTop = 6;
        public static int ConstraintSet_android_layout_width = 3;
        public static int ConstraintSet_android_maxHeight = 10;
        public static int ConstraintSet_android_maxWidth = 9;
        public static int ConstraintSet_android_minHeight = 12;
        public static int ConstraintSet_android_minWidth = 11;
        public static int ConstraintSet_android_orientation = 0;
        public static int ConstraintSet_android_rotation = 20;
        public static int ConstraintSet_android_rotationX = 21;
        public static int ConstraintSet_android_rotationY = 22;
        public static int ConstraintSet_android_scaleX = 18;
        public static int ConstraintSet_android_scaleY = 19;
        public static int ConstraintSet_android_transformPivotX = 14;
        public static int ConstraintSet_android_transformPivotY = 15;
        public static int ConstraintSet_android_translationX = 16;
        public static int ConstraintSet_android_translationY = 17;
        public static int ConstraintSet_android_translationZ = 25;
        public static int ConstraintSet_android_visibility = 2;
        public static int ConstraintSet_barrierAllowsGoneWidgets = 27;
        public static int ConstraintSet_barrierDirection = 28;
        public static int ConstraintSet_chainUseRtl = 29;
        public static int ConstraintSet_constraint_referenced_ids = 30;
        public static int ConstraintSet_layout_constrainedHeight = 31;
        public static int ConstraintSet_layout_constrainedWidth = 32;
        public static int ConstraintSet_layout_constraintBaseline_creator = 33;
        public static int ConstraintSet_layout_constraintBaseline_toBaselineOf = 34;
        public static int ConstraintSet_layout_constraintBottom_creator = 35;
        public static int ConstraintSet_layout_constraintBottom_toBottomOf = 36;
        public static int ConstraintSet_layout_constraintBottom_toTopOf = 37;
        public static int ConstraintSet_layout_constraintCircle = 38;
        public static int ConstraintSet_layout_constraintCircleAngle = 39;
        public static int ConstraintSet_layout_constraintCircleRadius = 40;
        public static int ConstraintSet_layout_constraintDimensionRatio = 41;
        public static int ConstraintSet_layout_constraintEnd_toEndOf = 42;
        public static int ConstraintSet_layout_constraintEnd_toStartOf = 43;
        public static int ConstraintSet_layout_constraintGuide_begin = 44;
        public static int ConstraintSet_layout_constraintGuide_end = 45;
        public static int ConstraintSet_layout_constraintGuide_percent = 46;
        public static int ConstraintSet_layout_constraintHeight_default = 47;
        public static int ConstraintSet_layout_constraintHeight_max = 48;
        public static int ConstraintSet_layout_constraintHeight_min = 49;
        public static int ConstraintSet_layout_constraintHeight_percent = 50;
        public static int ConstraintSet_layout_constraintHorizontal_bias = 51;
        public static int ConstraintSet_layout_constraintHorizontal_chainStyle = 52;
        public static int ConstraintSet_layout_constraintHorizontal_weight = 53;
        public static int ConstraintSet_layout_constraintLeft_creator = 54;
        public static int ConstraintSet_layout_constraintLeft_toLeftOf = 55;
        public static int ConstraintSet_layout_constraintLeft_toRightOf = 56;
        public static int ConstraintSet_layout_constraintRight_creator = 57;
        public static int ConstraintSet_layout_constraintRight_toLeftOf = 58;
        public static int ConstraintSet_layout_constraintRight_toRightOf = 59;
        public static int ConstraintSet_layout_constraintStart_toEndOf = 60;
        public static int ConstraintSet_layout_constraintStart_toStartOf = 61;
        public static int ConstraintSet_layout_constraintTop_creator = 62;
        public static int ConstraintSet_layout_constraintTop_toBottomOf = 63;
        public static int ConstraintSet_layout_constraintTop_toTopOf = 64;
        public static int ConstraintSet_layout_constraintVertical_bias = 65;
        public static int ConstraintSet_layout_constraintVertical_chainStyle = 66;
        public static int ConstraintSet_layout_constraintVertical_weight = 67;
        public static int ConstraintSet_layout_constraintWidth_default = 68;
        public static int ConstraintSet_layout_constraintWidth_max = 69;
        public static int ConstraintSet_layout_constraintWidth_min = 70;
        public static int ConstraintSet_layout_constraintWidth_percent = 71;
        public static int ConstraintSet_layout_editor_absoluteX = 72;
        public static int ConstraintSet_layout_editor_absoluteY = 73;
        public static int ConstraintSet_layout_goneMarginBottom = 74;
        public static int ConstraintSet_layout_goneMarginEnd = 75;
        public static int ConstraintSet_layout_goneMarginLeft = 76;
        public static int ConstraintSet_layout_goneMarginRight = 77;
        public static int ConstraintSet_layout_goneMarginStart = 78;
        public static int ConstraintSet_layout_goneMarginTop = 79;
        public static int LinearConstraintLayout_android_orientation = 0;
        public static int[] ConstraintLayout_Layout;
        public static int[] ConstraintSet;
        public static int[] LinearConstraintLayout;
        public static int keyboard_copy = 0;
        public static int keyboard_randomkeys = 1;
        public static int keyboard_xml = 2;
        public static int[] keyboard;

        static {
            int[] layoutAttrs = new int[60];
            layoutAttrs[0] = 16842948;
            layoutAttrs[1] = 16843039;
            layoutAttrs[2] = 16843040;
            layoutAttrs[3] = 16843071;
            layoutAttrs[4] = 16843072;
            layoutAttrs[5] = 2130968664;
            layoutAttrs[6] = 2130968665;
            layoutAttrs[7] = 2130968722;
            layoutAttrs[8] = 2130968795;
            layoutAttrs[9] = 2130968796;
            layoutAttrs[10] = 2130969059;
            layoutAttrs[11] = 2130969060;
            layoutAttrs[12] = 2130969061;
            layoutAttrs[13] = 2130969062;
            layoutAttrs[14] = 2130969063;
            layoutAttrs[15] = 2130969064;
            layoutAttrs[16] = 2130969065;
            layoutAttrs[17] = 2130969066;
            layoutAttrs[18] = 2130969067;
            layoutAttrs[19] = 2130969068;
            layoutAttrs[20] = 2130969069;
            layoutAttrs[21] = 2130969070;
            layoutAttrs[22] = 2130969071;
            layoutAttrs[23] = 2130969072;
            layoutAttrs[24] = 2130969073;
            layoutAttrs[25] = 2130969074;
            layoutAttrs[26] = 2130969075;
            layoutAttrs[27] = 2130969076;
            layoutAttrs[28] = 2130969077;
            layoutAttrs[29] = 2130969078;
            layoutAttrs[30] = 2130969079;
            layoutAttrs[31] = 2130969080;
            layoutAttrs[32] = 2130969081;
            layoutAttrs[33] = 2130969082;
            layoutAttrs[34] = 2130969083;
            layoutAttrs[35] = 2130969084;
            layoutAttrs[36] = 2130969085;
            layoutAttrs[37] = 2130969086;
            layoutAttrs[38] = 2130969087;
            layoutAttrs[39] = 2130969088;
            layoutAttrs[40] = 2130969089;
            layoutAttrs[41] = 2130969090;
            layoutAttrs[42] = 2130969091;
            layoutAttrs[43] = 2130969092;
            layoutAttrs[44] = 2130969093;
            layoutAttrs[45] = 2130969094;
            layoutAttrs[46] = 2130969095;
            layoutAttrs[47] = 2130969096;
            layoutAttrs[48] = 2130969097;
            layoutAttrs[49] = 2130969098;
            layoutAttrs[50] = 2130969099;
            layoutAttrs[51] = 2130969101;
            layoutAttrs[52] = 2130969102;
            layoutAttrs[53] = 2130969103;
            layoutAttrs[54] = 2130969104;
            layoutAttrs[55] = 2130969105;
            layoutAttrs[56] = 2130969106;
            layoutAttrs[57] = 2130969107;
            layoutAttrs[58] = 2130969108;
            layoutAttrs[59] = 2130969111;
            ConstraintLayout_Layout = layoutAttrs;
            ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968664, 2130968665, 2130968722, 2130968796, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108};
            LinearConstraintLayout = new int[]{16842948};
            keyboard = new int[]{2130968814, 2130969262, 2130969582};
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static int number = 2131951624;
        public static int number_decimal = 2131951625;
        public static int qwerty = 2131951627;
        public static int qwerty_letter = 2131951628;
        public static int qwerty_number = 2131951629;
        public static int qwerty_symbol = 2131951630;

        private xml() {
        }
    }
}
