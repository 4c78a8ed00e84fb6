package com.welrator.eternal.resources;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int facebook_app_id=2131492949;
    }
    public static final class drawable {
        private drawable() {}
        public static final int push_icon=2131099830;
    }
    public static final class color {
        private color() {}
        public static final int colorPush=2130968627;
    }
}
