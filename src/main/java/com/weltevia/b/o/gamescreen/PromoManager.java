/*
 * Shows at most one promotion dialog per interval, picked from up to three PromoItems (rate,
 * share, products). Each item is built only if its dont_show_again flag is unset or always_promote
 * is set. showRandomPromo filters by interval and by each item's isDue, picks one at random into
 * current, persists the time and opens a three-button dialog. The answer comes back to onDecision.
 * Yes and No retire the item, both persistently and from this manager's list, while the third
 * button restarts the item's counters.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;

import java.util.ArrayList;
import java.util.Random;

public class PromoManager implements DecisionListener {
	/**
	 * Minimum gap in milliseconds (one day) between promotions unless always_promote is set.
	 */
	public static int PROMO_INTERVAL_MS = 86400000;

	public class ProductsAction implements Action {
		@Override
		public void run() {
			SettingsScreen sp = ProductsPage.createScreen(MainControllerHolder.mainController.getCurrentScreen());
			MainControllerHolder.mainController.setScreen(sp);
		}
	}

	public class ShareAction implements Action {
		public void run() {
			Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(), ActionType.SHARE_SCREEN, null);
		}
	}

	public class RateAction implements Action {
		public void run() {
			Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(), ActionType.RATE_APP, null);
		}
	}

	private ArrayList<PromoItem> promos = new ArrayList<PromoItem>();

	/**
	 * Store shared by all items; every promo key and last_promote_time live here.
	 */
	private SettingsStore settings = AppSettings.getInstance().getStore();

	private PromoItem current;

	private Random random = new Random();

	private long lastPromoteTime;
	private boolean alwaysPromote;

	public PromoManager() {
		PlatformType type = Platform.adapter.getPlatform();

		// On the web platform the list stays empty, so showRandomPromo always returns false.
		if (type == PlatformType.WEB)
			return;

		alwaysPromote = settings
				.getBoolean("always_promote", false);
		lastPromoteTime = settings.getLong("last_promote_time", 0);

		if (type != PlatformType.WEB && (alwaysPromote || PromoItem.isAllowed("", settings))) {
			promos.add(new PromoItem("Rate", "Promote", "RateApp",
					Constants.DictionaryIds.PROMO_RATE_TITLE, new RateAction(), settings));
		}

		if (alwaysPromote || PromoItem.isAllowed("Share", settings)) {
			promos.add(new PromoItem("Share", "Promote", "Share",
					Constants.DictionaryIds.PROMO_SHARE_TITLE, new ShareAction(), settings));
		}

		if (alwaysPromote || PromoItem.isAllowed("Products", settings)) {
			promos.add(new PromoItem("Products", "Promote", "ShowProducts",
					Constants.DictionaryIds.PROMO_PRODUCTS_TITLE, new ProductsAction(), settings));
		}
	}

	public boolean showRandomPromo() {
		if (!alwaysPromote && System.currentTimeMillis() - lastPromoteTime < PROMO_INTERVAL_MS)
			return false;

		ArrayList<PromoItem> available = new ArrayList<PromoItem>();

		for (PromoItem item : promos) {
			// isDue is polled on every item each time the interval has passed, so all items
			// advance their session counts, not just the one picked; with alwaysPromote it is
			// skipped and no counter moves.
			if (alwaysPromote || item.isDue(settings))
				available.add(item);
		}

		if (available.size() == 0)
			return false;

		current = available.get(random.nextInt(available.size()));

		// Stamped before the dialog opens, so the interval restarts whatever the answer.
		lastPromoteTime = System.currentTimeMillis();
		settings.putLong("last_promote_time", lastPromoteTime);
		
		showPromoDialog();
		
		return true;
	}

	private void showPromoDialog() {
		String messageText = Platform.adapter.getStringById(current.getMessageId());

		String yesLabel = Platform.adapter
				.getStringById(Constants.DictionaryIds.PROMO_YES_LABEL);
		String noLabel = Platform.adapter
				.getStringById(Constants.DictionaryIds.PROMO_NO_LABEL);
		String thirdLabel = Platform.adapter
				.getStringById(Constants.DictionaryIds.PROMO_THIRD_LABEL);

		MainControllerHolder.mainController.showThreeButtonDialog(messageText, null, yesLabel, noLabel, thirdLabel,
				false, this);
	}

	@Override
	public void onDecision(Answer result) {
		// Relies on current as set by showRandomPromo. THIRD keeps the item in promos with fresh
		// counters, and any other answer leaves everything unchanged.
		switch (result) {
		case YES:
			current.accept(settings);
			promos.remove(current);
			break;
		case NO:
			current.dismiss(settings);
			promos.remove(current);
			break;
		case THIRD:
			current.reset(settings);
			break;
		default:
		}
	}
}
