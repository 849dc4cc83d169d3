package com.renvelor.setup;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int rotate=0x7f040001;
        public static final int scale=0x7f040002;
    }
    public static final class array {
        public static final int language=0x7f070000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_dir_next_dark=0x7f020000;
        public static final int btn_dir_next_focused_holo_dark=0x7f020001;
        public static final int btn_dir_next_normal_holo_dark=0x7f020002;
        public static final int btn_dir_next_pressed_holo_dark=0x7f020003;
        public static final int btn_dir_prev_dark=0x7f020004;
        public static final int btn_dir_prev_focused_holo_dark=0x7f020005;
        public static final int btn_dir_prev_normal_holo_dark=0x7f020006;
        public static final int btn_dir_prev_pressed_holo_dark=0x7f020007;
        public static final int hd_wall_3991=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int logo_google_play_store_badge=0x7f02000a;
        public static final int mouicontrol=0x7f02000b;
        public static final int q_fade=0x7f02000c;
        public static final int slct_color=0x7f02000d;
    }
    public static final class id {
        public static final int bDefault=0x7f080000;
        public static final int bMOUI=0x7f080001;
        public static final int bxbmc=0x7f080002;
        public static final int btOKMC=0x7f080004;
        public static final int buttonNext=0x7f08000a;
        public static final int comboBox2=0x7f080009;
        public static final int ic_list_item_title=0x7f08000c;
        public static final int imageView1=0x7f080005;
        public static final int imageView2=0x7f080006;
        public static final int qFade=0x7f08000b;
        public static final int setup_start_rl=0x7f080007;
        public static final int textView1=0x7f080003;
        public static final int textView2=0x7f080008;
    }
    public static final class layout {
        public static final int activity_launcher=0x7f030000;
        public static final int activity_mouicontrol=0x7f030001;
        public static final int activity_setup=0x7f030002;
        public static final int ic_list_item=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int auth=0x7f060007;
        public static final int auth_msg=0x7f060008;
        public static final int back=0x7f060004;
        public static final int connected=0x7f060009;
        public static final int next=0x7f060003;
        public static final int refresh=0x7f06000b;
        public static final int select_launcher=0x7f060006;
        public static final int select_wifi=0x7f060005;
        public static final int unconnected=0x7f06000a;
        public static final int welcome=0x7f060001;
        public static final int welcome_desc=0x7f060002;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
