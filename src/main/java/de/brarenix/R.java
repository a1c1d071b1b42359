package de.brarenix;

/**
 * Wrapper class for the Android resources. Each resource type has its own subclass. This class
 * cannot be subclassed.
 */
public final class R {

    /**
     * Resource type for the attr XML elements.
     */
    public static final class attr {

    }

    /**
     * Resource type for drawables.
     */
    public static final class drawable {
        public static final int empty /*0x7f020000*/ = 0x7f020000;

        public static final int icon /*0x7f020001*/ = 0x7f020001;

    }

    /**
     * Resource type for the id XML elements.
     */
    public static final class id {
        public static final int ButtonBack /*0x7f060001*/ = 0x7f060001;

        public static final int Category /*0x7f060004*/ = 0x7f060004;

        public static final int Elements /*0x7f060003*/ = 0x7f060003;

        public static final int FaceStage /*0x7f060002*/ = 0x7f060002;

        public static final int about /*0x7f06000c*/ = 0x7f06000c;

        public static final int check_license_button /*0x7f060006*/ = 0x7f060006;

        public static final int clear /*0x7f06000b*/ = 0x7f06000b;

        public static final int delete /*0x7f060009*/ = 0x7f060009;

        public static final int export /*0x7f06000a*/ = 0x7f06000a;

        public static final int open /*0x7f060008*/ = 0x7f060008;

        public static final int save /*0x7f060007*/ = 0x7f060007;

        public static final int status_text /*0x7f060005*/ = 0x7f060005;

        public static final int textView1 /*0x7f060000*/ = 0x7f060000;

    }

    /**
     * Resource type for layouts.
     */
    public static final class layout {
        public static final int about /*0x7f030000*/ = 0x7f030000;

        public static final int main /*0x7f030001*/ = 0x7f030001;

        public static final int main_lvl /*0x7f030002*/ = 0x7f030002;

    }

    /**
     * Resource type for menus.
     */
    public static final class menu {
        public static final int game_menu /*0x7f050000*/ = 0x7f050000;

    }

    /**
     * Resource type for strings.
     */
    public static final class string {
        public static final int about /*0x7f040006*/ = 0x7f040006;

        public static final int allow /*0x7f04000b*/ = 0x7f04000b;

        public static final int app_name /*0x7f040000*/ = 0x7f040000;

        public static final int application_error /*0x7f04000c*/ = 0x7f04000c;

        public static final int buy_button /*0x7f04000f*/ = 0x7f04000f;

        public static final int check_license /*0x7f040008*/ = 0x7f040008;

        public static final int checking_license /*0x7f040009*/ = 0x7f040009;

        public static final int clear /*0x7f040005*/ = 0x7f040005;

        public static final int delete /*0x7f040003*/ = 0x7f040003;

        public static final int dont_allow /*0x7f04000a*/ = 0x7f04000a;

        public static final int export /*0x7f040004*/ = 0x7f040004;

        public static final int internet /*0x7f040007*/ = 0x7f040007;

        public static final int open /*0x7f040002*/ = 0x7f040002;

        public static final int quit_button /*0x7f040010*/ = 0x7f040010;

        public static final int save /*0x7f040001*/ = 0x7f040001;

        public static final int unlicensed_dialog_body /*0x7f04000e*/ = 0x7f04000e;

        public static final int unlicensed_dialog_title /*0x7f04000d*/ = 0x7f04000d;

    }

}
