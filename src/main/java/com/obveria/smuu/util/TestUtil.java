/*
 * Holds two static boolean flags, false until some code sets them.
 */
package com.obveria.smuu.util;

public class TestUtil {


    public static boolean cartoon;
    public static boolean agree_flag;
}
