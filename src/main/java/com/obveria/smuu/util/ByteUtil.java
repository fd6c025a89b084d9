/*
 * An empty utility class with no members.
 */
package com.obveria.smuu.util;

public class ByteUtil {
}
