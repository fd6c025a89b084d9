/*
 * Declares an empty utility class with no members or behavior.
 */
package com.obveria.smuu.util;

public class PermissionsUtil {
}
