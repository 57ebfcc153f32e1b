/*
 * Shows the user's first and last name and lets them be viewed, edited and emailed, in three steps
 * held in step. Step 1 shows read-only labels with edit, change and email buttons. Steps 2
 * (change) and 3 (edit) instead enable text fields typed on an on-screen keyboard, along with
 * submit. showDetails loads a UserDetails and returns to step 1, and refreshButtons sets the
 * header prompt and which widgets are enabled for the step. Submitting checks and normalizes both
 * names and hands a UserIdentificationMessage to the app's ProgressSink, while size, position,
 * painting and touches pass to one LayoutPanel holding every widget.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.game.core.UserDetails;
import com.weltevia.language.KeyboardLayouts;
import com.weltevia.language.Languages;
import com.weltevia.config.AppRegistry;
import com.weltevia.engine.util.TextUtil;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.core.store.UserIdentificationMessage;
import com.weltevia.game.state.GameProgress;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.game.screen.ChildScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.Cell;
import com.weltevia.game.ui.widget.TextField;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TextPanel;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Spacer;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.b.o.keyboard.KeyboardController;
import com.weltevia.b.o.keyboard.KeyboardOwner;
import com.weltevia.b.o.keyboard.KeyboardView;

public class UserDetailsScreen extends ChildScreen implements KeyboardOwner, ItemListener {
  public UserDetailsScreen(GameProgress company) {
    super("StorePage", null);
    // editButton is built by its field initializer, which runs before this body, so it can be set
    // up here with the others.
    editButton.setHighlighted(true);
    changeButton = new Cell(this, DictionaryIds.CHANGE, this);
    changeButton.setHighlighted(true);
    emailButton = new Cell(this, DictionaryIds.EMAIL, this);
    emailButton.setHighlighted(true);
    submitButton = new Cell(this, DictionaryIds.SUBMIT, this);
    submitButton.setHighlighted(true);
    resetButton = new Cell(this, DictionaryIds.RESET, this);
    resetButton.setHighlighted(true);

    // read-only name fields
    firstField = new TextLabel(this);
    // These labels show the stored names in step 1, with shrink-to-fit text and no background
    // until setMode supplies a colour.
    firstField.setShrinkToFit(true);
    firstField.setBackgroundColor(null);
    firstField.setBorder(true, 0.15);
    firstField.setAlignment(Alignment.LEFT);
    secondField = new TextLabel(this);
    secondField.setShrinkToFit(true);
    secondField.setBackgroundColor(null);
    secondField.setAlignment((Alignment) null);
    secondField.setBorder(true, 0.15);
    secondField.setAlignment(Alignment.LEFT);

    // top intro
    headerBar = new TextPanel(this);
    headerBar.setWordWrap(true);
    headerBar.setAlignment(Alignment.CENTER);
    headerBar.refreshText();

    // keyboard for the name inputs
    formView = new KeyboardView(this);
    formView.setBackgroundColor(Colors.white);
    formView.setEnabled(false);
    // The uppercase override is on only while the layout for the language is picked, and is
    // switched off right after.
    KeyboardLayouts.overrideUppercase = true;
    KeyboardLayouts.uppercaseEnabled = false;
    String current = Languages.getInstance().getCurrentLanguage() == null ? null : Languages.getCurrentCode();
    // With no current language, English is set so the keyboard layout is picked for it.
    if (current == null) {
      Languages.getInstance().setLangCode("en");
    }
    current = Languages.getCurrentCode();
    formView.setLayout(KeyboardLayouts.forLanguage(current));
    KeyboardLayouts.overrideUppercase = false;
    formListener = new KeyboardController(this);
    // The same KeyboardController drives the keyboard view and both text fields.
    formView.setKeyHandler(formListener);

    // text areas for user input (using keyboard)
    firstInput = new TextField(this, formListener);
    secondInput = new TextField(this, formListener);

    // the layout panel containing all of the fields
    ScreenMetrics s = Platform.adapter.getScreenInfo();
    // Spacing unit: 8 layout units on tablets, 5 otherwise.
    int u = s.unitsToPixelsX(s.isTablet() ? 8 : 5);
    LayoutPanel left = new LayoutPanel(this, false);
    TextLabel firstLabel = new TextLabel(this);
    firstLabel.setStringId(DictionaryIds.FIRST_NAME);
    firstLabel.setShrinkToFit(true);
    firstLabel.setBackgroundColor(null);
    firstLabel.setAlignment(Alignment.LEFT);
    left.addChild(firstLabel, 30, 1);
    // Label and input share the column; refreshButtons enables the label only in step 1 and the
    // input only in steps 2 and 3.
    left.addChild(firstField, 70, 1);
    left.addChild(firstInput, 70, 1);
    left.setSpacing(u);
    left.setPadding(u);
    LayoutPanel right = new LayoutPanel(this, false);
    TextLabel secondLabel = new TextLabel(this);
    secondLabel.setStringId(DictionaryIds.LAST_NAME);
    secondLabel.setShrinkToFit(true);
    secondLabel.setBackgroundColor(null);
    secondLabel.setAlignment(Alignment.LEFT);
    right.addChild(secondLabel, 30, 1);
    right.addChild(secondField, 70, 1);
    right.addChild(secondInput, 70, 1);
    right.setSpacing(u);
    right.setPadding(u);
    LayoutPanel cols = new LayoutPanel(this, true);
    cols.addChild(left, 50, 1);
    cols.addChild(right, 50, 1);
    cols.setSpacing(u * 2);

    // build the panel holding all of the buttons
    Cell[] cells = new Cell[] { editButton, changeButton, emailButton, 
        submitButton, resetButton };
    ChoiceRow buttons = new ChoiceRow(this, cells);

    // build the full-screen layout
    layout = new LayoutPanel(this, true);
    layout.setBackgroundColor(Colors.white);
    layout.addChild(headerBar, 100, 3);
    // Tablets give more room to the name columns and keyboard, and large phones get a mid-size
    // keyboard.
    layout.addChild(cols, s.isTablet() ? 160 : 100, 2);
    layout.addChild(new Spacer(this), 1, 1);
    layout.addChild(formView, s.isTablet() ? 300 
        : s.sizeClass == ScreenMetrics.SizeClass.LARGE_PHONE ? 250 : 180, 2);
    layout.addChild(buttons, 80, 2);
    cols.setSpacing(u);

    // paint on a white background
    backgroundPaint = Platform.adapter.createStyle();
    backgroundPaint.setBackColor(Colors.white);
    backgroundPaint.setFillMode(FillMode.FILL);
    // The app, as a ProgressSink, receives every submitted message.
    this.client = MainControllerHolder.mainController.getApp();
  }

  /**
   * Put up the details for viewing.
   */
  public void showDetails(UserDetails details) {
    userDetails = details;
    // Showing details always returns to step 1 before the texts are filled.
    step = 1;
    refreshButtons();
    MainControllerHolder.mainController.requestRedraw();
    firstField.setText(TextUtil.plainText(details.firstName));
    secondField.setText(TextUtil.plainText(details.secondName));
    // Inputs are pre-filled with the stored names, so editing starts from them.
    firstInput.setText(TextUtil.plainText(details.firstName));
    secondInput.setText(TextUtil.plainText(details.secondName));
    // Change is usable only for an account whose state is nonzero.
    changeButton.setTouchEnabled(details.accountState != 0);
    formListener.detach(); // reset the keyboard
  }

  /**
   * Set the page mode and the background of the name fields.
   * @param mode the mode to set
   */
  public void setMode(int mode, Color color) {
    // userDetails must already be set by showDetails, as the edit rule reads its account state;
    // mode 1 keeps edit usable even with state 0 and disables email.
    this.mode = mode;
    firstField.setBackgroundColor(color);
    secondField.setBackgroundColor(color);
    editButton.setTouchEnabled(mode == 1 || userDetails.accountState != 0);
    emailButton.setTouchEnabled(mode != 1);
    MainControllerHolder.mainController.requestRedraw();
  }

  /**
   * Called by the submit button. The names are non-null and 4 characters 
   * or more in length before normalization.
   * @param first the normalized first name
   * @param second the normalized last name
   */
  public void submitAccountUpdate(String first, String second) {
    UserIdentificationMessage message = new UserIdentificationMessage(3);
    // Built with code 3, this message carries the current account state with the new names; a
    // false return from accept shows a failure message.
    message.setAccountState(userDetails.accountState);
    message.setFirstName(first);
    message.setSecondName(second);
    if (!client.accept(message)) {
      MainControllerHolder.mainController.showMessageResource(DictionaryIds.SUBMIT_FAILED);
    }
  }

  public void submitNewAccount(String first, String second) {
    UserIdentificationMessage message = new UserIdentificationMessage(4);
    message.setFirstName(first);
    message.setSecondName(second);
    // Built with code 4, it carries no account state; its mode is 2 under the dark theme and 1
    // otherwise.
    message.setMode(AppRegistry.darkTheme ? 2 : 1);
    if (!client.accept(message)) {
      MainControllerHolder.mainController.showMessageResource(DictionaryIds.SUBMIT_FAILED);
    }
  }

  @Override
  public void onItemSelected(ClickableWidget item) {
    // Edit moves to step 3 and change to step 2; both enable the inputs and submit.
    if (item == editButton || item == changeButton) {
      if (item == editButton) {
        step = 3;
      } else {
        step = 2;
      }
      refreshButtons();
      MainControllerHolder.mainController.requestRedraw();
    } else if (item == emailButton) {
      // send the contents by email
      String userFirst = TextUtil.plainText(userDetails.firstName);
      String userSecond = TextUtil.plainText(userDetails.secondName);
      String subj = Platform.adapter.getStringById(DictionaryIds.EMAIL_SUBJECT);
      subj += " " + Platform.adapter.getStringById(DictionaryIds.APP_NAME);
      // The second entry is the subject, with the app name appended, and the third the body: the
      // subject, a blank line, then one labelled line per name; analytics logs the subject.
      String[] args = new String[] { "", subj, subj + "\n\n" + 
          Platform.adapter.getStringById(DictionaryIds.FIRST_NAME) + ": " + 
              userFirst + "\n" + Platform.adapter.getStringById(DictionaryIds.LAST_NAME) + 
              ": " + userSecond };
      Platform.adapter.getAnalytics().sendEvent("Intent", "EmailUserDetails", args[1], null, null, false);
      // If the platform cannot handle the email action, a failure message is shown.
      if (!Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(),
          ActionType.E_MAIL, args)) {
        MainControllerHolder.mainController.showMessage(Platform.adapter
            .getStringById(DictionaryIds.EMAIL_FAILED));
      }
    } else if (item == submitButton) {
      String first = firstInput.getText();
      String second = secondInput.getText();
      // Lengths are checked on the raw text, before normalizing; a 3-character name stops the
      // submit with a message and returns before the keyboard detach below.
      if (first.length() < 4 || second.length() < 4) {
        MainControllerHolder.mainController.showMessage(
            Platform.adapter.getStringById(DictionaryIds.FIELDS_TOO_SHORT));
        return;
      }
      first = TextUtil.normalize(first);
      second = TextUtil.normalize(second);
      // Step 3 (edit) creates a new account, and step 2 updates the existing one.
      if (step == 3) {
        submitNewAccount(first, second);
      } else {
        submitAccountUpdate(first, second);
      }
    } else if (item == resetButton) {
      // From step 1 reset leaves the screen; in other steps showDetails restores the stored names
      // and step 1.
      if (step == 1) {
        goBack();
      } else {
        // revert back to the labels
        showDetails(userDetails);
        formListener.detach();
        MainControllerHolder.mainController.requestRedraw();
      }
    }
    // The keyboard is detached after every button except a rejected submit.
    formListener.detach();
  }

  /**
   * Supported languages for header texts.
   * 
   * @return true if supported
   */
  private boolean isSupportedLanguage() {
    // Compares uiLanguageCode, not the current language.
    String langCode = AppRegistry.uiLanguageCode;
    // The header is used only for these nine UI language codes; for others it is disabled and its
    // text is left unchanged.
    return langCode.equals("en") || langCode.equals("fr") || langCode.equals("de")
        || langCode.equals("nl") || langCode.equals("da") || langCode.equals("no")
        || langCode.equals("sv") || langCode.equals("fi") || langCode.equals("tl");
  }

  /**
   * Enable/disable buttons based on the current step in the process. 
   */
  private void refreshButtons() {
    headerBar.setEnabled(isSupportedLanguage());
    if (headerBar.isEnabled()) {
      switch (step) {
        case 1:
          // In step 1 the prompt depends on mode and account: mode 1 gives the register prompt, a
          // zero account state the new-account prompt, and otherwise the login prompt; this reads
          // userDetails unless mode is 1.
          if (mode == 1) {
            headerBar.setStringId(DictionaryIds.REGISTER_PROMPT);
          } else if (userDetails.accountState == 0) {
            headerBar.setStringId(DictionaryIds.NEW_ACCOUNT_PROMPT);
          } else {
            headerBar.setStringId(DictionaryIds.LOGIN_PROMPT);
          }
          break;
        case 2:
          headerBar.setStringId(DictionaryIds.CONFIRM_PROMPT);
          break;
        case 3:
          headerBar.setStringId(DictionaryIds.ENTER_CODE_PROMPT);
          break;
      }
    }
    // Step 1 enables the labels with edit, change and email, while steps 2 and 3 enable the inputs
    // and submit; reset is not touched here.
    firstField.setEnabled(step == 1);
    secondField.setEnabled(step == 1);
    firstInput.setEnabled(step != 1);
    secondInput.setEnabled(step != 1);
    editButton.setEnabled(step == 1);
    changeButton.setEnabled(step == 1);
    submitButton.setEnabled(step != 1);
    emailButton.setEnabled(step == 1);
  }

  public void showError(String text) {
    MainControllerHolder.mainController.showMessage(text);
  }

  private UserDetails userDetails;
  private KeyboardView formView;
  private TextField firstInput, secondInput;
  /**
   * 1 viewing, 2 change, 3 edit; set by showDetails, onLayout and the edit and change buttons.
   */
  private int step;
  private Cell editButton = new Cell(this, DictionaryIds.EDIT, this);
  private Cell changeButton;
  private Cell emailButton;
  private Cell submitButton;
  private Cell resetButton;
  private KeyboardController formListener;
  private LayoutPanel layout;
  private TextLabel firstField, secondField;
  private TextPanel headerBar;
  /**
   * Set by setMode; 1 picks the register prompt and disables email.
   */
  private int mode;
  private StyleSettings backgroundPaint;
  private ProgressSink client;

  @Override
  public void setSize(int width, int height) {
    super.setSize(width, height);
    // Every widget lives in layout, so size and position pass straight through to it.
    layout.setSize(width, height);
  }

  @Override
  public void setPosition(int left, int top) {
    super.setPosition(left, top);
    layout.setPosition(left, top);
  }

  @Override
  public void paint(Painter painter) {
    // The white fill goes first, so gaps in the layout show white.
    painter.drawRect(left, top, width, height, backgroundPaint);
    layout.paint(painter);
  }

  @Override
  public void onTouch(TouchGesture gesture) {
    layout.onTouch(gesture);
  }

  @Override
  public void onLayout() {
    super.onLayout();
    // Each layout pass returns to step 1 and detaches the keyboard, dropping any step 2 or 3
    // state.
    step = 1;
    refreshButtons();
    formListener.detach();
  }

  @Override
  public void onKeyboardShow() {
    // The keyboard view takes input only while the keyboard is shown, and the touch target is
    // refreshed on both show and hide.
    formView.setEnabled(true);
    // The screen is repainted on both show and hide.
    MainControllerHolder.mainController.updateTouchTarget(this);
  }

  @Override
  public void onKeyboardHide() {
    formView.setEnabled(false);
    MainControllerHolder.mainController.updateTouchTarget(this);
  }
}
