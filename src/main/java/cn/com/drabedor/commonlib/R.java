package cn.com.drabedor.commonlib;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int common_warn_dialog_bg = 2131230938;
        public static int common_warn_dialog_btn_bg = 2131230939;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_group = 2131296473;
        public static int btn_left = 2131296474;
        public static int btn_ok = 2131296479;
        public static int btn_right = 2131296482;
        public static int tv_warn_msg = 2131297671;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_common_tip_pop = 2131493105;

        private layout() {
        }
    }

    public static final class string {
        public static int net_un_work = 2131755951;

        private string() {
        }
    }
}
