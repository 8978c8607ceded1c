// Stand-in for the maker's ad SDK, which can't be had: its configuration builder.
package com.prisario.a;

public class a_2 {
    public a_2 b() { return this; }
    public a_2 l() { return this; }
    public a_2 n() { return this; }
    public a_2 p() { return this; }
    public a_2 t() { return this; }
    public a_2 v() { return this; }
    public a_2 r() { return this; }
    public a_2 f() { return this; }
    public a_2 y() { return this; }
}
