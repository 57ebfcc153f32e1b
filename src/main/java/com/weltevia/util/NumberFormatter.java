package com.weltevia.util;

public class NumberFormatter {

	/**
	 * Pads the given int with leading 0's up to digits
	 * @param number - The int to pad
	 * @param digits - The number of digits to pad the input to
	 * @return Returns the number as a string with leading 0's up to digits
	 */
	public static String zeroPad(int number, int digits)
	{
		StringBuilder sb = new StringBuilder();
		
		int max = (int)Math.pow(10, digits);
		
		int num = (number == 0 ? 1 : number) * 10;
		while (num < max)
		{
			sb.append('0');
			num = num * 10;
		}
		
		sb.append(number);
		
		return sb.toString();
	}
}
