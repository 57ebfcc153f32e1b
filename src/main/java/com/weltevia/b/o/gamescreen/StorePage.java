/*
 * Base store screen showing a grid of packs. Tapping a cell either selects it and opens one of two
 * dropdown bars or, for an already selected cell, opens details, starts a download or sends a
 * launch request. Downloads run through the app's ProgressSink with a PackDownloadListener, and
 * the number passed to startDownload picks the follow-up run at completion. Subclasses set
 * container, packs and coinLabel, call buildBars before sizing or tapping, and implement
 * onPackSelected.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameListener;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.game.core.ProgressTracker;
import com.weltevia.game.core.SessionEvent;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.game.screen.ChildScreen;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.ui.widget.DropDown;

public abstract class StorePage extends ChildScreen implements Ledger.ChangeListener,
		ProgressTracker.ProgressListener, SessionManager.SessionListener, ThumbnailGrid.GridListener {
	protected LayoutPanel container;

	protected ThumbnailGrid packs;

	protected DropdownPanel purchaseBar;
	protected DropdownPanel packBar;

	protected DropDown coinLabel;

	/**
	 * Row and index of the last tapped cell; confirmPurchase and the bar listeners act on them,
	 * and each download listener copies them when it is created.
	 */
	private ThumbnailGrid.Row itemSource;
	private int selectedIndex;

	/**
	 * Download and launch requests go through the app object, read once when the page is built.
	 */
	private ProgressSink downloader = MainControllerHolder.mainController.getApp();

	/**
	 * Item indexes in purchaseBar, which has three items.
	 */
	protected static int ACTION_CANCEL = 0;
	protected static int ACTION_CONFIRM = 1;
	protected static int ACTION_BUY = 2;

	/**
	 * Item indexes in packBar, which has five items.
	 */
	protected static int BTN_REGISTER = 0;
	protected static int BTN_DETAILS = 1;
	protected static int BTN_SHOP = 2;
	protected static int BTN_BACK = 3;
	protected static int BTN_DOWNLOAD = 4;

	private GameScreen host;

	public StorePage(GameScreen host) {
		super("StorePage", null);

		this.host = host;
	}
	
	protected void refreshCoins() {
		coinLabel.setSelectedText(Integer.toString(Ledger.getInstance()
				.getBalance()));
	}

	protected void buildBars() {
		purchaseBar = new DropdownPanel(this, 3, true, false, new TopButtonListener());

		purchaseBar.setItemStyle(ACTION_BUY,
				Constants.DictionaryIds.ACTION_LABEL);

		// Cancel is checked unless the dark theme is on; in the dark theme Details is also
		// unchecked.
		purchaseBar.setItemChecked(ACTION_CANCEL, !AppRegistry.darkTheme);

		packBar = new DropdownPanel(this, 5, true, false, new BottomButtonListener());
		if (AppRegistry.darkTheme)
			packBar.setItemChecked(BTN_DETAILS, false);

		packBar.setItemStyle(BTN_BACK, Constants.DictionaryIds.BACK_LABEL);

		packBar.setItemStyle(BTN_DOWNLOAD,
				Constants.DictionaryIds.ACTION_LABEL);

		// Needs packBar, so it runs after both bars exist.
		updateStatusText();
	}

	protected void updateStatusText() {
		StringBuilder title = new StringBuilder();
		
		// Owned or not-owned text comes from the current app's paid flag; unpaid apps on tablets
		// in the light theme also get the hint after ". ".
		int id = AppRegistry.getCurrentApp().paid ? Constants.DictionaryIds.STATUS_OWNED
				: Constants.DictionaryIds.STATUS_NOT_OWNED;
		
		title.append(Platform.adapter.getStringById(id));		

		if (Platform.adapter.getScreenInfo().isTablet() && !AppRegistry.darkTheme &&
				!AppRegistry.getCurrentApp().paid) {
			title.append(". ");
			title.append(Platform.adapter.getStringById(Constants.DictionaryIds.STATUS_HINT));
		}
		
		packBar.setLabel(title.toString());
	}

	@Override
	public void onBalanceChanged(int newBalance, boolean increment) {
		// The coin label refreshes only while this screen is showing; setSize refreshes it at the
		// next layout.
		if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			refreshCoins();
			MainControllerHolder.mainController.requestRedraw();
		}
	}

	@Override
	public void onSessionEvent(SessionEvent event) {
	}

	@Override
	public void onProgressChanged(int newProgress) {
	}

	@Override
	public void onResume() {
		if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			// Resume regroups and rebuilds the rows, while pause only rebuilds them; both act only
			// while this screen is current.
			packs.regroupItems();
			packs.rebuildRows();
			MainControllerHolder.mainController.requestRedraw();
		}
	}

	@Override
	public void onPause() {
		if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			packs.rebuildRows();
			MainControllerHolder.mainController.requestRedraw();
		}
	}

	@Override
	public void paint(Painter p) {
		super.paint(p);

		container.paint(p);
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		container.onTouch(gesture);
	}

	@Override
	public void setSize(int pWidth, int pHeight) {
		super.setSize(pWidth, pHeight);

		refreshCoins();
		
		container.setSize(pWidth, pHeight);
	}

	@Override
	public void setPosition(int pLeft, int pTop) {
		super.setPosition(pLeft, pTop);

		container.setPosition(pLeft, pTop);
	}

	@Override
	public void onCellTapped(ThumbnailGrid.Row source, int index) {
		LevelResult pack = source.getItems().get(index);

		// A tap on the selected pack acts on it, while a tap on any other pack selects it and
		// opens a bar.
		if (packs.isItemSelected(pack)) {
			if (pack.isOwned()) {
				// Owned packs with several games open details. A single-game pack is either
				// refused as completed for the UI language or passed to the app's putCountEntry
				// with its checksum, as launchPack does.
				if (pack.getNumGames() > 1) {
					host.showDetails(false, pack.getChecksum(), this);
				} else {
					if (pack.isCompleted(AppRegistry.uiLanguageCode))
						MainControllerHolder.mainController
								.showMessageResource(Constants.DictionaryIds.MSG_LOCKED);
					else {
						downloader.putCountEntry(AppRegistry.getCurrentApp().appCode, null, pack.getChecksum(), pack.getChecksum());
					}
				}
			} else {
				// The selection is stored before startDownload so the download listener captures
				// this row and index; appId 31 queues follow-up 5 (launch if still current), and
				// others queue 4 (prompt).
				itemSource = source;
				selectedIndex = index;

				startDownload(pack, AppRegistry.getCurrentApp().appId == 31 ? 5 : 4);
			}
		} else {
			itemSource = source;
			selectedIndex = index;

			// Hidden packs get no bar. If the price exceeds the coin balance, the pack bar opens,
			// with Download checked for unowned packs in an unpaid app; otherwise the subclass
			// prepares the purchase bar, which then opens.
			if (!isHidden(pack)) {
				packBar.setItemText(BTN_REGISTER,
						GameScreen.getNewGameTitle());
				packBar.setItemText(BTN_DETAILS,
						GameScreen.getResumeTitle());
				packBar.setItemText(BTN_SHOP,
						GameScreen.getScoreText());
				if (pack.getPrice() > Ledger.getInstance().getBalance()) {
					if (!AppRegistry.getCurrentApp().paid)
						packBar.setItemChecked(BTN_DOWNLOAD, !pack.isOwned());
					MainControllerHolder.mainController.showOverlay(packBar);
				} else {
					onPackSelected(pack);
					MainControllerHolder.mainController.showOverlay(purchaseBar);
				}
			}
		}
	}

	@Override
	public void onDataChanged() {
	}

	/**
	 * Acts on the stored selection; an unowned pack downloads first with follow-up 3 or 2, which
	 * finishPack later receives as confirm true or false.
	 */
	public void confirmPurchase(boolean confirm) {
		ThumbnailGrid.Row group = itemSource;
		LevelResult pack = group.getItems().get(selectedIndex);

		if (pack.isOwned()) {
			finishPack(pack, confirm);
		} else {
			startDownload(pack, confirm ? 3 : 2);
		}
	}

	protected void finishPack(LevelResult pack, boolean doView) {
		// Records the result, updates the selection and refreshes the cell and coins before
		// choosing how to launch; a single-game pack launches only if this screen is still
		// current.
		ProgressTracker.getInstance().record(pack, doView);
		packs.setItemSelected(pack, doView);
		itemSource.refreshCell(selectedIndex);

		refreshCoins();

		if (pack.getNumGames() > 1) {
			promptLaunch(pack);
		} else if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			launchPack(pack);
		}
	}

	private void launchPack(LevelResult pack) {
		int id = pack.getChecksum();

		MainControllerHolder.mainController.getApp().putCountEntry(AppRegistry.getCurrentApp().appCode,
				null, id, id);
		// The launched pack's game is played where the store was opened from.
		goBack();
	}

	private void promptLaunch(final LevelResult pack) {
		MainControllerHolder.mainController.showDialogResource(Constants.DictionaryIds.PROMPT_LAUNCH,
				new DecisionListener() {
					@Override
					public void onDecision(Answer result) {
						if (result == Answer.YES)
							launchPack(pack);
					}
				});
	}

	public void startDownload(LevelResult item, int action) {
		// The action is stored on the item through setStatus, and PackDownloadListener runs
		// follow-ups 2 to 5 at 100%; 1, used by both buy buttons, only marks the pack downloaded.
		item.setDownloading(true);
		item.setStatus(action);
		downloader.putItemEntry(AppRegistry.getCurrentApp().appCode, null, item.getChecksum(),
				new PackDownloadListener(item));

		MainControllerHolder.mainController.requestRedraw();
	}

	protected abstract void onPackSelected(LevelResult pack);

	protected class TopButtonListener implements DropdownPanel.Listener {
		@Override
		public void onItemSelected(int index) {
			// Cancel and Confirm finish or download the selected pack, and Buy downloads it with
			// action 1.
			if (index == ACTION_CANCEL)
				confirmPurchase(false);
			else if (index == ACTION_CONFIRM)
				confirmPurchase(true);
			else if (index == ACTION_BUY) {
				LevelResult pack = itemSource.getItems().get(selectedIndex);

				startDownload(pack, 1);
			}
		}
	}

	protected class BottomButtonListener implements DropdownPanel.Listener {
		@Override
		public void onItemSelected(int index) {
			// BTN_BACK leaves this screen and then has the host update its end menu; BTN_SHOP
			// calls host.onBack.
			if (index == BTN_REGISTER) {
				Ledger.getInstance().registerHistory((Screen) StorePage.this);
			} else if (index == BTN_DETAILS) {
				host.onShopRequested(StorePage.this);
			} else if (index == BTN_BACK) {
				StorePage.this.goBack();
				host.updateEndMenu();
			} else if (index == BTN_SHOP) {
				host.onBack();
			} else if (index == BTN_DOWNLOAD) {
				LevelResult pack = itemSource.getItems().get(selectedIndex);

				startDownload(pack, 1);
			}
		}
	}

	private class PackDownloadListener implements GameListener {
		LevelResult pack;
		/**
		 * Captured at construction, so later taps that change the selection don't redirect this
		 * download's cell refresh.
		 */
		private final ThumbnailGrid.Row row = itemSource;
		private final int index = selectedIndex;

		public PackDownloadListener(LevelResult pack) {
			this.pack = pack;
		}

		@Override
		public void onProgress(int progress) {
			System.out.println("Pack: " + pack.getChecksum() + " downloaded "
					+ progress + "%");

			// Percent to fraction, e.g. 40 becomes 0.4.
			pack.setProgress(progress / 100d);

			if (progress == 100) {
				pack.setDownloading(false);
				pack.setDownloaded(true);
				pack.setProgress(0);

				// run the action that was queued when the download started
				int next = pack.getPendingAction();
				pack.setStatus(0);

				// 2 and 3 finish the pack, with view set only for 3, then refresh the captured
				// cell; 4 prompts, and 5 launches only while this screen is current.
				if (next == 2 || next == 3) {
					finishPack(pack, next == 3);
					row.refreshCell(index);
				} else if (next == 4) {
					promptLaunch(pack);
				} else if (next == 5) {
					if (MainControllerHolder.mainController.getCurrentScreen() == StorePage.this)
						launchPack(pack);
				}

				MainControllerHolder.mainController.requestRedraw();
			} else {
				MainControllerHolder.mainController.requestRedraw();
			}
		}

		@Override
		public void onError(String message) {
			// A failed download resets the pack to not downloaded with no progress, then reports
			// the failure.
			pack.setDownloading(false);
			pack.setDownloaded(false);
			pack.setProgress(0);

			MainControllerHolder.mainController
					.showMessageResource(Constants.DictionaryIds.MSG_DOWNLOAD_FAILED);
			MainControllerHolder.mainController.requestRedraw();
		}
	}
}
