package com.weltevia.engine.ui.panels;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameResult;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.SavedGamesPage;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Widget;

/**
 * Lists one page of saved games, one row each, and loads the game whose row is picked. The top
 * level page holds the games outside packs; a pack's page names its games by their level in the
 * pack. The row of the game being played is highlighted.
 */
public class DetailsController extends Widget implements ItemListener {
	private DetailsPanel panel;
	private ProgressSink navigator;
	private GameScreen game;
	private GameResult[] games = new GameResult[0];
	private Cell[] rows = new Cell[0];
	private boolean topLevel;

	public DetailsController(DetailsPanel panel, ProgressSink navigator, GameScreen game) {
		super(panel);
		this.panel = panel;
		this.navigator = navigator;
		this.game = game;
	}

	public void setShowBack(boolean showBack) {
		panel.setBackButtonVisible(showBack);
	}

	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	/**
	 * A page whose games could not be read shows no rows.
	 */
	public void showPage(SavedGamesPage page, GameSession current) {
		games = page != null && page.data != null ? page.data : new GameResult[0];
		rows = new Cell[games.length];
		for (int i = 0; i < games.length; i++) {
			String label = topLevel ? "#" + games[i].composedCount
					: Platform.adapter.getStringById(DictionaryIds.LEVEL) + " " + games[i].gameNum;
			rows[i] = new Cell(this, label, this);
			rows[i].setHighlighted(current != null && current.getKind() == games[i].composedCount);
		}
		setSize(width, height);
		setPosition(left, top);
	}

	public void removePage(SavedGamesPage page, GameSession current) {
		showPage(page, current);
	}

	@Override
	public void onItemSelected(ClickableWidget row) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == row) {
				navigator.putCountEntry(AppRegistry.getCurrentApp().appCode, null, games[i].composedCount, games[i].seriesId);
				MainControllerHolder.mainController.setScreen(game);
			}
		}
	}

	/**
	 * Rows are one large text size high, at most a tenth of the height each.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		int rowHeight = Math.min(height / 10, Platform.adapter.getScreenInfo().getLargeTextSize() * 2);
		for (Cell row : rows)
			row.setSize(width, rowHeight);
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		int y = top;
		for (Cell row : rows) {
			row.setPosition(left, y);
			y += row.getHeight();
		}
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		for (Cell row : rows)
			row.paint(painter);
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		for (Cell row : rows)
			row.onTouch(gesture);
	}
}
