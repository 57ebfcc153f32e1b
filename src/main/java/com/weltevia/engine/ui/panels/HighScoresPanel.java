/*
 * Shows the best entries of one level's Leaderboard from SlotPool as stacked text rows, each with
 * rank, duration and date. setLevel rebuilds the rows and then reapplies the widget's current size
 * and position, so the new rows take the same geometry that later setSize and setPosition calls
 * give them.
 */
package com.weltevia.engine.ui.panels;

import com.weltevia.game.core.Leaderboard;
import com.weltevia.game.core.ScoreEntry;
import com.weltevia.game.core.SlotPool;
import com.weltevia.game.core.TimeFormat;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.Widget;

/**
 * The best times of one level, best first: rank, time and the day it was made.
 */
public class HighScoresPanel extends Widget {
	private TextLabel[] rows = new TextLabel[0];

	public HighScoresPanel(SettingsScreen parent, int level) {
		super(parent);
		setLevel(level);
	}

	public void setLevel(int level) {
		Leaderboard scores = SlotPool.getInstance().getSlot(level);
		// getEntryCount counts only the filled slots before the first null, so a table with three
		// scores gets three rows.
		rows = new TextLabel[scores.getEntryCount()];
		for (int i = 0; i < rows.length; i++) {
			ScoreEntry entry = scores.getEntry(i);
			// For example, rank 1 with 75 seconds gives "1.  1:15   " and then the date; the date
			// is stored in seconds, and multiplying by a long avoids int overflow.
			rows[i] = new TextLabel(this, (i + 1) + ".  " + TimeFormat.formatDuration(entry.score) + "   "
					+ TimeFormat.formatDate(entry.date * 1000L));
		}
		setSize(width, height);
		setPosition(left, top);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		for (TextLabel row : rows)
			row.setSize(width, height / Leaderboard.defaultSize);
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		for (int i = 0; i < rows.length; i++)
			rows[i].setPosition(left, top + i * rows[i].getHeight());
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		for (TextLabel row : rows)
			row.paint(painter);
	}
}
