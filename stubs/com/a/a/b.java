// Stand-in for an unnamed outside library that MyApplication starts first; it does nothing here.
package com.a.a;

public class b {
    public static void a() {
    }
}
