// Stand-in for the maker's app-wall SDK, which can't be had: its configuration builder.
package com.prisario.appwall;

public class i {
    public i b() {
        return this;
    }

    public i h() {
        return this;
    }
}
