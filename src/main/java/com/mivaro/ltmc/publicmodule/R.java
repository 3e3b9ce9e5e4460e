package com.mivaro.ltmc.publicmodule;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int ll_count = 0x7f090421;
        public static final int tv_all_count = 0x7f09070b;
        public static final int tv_left_count = 0x7f090863;
        public static final int et_input_text = 0x7f090291;
        public static final int tv_split = 0x7f09091d;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_counting_edittext = 0x7f0c0196;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] CountingEditText = {0x7f0400dd, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04020b};
        public static final int CountingEditText_input_hint = 1;
        public static final int CountingEditText_counting_text_color = 0;
        public static final int CountingEditText_input_text_color = 3;
        public static final int CountingEditText_max_input_count = 5;
        public static final int CountingEditText_input_text = 2;
        public static final int CountingEditText_input_text_hint_color = 4;

        private styleable() {
        }
    }

    public static final class attr {
        public static final int input_hint = 0x7f04018a;
        public static final int input_text_hint_color = 0x7f04018d;
        public static final int counting_text_color = 0x7f0400dd;
        public static final int max_input_count = 0x7f04020b;
        public static final int input_text = 0x7f04018b;
        public static final int input_text_color = 0x7f04018c;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int selector_button_solid = 0x7f080291;
        public static final int selector_button_hollow = 0x7f08028f;

        private drawable() {
        }
    }

    /**
     * 字符串
     */
    public static final class string {
        public static final int app_name = 0x7f100054;

        private string() {
        }
    }
}
