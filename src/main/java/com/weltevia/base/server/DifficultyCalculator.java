/*
 * Maps a measured value to the index of the first par it does not exceed.
 */
package com.weltevia.base.server;

public class DifficultyCalculator {
	public static int previousIndex = -1;

	/**
	 * With pars {60,120,180} and stat 125.4, the rounded value 125 exceeds 60 and 120, so i=2. If
	 * previousIndex is 1, diff=|125.4-120|/120*100=4.5, which is within 10%, so the result stays
	 * 1. A value above every par returns pars.length.
	 */
	public int findDifficulty(double stat, int[] pars) {
		int duration = (int) Math.round(stat);
		for (int i = 0; i < pars.length; i++) {
			if (duration > pars[i]) {
				continue;
			} else {
				if (previousIndex!=-1 && i!=previousIndex) {
					if ((Math.abs(i-previousIndex) == 1)) {
						double diff = Math.abs(stat - pars[previousIndex])/(double)Math.min(stat, pars[previousIndex])*100.0;
						if (diff <= 10) {
							System.out.printf("Override difficulty %d to %d, since difference is only %g%% (%g, ParTime %d)\n", i, previousIndex, diff, stat, pars[previousIndex]);
							i = previousIndex;
						}
					}
				} 
				return i;
			}
		}
		return pars.length;
	}
}
