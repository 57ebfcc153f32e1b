package com.weltevia.game.storage;

public class DifficultyCalculator {
	/**
	 * Index chosen last time; -1 turns the override off. When set, it must be below the table
	 * length.
	 */
	public static int previousIndex = -1;

	/**
	 * Returns the first index whose par time is at least the rounded time, or the table length
	 * when slower than all. Table {60, 90, 120} and time 95 give 2, but with previousIndex 1 the
	 * gap is 5/90 = 5.6%, which is within 10%, so 1 is returned.
	 */
	public int pickDifficulty(double completionTime, int[] parTimeTable) {
		int time = (int)Math.round(completionTime);
		int i;

		for (i = 0; i < parTimeTable.length; i++) {
			if (time > parTimeTable[i]) {
				continue;
			}

			if ((previousIndex!=-1) && (i!=previousIndex) && (Math.abs(i-previousIndex)==1)) {
				// Let's see if the difference is small enough to
				// override our decision (at least when comparing,
				// say, 4 vs 5, or 2 vs 3)
				double diff = Math.abs(completionTime-parTimeTable[previousIndex]) / Math.min(completionTime,parTimeTable[previousIndex]) * 100.0;
				if (diff<=10.0) {
					System.out.printf("Override difficulty %d to %d, since difference is only %g%% (%g, ParTime %d)\n", i, previousIndex, diff, completionTime, parTimeTable[previousIndex]);
					return previousIndex;
				}
			}
			return i;
		}

		return parTimeTable.length;

	}
}
