// Stand-in for the maker's app-wall SDK, which can't be had: the callback it answers through.
package com.prisario.appwall;

public interface AppWallCallback {
    void onResult(String imageUrl);
}
