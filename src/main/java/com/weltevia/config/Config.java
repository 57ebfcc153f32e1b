/*
 * Three public static mutable settings: two flags defaulting to false and an integer level
 * defaulting to 1.
 */
package com.weltevia.config;

public class Config { 

	public static boolean debugEnabled = false;
	public static boolean testMode = false;
	public static int level = 1;

}
