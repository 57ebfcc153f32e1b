package com.weltevia.util;

public class DoubleUtils
{
	/**
	 * Checks if the two doubles are almost equal (within 10) according to ulps
	 */
	public static boolean almostEqual(double a, double b)
	{
		return almostEqual(a, b, 10);
	}
	
	public static boolean almostEqual(double a, double b, int ulps)
	{
		long u1 = Double.doubleToLongBits(a);
		long u2 = Double.doubleToLongBits(b);

		u1 = (u1 < 0) ? (0x8000000000000000L - u1) : u1;
		u2 = (u2 < 0) ? (0x8000000000000000L - u2) : u2;
		long max = Math.abs(u1 - u2);

		return max >= 0 && max <= ulps && !Double.isNaN(a) && !Double.isNaN(b);
	}
}
