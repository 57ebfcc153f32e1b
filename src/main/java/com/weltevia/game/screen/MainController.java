/*
 * Acts as the root screen: it holds the current screen, one overlay widget with a stack of hidden
 * overlays, and three reusable dialog panels, and routes paints, touches and device keys from the
 * input canvas to the overlay or the current screen. Painting runs on shared flags: touchTarget,
 * touchCancelled and needsRelayout, set by the touch and redraw methods, decide on the next paint
 * whether one widget or the whole laid-out tree is drawn. Screen height is worked out in
 * updateHeight as the surface left after any ad. Calls must come in order: setFrameTicker before
 * anything repaints, setup before setContent or any dialog, and showDefaultScreen before
 * setContent with a config.
 */
package com.weltevia.game.screen;

import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.ui.gamescreen.EmptyScreen;
import com.weltevia.b.o.gamescreen.PageConfig;
import com.weltevia.b.o.gamescreen.PromoManager;
import com.weltevia.b.o.gamescreen.WhatsNewWindow;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.game.core.SocialProvider;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsItem;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.InputCanvas;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.SoftKey;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchAction;
import com.weltevia.gui.graphics.TouchEvent;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.ui.widget.Widget;

import java.util.Stack;

public abstract class MainController extends Screen {
    /**
     * Read only by updateTouchTarget: when true, a widget of the current screen may become the one
     * widget repainted, instead of forcing a full repaint.
     */
    public static boolean singleTouchMode = false;

    private ProgressSink app;
    /**
     * Set once the current screen has first been laid out, so setSize calls onLayout only on its
     * first sized call.
     */
    private boolean screenStarted = false;
    /**
     * When set, the next paint resizes and repositions the whole tree before drawing; setSize
     * clears it.
     */
    protected boolean needsRelayout = false;

    /**
     * True after showOverlayMode; while false with an overlay present, touches that miss it go
     * nowhere and a release dismisses it.
     */
    private boolean overlayShown;
    /**
     * 1 means a full-surface overlay at this controller's origin; 2 means a centred panel from
     * sizeOverlay; other values get no sizing or placing.
     */
    private int overlayMode;
    /**
     * Widget that asked to be repainted alone; paint draws it once and clears it.
     */
    protected Widget touchTarget;
    /**
     * When true the next paint draws the whole current screen; paint resets it to false.
     */
    private boolean touchCancelled;

    protected InputCanvas frameTicker;

    protected Screen currentScreen;
    protected EmptyScreen defaultScreen;

    /**
     * Touches within 350 ms after this uptime are dropped by onTouch.
     */
    private long resumeTime;
    /**
     * Set by resumeScreen so the next paint moves resumeTime to the moment the resumed screen was
     * drawn.
     */
    private boolean resumePending;
    private boolean firstRun;

    protected MainScreen content;
    /**
     * Overlays hidden by pushOverlay; closeOverlay shows the top one again.
     */
    private Stack<Widget> overlayStack = new Stack<Widget>();
    protected Widget overlay;
    private TouchGesture lastTouchEvent;
    private Screen previousScreen;
    // the screens each shown screen was opened from, oldest first
    private Stack<Screen> openers = new Stack<Screen>();

    /**
     * Created once in setup and reused, so each show method resets the fields it needs, since
     * earlier settings persist.
     */
    private DropdownPanel messageDialog;
    private DropdownPanel confirmDialog;
    private DropdownPanel choiceDialog;

    /**
     * Stays 0 unless ads are enabled, in which case updateHeight subtracts it.
     */
    private int adHeight;
    /**
     * Height given to screens and full-surface overlays; updateHeight computes it.
     */
    private int surfaceHeight;
    /**
     * Backdrop style painted over the whole area beneath any overlay.
     */
    private StyleSettings paint;

    private PromoManager transitions;

    protected Object tag;
    private SocialProvider session;

    /**
     * Publishes itself through MainControllerHolder so static callers reach it; a later instance
     * replaces an earlier one.
     */
    public MainController (ProgressSink app, boolean adsEnabled) {
        super("Main");
        this.app = app;
        AppRegistry.registerAll();
        AppRegistry.adsEnabled = adsEnabled;
        MainControllerHolder.mainController = this;
    }

    /**
     * True only for null; an empty string counts as present.
     */
    public boolean isNull(String aString){
        return (aString==null)?true:false;
    }

    public ProgressSink getApp () {
        return app;
    }

    /*
     * Setup...
     */

    public void setup () {
        // Picks one of three cases from the stored version: none stored stores the current one and
        // never shows the message; a different one stores it and shows the message only if its
        // text is present, saving that choice; the same one shows it per the saved flag. Example:
        // stored "1.0", current "1.1", text present gives showWhatsNew true and a saved flag true.
        String whatsNew = Platform.adapter.getStringById(Constants.DictionaryIds.whatsNewText);
        String versionName =  AppRegistry.getCurrentApp().versionName;
        String prevVersion = AppSettings.getInstance().getStore().getString("newMessage.versionName", null);


        firstRun = isNull(prevVersion);


        Platform.adapter.isSessionActive();

        boolean showWhatsNew = false;

        // Empty text is treated as missing so the checks below only test for null.
        if (whatsNew == null || whatsNew.length() <= 0) {
            whatsNew = null;
        }

        if (prevVersion == null) {
            // First time
            showWhatsNew = false;
            AppSettings.getInstance().getStore().putString("newMessage.versionName", versionName);
            AppSettings.getInstance().getStore().putBoolean("newMessage.showAgain", false);
        } else if (!versionName.equals(prevVersion)) {
            // After an upgrade...
            showWhatsNew = (whatsNew != null);
            AppRegistry.ready = true;
            AppSettings.getInstance().getStore().putString("newMessage.versionName", versionName);
            AppSettings.getInstance().getStore().putBoolean("newMessage.showAgain", showWhatsNew);
        } else {
            // Normal run so check to see if the message window should be shown yet...
            if (whatsNew != null) {
                // Defaults to true, so an unsaved flag shows the message.
                showWhatsNew = AppSettings.getInstance().getStore().getBoolean("newMessage.showAgain", true);
            }
        }

        // Must exist before setContent, which calls showRandomPromo on it.
        transitions = new PromoManager();


        // WhatsNewWindow is made current directly, not through setScreen, so no opener is
        // recorded; setting the static flag then makes setContent skip the random promo.
        if (showWhatsNew) {
            if (!WhatsNewWindow.isSuppressed()) {
                currentScreen = new WhatsNewWindow(this, whatsNew, versionName);
                Platform.adapter.getAnalytics().sendScreenView(AppRegistry.getCurrentApp().appCode +"_WhatsNew");
                WhatsNewWindow.setSuppressed(true);
            }
        }

        //detect device's language and country code
        String deviceLanguageDirectoryCode = Platform.adapter.getDeviceLanguage();
        String deviceCountryDirectoryCode = Platform.adapter.getDeviceCountry();
        System.out.println("Device LangCode: " + deviceLanguageDirectoryCode + " & CountryCode: " + deviceCountryDirectoryCode);


        paint = Platform.adapter.createStyle();
        paint.setBackColor(Platform.adapter.createColor(75, 0, 0, 0));
        paint.setFillMode(FillMode.FILL);

        // Every dialog method below dereferences these, so setup must run first.
        messageDialog = new DropdownPanel(this, 0, true, false, null);

        confirmDialog = new DropdownPanel(this, 2, false, true, null);
        choiceDialog = new DropdownPanel(this, 3, false, true, null);
    }

    /**
     * Hook run by setScreen(null) after the default screen is installed; empty at this level.
     */
    public void onEmptyScreen () {

    }

    /**
     * Builds a fresh EmptyScreen each call, replacing both references without touching openers or
     * sending analytics; the next paint lays it out.
     */
    public void showDefaultScreen() {
        currentScreen = defaultScreen = new EmptyScreen();
        needsRelayout = true;
    }

    /**
     * Ignored while ads are disabled, so adHeight stays 0 and the full height is used.
     */
    public void setAdHeight (int adHeight) {
        if (AppRegistry.adsEnabled)
            this.adHeight = adHeight;
    }

    /**
     * Builds the prompt by replacing the XXX placeholder with the app title; either answer is
     * reported to analytics.
     */
    private void showTutorialPrompt () {
        // uiLanguageCode must be non-null; other languages never get the prompt.
        if (AppRegistry.uiLanguageCode.equals("en")
                || AppRegistry.uiLanguageCode.equals("fr")
                || AppRegistry.uiLanguageCode.equals("de")
                || AppRegistry.uiLanguageCode.equals("es")) {
            String gameName = Platform.adapter.getStringById(Constants.DictionaryIds.appTitle);
            String prompt = Platform.adapter.getStringById(Constants.DictionaryIds.promptTemplate).replace("XXX", gameName);
            String yes = Platform.adapter.getStringById(Constants.DictionaryIds.yesLabel);
            String no = Platform.adapter.getStringById(Constants.DictionaryIds.noLabel);
            MainControllerHolder.mainController.showYesNoDialog(prompt, null, yes, no, false, new DecisionListener() {
                @Override
                public void onDecision(Answer answer) {
                    if (answer == Answer.YES) {
                        // Content is sized to the visible surface at the origin before the
                        // tutorial starts on it.
                        content.setSize(width, surfaceHeight);
                        content.setPosition(0, 0);
                        content.startTutorial(currentScreen);
                    }
                    String option;
                    if (answer == Answer.YES) {
                        option = "Yes";
                    } else {
                        option = "No";
                    }
                    Platform.adapter.getAnalytics().sendEvent("Tutorial_Prompt", option, null, null, null, false);
                }
            });
        }
    }

    @Override
    public boolean isFullscreenReady() {
        return currentScreen != null && currentScreen.isFullscreenReady();
    }

    /**
     * A non-null config needs defaultScreen set; currentScreen must be non-null for the analytics
     * call at the end.
     */
    public void setContent (MainScreen newContent, PageConfig config) {
        this.content = newContent;
        if (config != null) {
            defaultScreen.setContent(newContent, config);
        }

        // On the web, content in the main window replaces the current screen directly, with no
        // opener recorded.
        if (Platform.adapter.getPlatform() ==  PlatformType.WEB && newContent.isInMainWindow()) {
            currentScreen = newContent;
        }

        if (!WhatsNewWindow.isSuppressed()) {
            transitions.showRandomPromo();
        }

        Platform.adapter.getAnalytics().sendScreenView(currentScreen.getName());
    }

    public void checkTutorial() {
        // Needs content set by setContent.
        if (firstRun) {
            if (content.canShowTutorial()) {
                showTutorialPrompt();
            }
        }
    }

    @Override
    public boolean onSoftKey (SoftKey key) {
        return currentScreen.onSoftKey(key);
    }

    /**
     * A device key: an open overlay (a menu or a dialog) takes it and BACK closes it; otherwise
     * the current screen gets it.
     */
    public boolean handleSoftKey (SoftKey key) {
        if (overlay != null) {
            if (key == SoftKey.BACK)
                closeOverlay(overlay);
            // Every key is consumed while an overlay is open, so the screen beneath never sees it.
            return true;
        }
        return onSoftKey(key);
    }

    public SettingsItem getSettingsItem() {
        return null;
    }

    /*
     * Overlay window control...
     */

    public void showOverlay (Widget overlay) {
        showOverlayMode(overlay, 2);
    }

    /**
     * Does not push the previous overlay, so one already shown is replaced; overlayShown true then
     * sends every touch to the new one.
     */
    public void showOverlayMode(Widget overlay, int mode) {
        this.overlayShown = true;
        this.overlayMode = mode;
        this.overlay = overlay;

        if (overlayMode == 1) {
            setOverlay(overlay);
        } else if (overlayMode == 2) {
            sizeOverlay();
            positionOverlay();
            requestRedraw();
        }
    }

    /**
     * Leaves overlayStack untouched, so pushed overlays stay queued.
     */
    public void hideOverlay () {
        overlayShown = false;
        setOverlay(null);
    }

    /**
     * Does nothing unless widget is the current overlay. A restored overlay is reshown through
     * showOverlay in centred mode 2, even if it was full-surface when pushed.
     */
    public void closeOverlay (Widget widget) {
        if (overlay == widget) {
            if (overlayStack.size() > 0) {
                showOverlay(overlayStack.pop());
            } else {
                overlayShown = false;
                setOverlay(null);
            }
        }
    }

    /**
     * Always full-surface mode 1 at the controller's origin; overlayShown is left as it was.
     */
    public void setOverlay (final Widget overlay) {
        this.overlay = overlay;
        overlayMode = 1;
        if (overlay != null) {
            overlay.setSize(width, surfaceHeight);
            overlay.setPosition(left, top);
        }
        requestRedraw();
    }

    public void pushOverlay (Widget overlay) {
        if (this.overlay != null)
            overlayStack.push(this.overlay);
        setOverlay(overlay);
    }

    /**
     * Like setOverlay with a caller-chosen size, but being mode 1, a later setSize resizes it to
     * the full surface.
     */
    public void setOverlayBounds (final Widget overlay, int width, int height) {
        this.overlay = overlay;
        overlayMode = 1;
        if (overlay != null) {
            overlay.setSize(width, height);
            overlay.setPosition(left, top);
        }
        requestRedraw();
    }

    public final Widget getOverlay () {
        return overlay;
    }

    /**
     * Cancels any pending single-widget repaint so the next paint draws everything; does nothing
     * before setFrameTicker.
     */
    public void requestRedraw () {
        if (frameTicker != null) {
            this.touchCancelled = true;
            touchTarget = null;
            frameTicker.repaint();
        }
    }

    /**
     * Also forces a relayout on the next paint.
     */
    public void resetTouch() {
        requestRedraw();
        this.touchTarget = null;
        touchCancelled = true;
        needsRelayout = true;
    }

    // Repaints and returns true when the widget belongs to the current screen or to no screen at all
    private boolean isScreenTarget (Widget widget) {
        if (currentScreen == widget) {
            frameTicker.repaint();
            return true;
        }
        if (!(widget instanceof Screen)) {
            widget = widget.getParent();
            while ((widget != null) && !(widget instanceof Screen)) {
                widget = widget.getParent();
            }
            if (widget == null || currentScreen == widget) {
                frameTicker.repaint();
                return true;
            }
        }
        return false;
    }

    public void updateTouchTarget (Widget widget) {
        // In single-touch mode, while no cancel is pending, the first widget to ask becomes
        // touchTarget; a different second widget or an open overlay cancels it so the whole screen
        // repaints. Otherwise every request forces a full repaint.
        if (singleTouchMode) {
            if (isScreenTarget(widget)) {
                if (!touchCancelled) {
                    if ((overlay == null) && ((touchTarget == null) || (touchTarget == widget))) {
                        touchTarget = widget;
                    } else {
                        touchCancelled = true;
                        touchTarget = null;
                    }
                }
            }
        } else {
            if (isScreenTarget(widget)) {
                touchTarget = null;
                touchCancelled = true;
            }
        }
    }

    public void cancelTouchTarget (Widget widget) {
        // Forces a full relayout and repaint on the next paint.
        if (isScreenTarget(widget)) {
            needsRelayout = true;
            touchTarget = null;
            touchCancelled = true;
        }
    }

    /**
     * The outgoing screen gets onUpdate through pauseScreen. Example for openers: with A current,
     * setScreen(B) gives [A] and previous A; setScreen(A) then finds A at index 0, truncates to []
     * and previous becomes null. A null screen installs the default screen and leaves openers
     * alone.
     */
    public void setScreen (Screen screen) {
        if (screen != currentScreen) {
            pauseScreen();
            if (screen == null) {
                showDefaultScreen();
                onEmptyScreen();
            } else {
                // A screen shown again (as BACK does) returns to the one it was opened from; a
                // new one is opened from the current screen.
                int index = openers.indexOf(screen);
                if (index >= 0) {
                    openers.setSize(index);
                } else {
                    openers.push(currentScreen);
                }
                previousScreen = openers.isEmpty() ? null : openers.peek();
                currentScreen = screen;
                Platform.adapter.getAnalytics().sendScreenView(currentScreen.getName());
            }
            // Clears touchTarget so a widget from the old screen is never painted alone.
            touchTarget = null;
            needsRelayout = true;
            resumeScreen();
        }
    }

    public boolean isOverlayShown () {
        return overlayShown;
    }

    public void pauseScreen () {
        if (currentScreen != null) {
            currentScreen.onUpdate();
        }
    }

    public void resumeScreen () {
        // Until a touch has arrived the guard counts from uptime 0.
        resumeTime = (lastTouchEvent != null) ? lastTouchEvent.getTime() : 0;
        // With no size yet nothing is laid out and screenStarted stays false, so the first sized
        // setSize does the layout.
        if (currentScreen != null && width > 0 && height > 0) {
            screenStarted = true;
            currentScreen.onLayout();
            resumePending = true;
            frameTicker.repaint();
        }
    }

    public void processFrame() {
        // frameTicker must also be a Painter, or the cast throws ClassCastException.
        paint((Painter) frameTicker);
    }

    public final InputCanvas getFrameTicker() {
        return frameTicker;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The online games service that scores and achievements go to; the activity sets it.
     */
    public SocialProvider getSession() {
        return session;
    }

    public void setSession(SocialProvider session) {
        this.session = session;
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    public MainScreen getContent() {
        return content;
    }

    public PromoManager getTransitions () {
        return transitions;
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    public Screen getDefaultScreen() {
        return defaultScreen;
    }

    /**
     * Half the width on large tablets and three quarters elsewhere, 80% of the surface height in
     * both. Example: width 1080 and surface 1770 on a phone give 810 by 1416.
     */
    private void sizeOverlay() {
        int w, h;

        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        if (metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
            w = width / 2;
        } else {
            w = width * 3 / 4;
        }

        h = surfaceHeight * 8 / 10;

        overlay.setSize(w, h);
    }

    /**
     * Must run after sizeOverlay since it reads the overlay height. The width/4 and width/8
     * offsets centre the half and three-quarter widths; y is centred in the surface from 0, not
     * from top. Example: 1080 wide with a 1416 overlay gives x = left + 135 and y = 177.
     */
    private void positionOverlay() {
        int x, y;

        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        x = left;
        if (metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
            x += width / 4;
        } else {
            x += width / 8;
        }

        y = (surfaceHeight - overlay.getHeight()) / 2;

        overlay.setPosition(x, y);
    }

    @Override
    public void setPosition (int newLeft, int newTop) {
        if (this.width != 0 && this.height != 0) {
            super.setPosition(newLeft, newTop);

            if (currentScreen != null) {
                currentScreen.setPosition(newLeft, newTop);
            }

            if (overlay != null && overlayMode == 1) {
                overlay.setPosition(newLeft, newTop);
            }

            if (overlay != null && overlayMode == 2) {
                positionOverlay();
            }
        }
    }

    /*
     * Paint handler
     */

    @Override
    public void paint (Painter painter) {
        if (currentScreen != null) {
            if (touchTarget != null && !touchCancelled && !needsRelayout) {
                touchTarget.paint(painter);
                touchTarget = null;
            } else {
                touchTarget = null;
                touchCancelled = false;
                if (needsRelayout) {
                    needsRelayout = false;
                    // Rerunning setSize with the current size recomputes surfaceHeight and resizes
                    // the children.
                    setSize(this.width, this.height);
                    setPosition(0, 0);
                }
                currentScreen.paint(painter);
            }
        }
        if (overlay != null) {
            painter.drawRect(0, 0, width, height, paint);
            overlay.paint(painter);
        }

        // Moves the 350 ms touch guard to when the resumed screen was really drawn.
        if (resumePending) {
            resumePending = false;
            resumeTime = Platform.adapter.uptimeMillis();
        }
    }

    /**
     * No listener, so selecting an item reports nothing.
     */
    public void showMessage(String message) {
        messageDialog.setLabel(message);
        messageDialog.setListener(null);
        showOverlay(messageDialog);
    }

    public void showDialog (String message, final DecisionListener listener) {
        showDialogWithStyle(message, listener, Alignment.DYNAMIC);
    }

    public void showMessageResource(int iconRes) {
        messageDialog.setTextRes(iconRes);
        messageDialog.setListener(null);
        showOverlay(messageDialog);
    }

    /**
     * Items 0 and 1 take the yes and no labels by id.
     */
    public void showDialogResource(int iconRes, final DecisionListener listener) {
        confirmDialog.setItemStyle(0, Constants.DictionaryIds.yesLabel);
        confirmDialog.setItemStyle(1, Constants.DictionaryIds.noLabel);
        confirmDialog.setDismissable(false);
        confirmDialog.setListener(new DialogCallbackAdapter(listener));
        confirmDialog.setTitle(null);
        confirmDialog.setAlignment(Alignment.DYNAMIC);
        confirmDialog.setTextRes(iconRes);
        showOverlay(confirmDialog);
    }

    /**
     * Any item chosen is reported as YES.
     */
    public void showMessageWithCallback(String message,final DecisionListener listener) {
        messageDialog.setLabel(message);
        messageDialog.setListener(new DropdownPanel.Listener() {
            @Override
            public void onItemSelected(int itemNumber) {
                listener.onDecision(Answer.YES);
            }
        });
        showOverlay(messageDialog);
    }

    public void showDialogWithStyle (String message, final DecisionListener listener, Alignment style) {
        confirmDialog.setAlignment(style);
        confirmDialog.setItemStyle(0, Constants.DictionaryIds.yesLabel);
        confirmDialog.setItemStyle(1, Constants.DictionaryIds.noLabel);
        confirmDialog.setDismissable(false);
        confirmDialog.setListener(new DialogCallbackAdapter(listener));
        confirmDialog.setTitle(null);
        confirmDialog.setLabel(message);
        showOverlay(confirmDialog);
    }

    /**
     * Items are set by text here but by label id in the other confirm methods, so each call sets
     * both items again.
     */
    public void showYesNoDialog (String message, String title, String yes, String no, boolean dismissable, final DecisionListener listener) {
        confirmDialog.setItemText(0, yes);
        confirmDialog.setItemText(1, no);
        confirmDialog.setDismissable(dismissable);
        confirmDialog.setListener(new DialogCallbackAdapter(listener));
        confirmDialog.setTitle(title);
        confirmDialog.setAlignment(Alignment.DYNAMIC);
        confirmDialog.setLabel(message);
        showOverlay(confirmDialog);
    }

    /**
     * Maps item 0 to YES, 1 to NO and any other number to THIRD; the wrapped listener must be
     * non-null.
     */
    private class DialogCallbackAdapter implements DropdownPanel.Listener {
        private DecisionListener listener;

        DialogCallbackAdapter (DecisionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onItemSelected(int itemNumber) {
            Answer answer;
            if (itemNumber == 0) {
                answer = Answer.YES;
            } else if (itemNumber == 1) {
                answer = Answer.NO;
            } else {
                answer = Answer.THIRD;
            }
            listener.onDecision(answer);
        }
    }

    public void showThreeButtonDialog(String message, String title, String first, String second, String third,
                                      boolean dismissable, final DecisionListener decisionListener) {
        choiceDialog.setItemText(0, first);
        choiceDialog.setItemText(1, second);
        choiceDialog.setItemText(2, third);
        choiceDialog.setDismissable(dismissable);
        choiceDialog.setListener(new DialogCallbackAdapter(decisionListener));
        choiceDialog.setTitle(title);
        choiceDialog.setLabel(message);
        showOverlay(choiceDialog);
    }

    @Override
    public void onTouch (TouchGesture event) {
        if (event.getPointerCount() == 2) {
            handlePinch(event);
        } else {
            event.setTime(Platform.adapter.uptimeMillis());
            lastTouchEvent = event;
            long reactionTime = event.getTime() - resumeTime;
            if (reactionTime >= 0 && reactionTime < 350) {
                // Just after a resume, so ignore it
                if(AppRegistry.debugMode)
                    System.out.println("onTouchEvent too soon after resume so ignored: " + event.toString());
            } else {
                if (overlay != null) {
                    // While overlayShown is false, only touches hitting the overlay reach it, and
                    // a release elsewhere dismisses it.
                    if (overlayShown || overlay.hitTest(event)) {
                        overlay.onTouch(event);
                    } else if (!overlayShown) {
                        if (event.isRelease()) {
                            setOverlay(null);
                        }
                    }
                } else {
                    // currentScreen must be non-null here.
                    currentScreen.onTouch(event);
                }
                if (event.isEnded()) {
                    frameTicker.repaint();
                }
            }
        }
    }

    /**
     * Acts only when both pointers move, comparing squared distances. Example: points 100 apart
     * now 130 apart give 10000 and 16900, magnitude 30 and flag false; a shrinking gap sets the
     * flag true. The built gesture is fed back through onTouch.
     */
    private void handlePinch(TouchGesture event) {
        if (event.getAction() == TouchAction.MOVE) {
            TouchEvent secondPointer = event.getSecondPointer();
            if (secondPointer.getAction() == TouchAction.MOVE) {
                int prev = (int)(Math.pow( event.getPrevX() - secondPointer.getPrevX(), 2) + Math.pow(event.getPrevY() - secondPointer.getPrevY(), 2));
                int current = (int)(Math.pow(event.getX() - secondPointer.getX(), 2) + Math.pow(event.getY() - secondPointer.getY(), 2));
                if (prev != current) {
                    int magnitude = Math.abs((int)(Math.sqrt(current) - Math.sqrt(prev)));
                    if (prev > current) {
                        onTouch(new TouchGesture(true, magnitude, event.getX(), event.getY()));
                    } else {
                        onTouch(new TouchGesture(false, magnitude, event.getX(), event.getY()));
                    }
                }
            }

        }
    }

    /*
     * General operation
     */

    @Override
    public void setSize (int newWidth, int newHeight) {
        if (newWidth != 0 && newHeight != 0) {

            updateHeight(newWidth, newHeight);

            if (!screenStarted && currentScreen != null) {
                screenStarted = true;
                currentScreen.onLayout();
            }

            super.setSize(newWidth, newHeight);

            if (currentScreen != null) {
                currentScreen.setSize(newWidth, surfaceHeight);
            }

            if (overlay != null && overlayMode == 1) {
                overlay.setSize(newWidth, surfaceHeight);
            }

            if (overlay != null && overlayMode == 2) {
                sizeOverlay();
            }
            needsRelayout = false;
        }
    }

    /**
     * With an ad on Swing it subtracts from the given height; elsewhere it uses device metrics and
     * ignores newHeight, taking the portrait branch when height is at least width. The ad is
     * subtracted only while the current screen is fullscreen-ready.
     */
    private void updateHeight(int newWidth, int newHeight) {
        // Example for a portrait screen with heightPixels 1920, portraitDecorHeight 0 and an ad of 150 shown
        // while fullscreen-ready: the surface height is 1770.
        if (adHeight == 0) {
            surfaceHeight = newHeight;
        } else {
            ScreenMetrics metrics = Platform.adapter.getScreenInfo();
            int requiredHeight = 0;
            if (Platform.adapter.getPlatform() ==  PlatformType.SWING) {
                requiredHeight = newHeight - ((isFullscreenReady()) ? adHeight : 0);
            } else if (newHeight >= newWidth) {
                requiredHeight = metrics.heightPixels - metrics.portraitDecorHeight - ((isFullscreenReady()) ? adHeight : 0);
            } else {
                requiredHeight = metrics.widthPixels - metrics.landscapeDecorHeight - ((isFullscreenReady()) ? adHeight : 0);
            }

            if (surfaceHeight != requiredHeight) {
                String addString = "AdinCube: MainSurfaceController: Setting height to desired height of ";
                System.out.println(addString + requiredHeight);
                surfaceHeight = requiredHeight;
            }
        }
    }

    /**
     * Registers this controller as the canvas's touch listener; must come before anything that
     * repaints.
     */
    public final void setFrameTicker (InputCanvas frameTicker) {
        this.frameTicker = frameTicker;
        this.frameTicker.setTouchListener(this);
    }
}
