package com.ralteria.android;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int icome_gv_horspace = 2131165186;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837971;
    }

    public static final class layout {
        public static final int activity_main = 2130903074;
    }

    public static final class string {
        public static final int crash_dialog_comment_prompt = 2131034121;
        public static final int crash_dialog_ok_toast = 2131034122;
        public static final int crash_dialog_text = 2131034120;
        public static final int crash_dialog_title = 2131034119;
        public static final int crash_toast_text = 2131034118;
        public static final int fw_app_error = 2131034114;
        public static final int fw_app_name = 2131034113;
        public static final int fw_data_loading_done = 2131034116;
        public static final int fw_no_data = 2131034117;
        public static final int fw_return_data_error = 2131034115;
    }

    public static final class style {
        public static final int RalteriaAppBaseTheme = 2131099650;
        public static final int RalteriaTheme = 2131099651;
        public static final int RalteriaTheme_Dialog = 2131099652;
        public static final int RalteriaTheme_Dialog_Loading = 2131099653;
    }
}
