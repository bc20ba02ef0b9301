package com.miui.SpnConfig;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int buttonAirplaneOff=0x7f040004;
        public static final int buttonAirplaneOn=0x7f040003;
        public static final int buttonSave=0x7f040002;
        public static final int editText1=0x7f040001;
        public static final int helloText=0x7f040000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int airplane_off=0x7f050005;
        public static final int airplane_on=0x7f050004;
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int no_sim_service=0x7f050002;
        public static final int save=0x7f050003;
    }
}
