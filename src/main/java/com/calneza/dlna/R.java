package com.calneza.dlna;

public final class R {
    public static final class string {
        public static final int app_name = 2131623972;
        public static final int song_list_my_like_best = 2131624095;
    }
}
