/*
 * Shows four coin packs with store prices and the balance, and credits the ledger when the
 * platform reports a purchase. On layout all product ids go to the platform event dispatcher; its
 * reply in onItems stores the product list each PackItem reads for its price, and a click on a
 * pack sends that pack's id. Purchase outcomes return through onEvent, which maps the id to a pack
 * index and credits or debits that pack's coin amount. The static tables are parallel arrays
 * indexed by pack level 0 to 3; setLedger must be called before sizing or layout, since both read
 * the balance.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.EventDispatcher;
import com.weltevia.app.platform.EventListener;
import com.weltevia.app.platform.Labeled;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.screen.ChildScreen;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.LayoutListener;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.Widget;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ImageWidget;
import com.weltevia.ui.widget.BorderedImage;

import java.util.ArrayList;

public class CurrencyBuyScreen extends ChildScreen implements Ledger.ChangeListener, EventListener, ItemListener, LayoutListener {
	public static final int[] levelLabelKeys = { DictionaryIds.currencyLevel1Title, DictionaryIds.currencyLevel2Title,
			DictionaryIds.currencyLevel3Title, DictionaryIds.currencyLevel4Title };
	public static final String[] currencyLevelNames = { "currency_level_1", "currency_level_2", "currency_level_3",
			"currency_level_4" };
	public static final String[] coinIconPaths = { "shop/coins_level_1.png", "shop/coins_level_2.png",
			"shop/coins_level_3.png", "shop/coins_level_4.png" };
	/**
	 * Both tables give coins per pack level; the constructor points coinAmounts at standardPrices
	 * for quiz apps and at premiumPrices otherwise, and those amounts are both displayed and
	 * credited.
	 */
	public static final int[] premiumPrices = { 1300, 3000, 8000, 20000 };
	public static final int[] standardPrices = { 500, 1500, 4000, 10000 };
	public static int[] coinAmounts;
	public static int sizeHint = 200;

	/**
	 * Static and rewritten by every constructor: quiz apps put a fixed prefix before each level
	 * name, other apps use the bare level name.
	 */
	public static String[] productIds = new String[currencyLevelNames.length];
	/**
	 * Store products from the last accepted onItems call, in product id order; null until then.
	 */
	private ArrayList<Labeled> products;
	private int margin;
	private boolean isPortrait;
	/**
	 * Set when the store reports an error; price buttons then show an unavailable label and pack
	 * touches show an error message.
	 */
	private boolean hasError;
	private Ledger ledger;
	private boolean showRateButton = false;
	private boolean showRestoreButton = !AppRegistry.darkTheme;
	/**
	 * Stroke style for the rounded border of each pack; its line width follows the margin.
	 */
	private StyleSettings paint = Platform.adapter.createStyle();

	private Cell restoreButton;
	private Cell buyButton;
	private Cell rateButton;
	private Cell closeButton;
	private ChoiceRow buttonBar;
	private TextLabel coinsText;
	private TextLabel balanceText;
	private PackItem[] packViews;
	private LayoutPanel leftRow;
	private LayoutPanel rightRow;
	private LayoutPanel layout;
	private EventDispatcher storeHelper;

	public CurrencyBuyScreen() {
		super("CurrencyBuy", null);

		paint.setFillMode(FillMode.STROKE);
		paint.setBackColor(Colors.brown);

		if (showRestoreButton) {
			restoreButton = new Cell(this, this);
			restoreButton.setTouchEnabled(true);
		}

		if (AppRegistry.getCurrentApp().quizEnabled) {
			coinAmounts = standardPrices;
			buyButton = new Cell(this, this);
			for (int i = 0; i < coinIconPaths.length; i++) {
				productIds[i] = "com.weltevia.quiz." + currencyLevelNames[i];
			}
		}
		else {
			coinAmounts = premiumPrices;
			buyButton = new Cell(this, DictionaryIds.buyCoinsLabel, this);
			for (int i = 0; i < coinIconPaths.length; i++) {
				productIds[i] = currencyLevelNames[i];
			}
		}
		closeButton = new Cell(this, DictionaryIds.closeLabel, this);

		buyButton.setTouchEnabled(true);
		closeButton.setTouchEnabled(true);

		// The bar holds restore, buy, rate and close with the rate flag, restore, buy and close
		// with only the restore flag, and close alone otherwise, so buyButton may exist without
		// being shown.
		Cell[] buttonCells;
		if (showRateButton) {
			rateButton = new Cell(this, "BA.string.TODO", this);
			rateButton.setTouchEnabled(true);
			buttonCells = new Cell[] { restoreButton, buyButton, rateButton, closeButton };
		}
		else if (showRestoreButton) {
			buttonCells = new Cell[] { restoreButton, buyButton, closeButton };
		}
		else {
			buttonCells = new Cell[] { closeButton };
		}

		buttonBar = new ChoiceRow(this, buttonCells);

		coinsText = new TextLabel(this);
		coinsText.setBackgroundColor(null);
		coinsText.setShrinkToFit(true);
		coinsText.setHeightRatio(1.0);
		balanceText = new TextLabel(this);
		balanceText.setShrinkToFit(true);
		balanceText.setBackgroundColor(null);
		balanceText.setHeightRatio(1.0);

		// Packs 0 and 1 form the first row, 2 and 3 the second.
		packViews = new PackItem[4];
		for (int i = 0; i < 4; i++) {
			packViews[i] = new PackItem(this, i);
		}
		leftRow = new LayoutPanel(this, false);
		rightRow = new LayoutPanel(this, false);
		leftRow.addChild(packViews[0], 50, 1);
		leftRow.addChild(packViews[1], 50, 1);
		rightRow.addChild(packViews[2], 50, 1);
		rightRow.addChild(packViews[3], 50, 1);

		layout = new LayoutPanel(this, true);
		layout.setBackgroundColor(Colors.white);
		layout.addChild(coinsText, 80, 2);
		layout.addChild(balanceText, 40, 2);
		layout.addChild(leftRow, 50, 1);
		layout.addChild(rightRow, 50, 1);
		layout.addChild(buttonBar, 80, 2);

		// The dispatcher may be null, and each use of it in this class checks for that.
		storeHelper = Platform.adapter.getEventDispatcher();
		if (storeHelper != null) {
			storeHelper.addListener(this);
		}
	}

	public void setLedger(Ledger ledger) {
		this.ledger = ledger;
	}

	public void refreshBalance() {
		// Uses the singular unit only for exactly one coin, so 0 and 2 both read as coins.
		String balance = Integer.toString(ledger.getBalance()) + " "
				+ (ledger.getBalance() != 1 ? Platform.adapter.getStringById(DictionaryIds.coinsUnit)
						: Platform.adapter.getStringById(DictionaryIds.coinUnit));
		balanceText.setText(Platform.adapter.getStringById(DictionaryIds.balanceCaption) + ": " + balance);

		// Redraws only while this screen is showing.
		if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			MainControllerHolder.mainController.requestRedraw();
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// A square counts as portrait here and also as orientation 0, the wide case, below.
		isPortrait = width <= height;
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		int orientation = width >= height ? 0 : 1;
		margin = metrics.unitsToPixelsX(3);
		paint.setLineWidth(margin);

		int spacing;
		// Wide screens other than large tablets get tighter spacing and shorter rows for coins
		// text, balance and buttons: 40, 24 and 50 instead of 60, 30 and 80.
		if (orientation == 0 && metrics.sizeClass != ScreenMetrics.SizeClass.LARGE_TABLET) {
			spacing = metrics.unitsToPixelsX(5);
			layout.setSpacing(spacing);
			layout.updateChild(coinsText, 40, 2);
			layout.updateChild(balanceText, 24, 2);
			layout.updateChild(buttonBar, 50, 2);
		}
		else {
			spacing = metrics.unitsToPixelsX(7);
			layout.setSpacing(spacing);
			layout.updateChild(coinsText, 60, 2);
			layout.updateChild(balanceText, 30, 2);
			layout.updateChild(buttonBar, 80, 2);
		}
		leftRow.setSpacing(spacing);
		leftRow.setPadding(spacing);
		rightRow.setSpacing(spacing);
		rightRow.setPadding(spacing);

		refreshBalance();
		layout.setSize(width, height);
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		layout.setPosition(x, y);
	}

	@Override
	public void paint(Painter painter) {
		layout.paint(painter);
	}

	@Override
	public void onTouch(TouchGesture touchDetails) {
		layout.onTouch(touchDetails);
	}

	@Override
	public void onItemSelected(ClickableWidget widget) {
		if (widget == closeButton) {
			goBack();
		}
		else if (widget == restoreButton) {
			((GameScreen) MainControllerHolder.mainController.getContent()).onShopRequested(this);
		}
		else if (widget == buyButton) {
			GameScreen gameScreen = (GameScreen) MainControllerHolder.mainController.getContent();

			// Quiz apps move to the next game screen and other apps to the previous one.
			if (AppRegistry.getCurrentApp().quizEnabled) {
				gameScreen.goNext();
			}
			else {
				gameScreen.goPrevious();
			}
		}
		else if (showRateButton && widget == rateButton) {
			// Rating grants 100 coins; the session's dont-show-again flag is then set and the
			// button disabled, and onLayout keeps it disabled while that flag holds.
			ledger.credit(100, true, "RATE", null, true);

			GameScreen gameScreen = (GameScreen) MainControllerHolder.mainController.getContent();
			gameScreen.getSession().setDontShowAgain(true);
			rateButton.setEnabled(false);
			rateButton.setTouchEnabled(false);
			Platform.adapter.getAnalytics().sendEvent("Intent", "RateApp", AppRegistry.getCurrentApp().storeId, null, null, false);
			Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(), ActionType.RATE_APP, null);
		}
	}

	@Override
	public void onEvent(String id, String token, int responseCode, String errorMessage) {
		// response code 2 reports a failure, 3 takes an earlier purchase back
		if (responseCode != 2) {
			// Looks up the pack by product id; an id that matches none credits nothing, but the
			// balance is still refreshed.
			for (int i = 0; i < productIds.length; i++) {
				if (productIds[i].equals(id)) {
					int balance = coinAmounts[i];
					String source = "IAP";
					String orderToken;
					// Tokens starting with UNDERGROUND are booked under source UNDER without an
					// order token.
					if (token.startsWith("UNDERGROUND")) {
						orderToken = null;
						source = "UNDER";
					}
					else {
						orderToken = token;
					}
					// Code 3 reverses the purchase: for pack 1 with standard amounts a code 3
					// debits 1500 coins, any other non-failure code credits 1500.
					ledger.credit(responseCode == 3 ? balance * -1 : balance, true, source, orderToken, true);
					break;
				}
			}
			refreshBalance();
		}
		else {
			MainControllerHolder.mainController.showMessage(errorMessage);
		}
	}

	/**
	 * One coin pack cell: title, a subtitle only when the app is not a quiz, coin image and price
	 * button, placed by hand in setSize and setPosition.
	 */
	private class PackItem extends Widget {
		private TextLabel titleLabel;
		private TextLabel subtitleLabel;
		private Cell priceButton;
		private ImageWidget coinIcon;
		private int packIndex;
		private int columnWidth;

		public PackItem(Widget parent, int index) {
			super(parent);
			packIndex = index;

			titleLabel = new TextLabel(this);
			titleLabel.setShrinkToFit(true);
			titleLabel.setBackgroundColor(null);
			titleLabel.setAlignment(Alignment.CENTER);
			titleLabel.setTextColor(Colors.blue);
			if (!AppRegistry.getCurrentApp().quizEnabled) {
				subtitleLabel = new TextLabel(this);
				subtitleLabel.setShrinkToFit(true);
				subtitleLabel.setBackgroundColor(null);
				subtitleLabel.setAlignment(Alignment.CENTER);
				subtitleLabel.setTextColor(Colors.blue);

			}
			priceButton = new Cell(this);
			priceButton.setTouchEnabled(true);
			coinIcon = new ImageWidget(this);
			coinIcon.setImagePath(coinIconPaths[index]);
			coinIcon.setScaleMode(BorderedImage.FIT_WIDTH);
		}

		@Override
		public void setSize(int width, int height) {
			super.setSize(width, height);

			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			// Converts both sides to inches; a side below 0.70 inch selects the compact case,
			// where the price button takes 60% of width and 40% of height instead of 40% and 25%.
			double widthSize = metrics.pixelsToInchesX(width);
			double heightSize = metrics.pixelsToInchesX(height);
			int orientation = widthSize < 0.70 || heightSize < 0.70 ? 1 : 0;

			columnWidth = width / 10;
			// Writes the enclosing screen's margin and border line width, which this pack's
			// positions and border then use.
			margin = metrics.unitsToPixelsX(3);
			paint.setLineWidth(margin);
			// Text width leaves ten margins, the icon leaves half a column, and the height leaves
			// a margin above and below.
			int coinWidth = width - margin * 10;
			int iconWidth = width - columnWidth / 2;
			int coinHeight = height - margin * 2;

			// In portrait the title and subtitle each take 20% of the usable height and the image
			// 58%; otherwise the title takes 25%, the image 72%, and the subtitle text is merged
			// into the title, which is why paint draws the subtitle only in portrait.
			if (isPortrait) {
				titleLabel.setSize(coinWidth, (int) (coinHeight * 0.20));

				if (subtitleLabel == null) {
					titleLabel.setText(coinAmounts[packIndex] + " " + Platform.adapter.getStringById(DictionaryIds.coinsUnit));
				}
				else {
					titleLabel.setText(Platform.adapter.getStringById(levelLabelKeys[packIndex]));
					subtitleLabel.setSize(coinWidth, (int) (coinHeight * 0.20));
					subtitleLabel.setText(coinAmounts[packIndex] + " " + Platform.adapter.getStringById(DictionaryIds.coinsUnit));
				}
				coinIcon.setSize(iconWidth, (int) (coinHeight * 0.58));
			}
			else {
				titleLabel.setSize(coinWidth, (int) (coinHeight * 0.25));
				coinIcon.setSize(iconWidth, (int) (coinHeight * 0.72));
				String label;
				if (subtitleLabel == null) {
					label = coinAmounts[packIndex] + " " + Platform.adapter.getStringById(DictionaryIds.coinsUnit);
				}
				else {
					label = Platform.adapter.getStringById(levelLabelKeys[packIndex]) + ": " + coinAmounts[packIndex] + " "
							+ Platform.adapter.getStringById(DictionaryIds.coinsUnit);
				}
				titleLabel.setText(label);
			}

			priceButton.setSize((int) (width * (orientation != 0 ? 0.6 : 0.4)),
					(int) (height * (orientation != 0 ? 0.40 : 0.25)));
			priceButton.setDiscounted(false);
			if (hasError) {
				priceButton.setLabelId(DictionaryIds.storeUnavailableLabel);
			}
			else if (products == null || products.size() < packIndex) {
				priceButton.setLabel(Platform.adapter.getStringById(DictionaryIds.loadingLabel) + " ...");
			}
			else {
				String price = products.get(packIndex).getLabel(); // label holds price of in app purchase
				if (AppRegistry.darkTheme) {
					// the price is followed by a zero amount in the same currency
					priceButton.setDiscounted(true);
					price = price + " " + price.charAt(0) + "0.00";
				}
				priceButton.setLabel(price);
			}
		}

		@Override
		public void setPosition(int x, int y) {
			super.setPosition(x, y);

			// Text starts six margins in and the image a quarter column in; portrait without a
			// subtitle drops the title by half its height so the single line sits lower in its
			// band.
			int textLeft = margin * 6;
			int iconLeft = columnWidth / 4;

			if (isPortrait) {
				if (subtitleLabel == null) {
					titleLabel.setPosition(textLeft + x, y + titleLabel.getHeight() / 2 + margin);
				}
				else {
					titleLabel.setPosition(textLeft + x, y + margin);
					subtitleLabel.setPosition(textLeft + x, y + titleLabel.getHeight() + margin);
				}
				coinIcon.setPosition(iconLeft + x, y + (int) (height * 0.40) + margin);
			}
			else {
				titleLabel.setPosition(textLeft + x, y + margin);

				coinIcon.setPosition(iconLeft + x, y + (int) (height * 0.25) + margin);
			}
			// Anchors the price button bottom right, inset by an eighth of its width and a third
			// of its height; a 100-pixel-wide pack with a 40-pixel button at x places it at x +
			// 55.
			priceButton.setPosition(x + width - priceButton.getWidth() - priceButton.getWidth() / 8,
					y + height - priceButton.getHeight() - priceButton.getHeight() / 3);
		}

		@Override
		public void paint(Painter painter) {
			super.paint(painter);

			coinIcon.paint(painter);
			// Border drawn over the image, with corners rounded by one column width.
			painter.drawRoundRect(left, top, width, height, columnWidth, columnWidth, paint);
			titleLabel.paint(painter);
			if (isPortrait && subtitleLabel != null) {
				subtitleLabel.paint(painter);
			}
			priceButton.paint(painter);
		}

		@Override
		public void onTouch(TouchGesture touchDetails) {
			// Touches already taken by another widget are ignored.
			if (touchDetails.isConsumed()) {
				return;
			}
			// While the store is in error every touch is consumed and answered with a message,
			// click or not.
			if (hasError) {
				touchDetails.setConsumed(true);
				MainControllerHolder.mainController.showMessageResource(DictionaryIds.storeErrorMessage);
			}
			else if (products != null && touchDetails.isClick() && hitTest(touchDetails)) {
				if (storeHelper != null) {
					storeHelper.sendText(productIds[packIndex]);
				}
			}
		}
	}

	@Override
	public void onBalanceChanged(int balance, boolean isCredit) {
		if (MainControllerHolder.mainController.getCurrentScreen() == this) {
			refreshBalance();
			MainControllerHolder.mainController.requestRedraw();
		}
	}

	@Override
	public void onTextChanged(String text, boolean layoutChanged) {
	}

	@Override
	public void onLayout() {
		super.onLayout();

		// Keeps the rate button disabled once the session has recorded a rating.
		if (showRateButton) {
			GameScreen gameScreen = (GameScreen) MainControllerHolder.mainController.getContent();
			if (gameScreen.getSession().isDontShowAgain()) {
				rateButton.setEnabled(false);
			}
		}

		// Syncs the session when the controller reports no sign-in.
		if (!MainControllerHolder.mainController.getSession().isSignedIn()) {
			SessionManager.getInstance().sync();
		}

		coinsText.setText(GameScreen.getNewGameTitle());
		if (showRestoreButton) {
			restoreButton.setLabel(GameScreen.getResumeTitle());
			if (AppRegistry.getCurrentApp().quizEnabled) {
				buyButton.setLabel(GameScreen.getScoreText());
			}
		}
		refreshBalance();

		if (storeHelper != null) {
			// Requests store data for all product ids; the answer is handled in onItems.
			storeHelper.sendTexts(productIds);
		}
	}

	@Override
	public void onItems(ArrayList<Labeled> items, String error) {
		// An error marks the store unavailable; a successful reply is kept only if it has one item
		// per product id, otherwise the earlier list stays.
		if (error != null) {
			hasError = true;
			System.out.println("Error from IAP handler: " + error);
			MainControllerHolder.mainController.showMessageResource(DictionaryIds.storeErrorMessage);
		}
		else {
			hasError = false;
			if (items != null && items.size() == productIds.length) {
				products = items;
			}
		}
		// the price buttons take their labels when laid out
		MainControllerHolder.mainController.resetTouch();
	}
}
