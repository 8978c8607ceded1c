// Stand-in for the maker's ad SDK, which can't be had: set up with its configuration, shows no ads.
package com.prisario.a;

import android.content.Context;

public class b {
    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    public void a(Context context, a_2 config) {
    }
}
