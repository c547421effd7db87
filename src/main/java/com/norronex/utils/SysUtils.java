/*
 * Declares an empty utility class with no fields or methods.
 */
package com.norronex.utils;

public class SysUtils {

}
