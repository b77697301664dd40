/*
 * Holds the base host address as a shared constant.
 */
package com.rennenia.applib.a4u;

public final class A4UCommons {

    public static final String HOST_LINK = "http://a.ads-host.example";
}
