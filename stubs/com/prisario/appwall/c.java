// Stand-in for the maker's app-wall SDK, which can't be had. There is no ad server here, so a
// request is answered with no image (null).
package com.prisario.appwall;

import android.content.Context;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public void a(Context context, i config) {
    }

    public void b(AppWallCallback callback) {
        callback.onResult(null);
    }
}
