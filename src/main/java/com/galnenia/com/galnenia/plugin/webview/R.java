package com.galnenia.com.galnenia.plugin.webview;

public final class R {
    
    private R() {
    }
    
    public static final class string {
        public static final int app_name = 2131492894;
        private string() {}
    }
    
    public static final class layout {
        public static final int web_view_plugin_layout = 2131361867;
        private layout() {}
    }
    
    public static final class id {
        public static final int all = 2131165247;
        public static final int closebutton = 2131165279;
        public static final int fullscreenwebview = 2131165316;
        public static final int none = 2131165348;
        public static final int webviewLayout = 2131165455;
        private id() {}
    }
    
    public static final class drawable {
        public static final int close = 2131099762;
        private drawable() {}
    }
}
