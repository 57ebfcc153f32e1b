/*
 * A tap attaches the field to its keyboard controller; from then on the key callbacks edit one
 * shared text buffer, and each edit tells the listener with done false and asks for a redraw.
 * Enter only asks the keyboard to detach, and onDeactivate reports the final text with done true.
 * Painting reads the same buffer and the active flag, so the border colour and the caret follow
 * whether the field has the keyboard.
 */
package com.weltevia.game.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.b.o.keyboard.KeyHandler;
import com.weltevia.b.o.keyboard.KeyboardController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Widget;

/**
 * A one-line text box. A tap attaches it to its keyboard, which then types into it; the border is
 * blue and a caret shows while it has the keyboard.
 */
public class TextField extends Widget implements KeyHandler {
	private final KeyboardController keyboard;
	private final StringBuilder text = new StringBuilder();
	private TextListener listener;
	private boolean active;
	private StyleSettings boxPaint, borderPaint, textPaint;
	private int padding;

	public TextField(Widget parent, KeyboardController keyboard) {
		super(parent);
		this.keyboard = keyboard;
		boxPaint = Platform.adapter.createStyle();
		boxPaint.setBackColor(Colors.white);
		borderPaint = Platform.adapter.createStyle();
		borderPaint.setFillMode(FillMode.STROKE);
		textPaint = Platform.adapter.createStyle();
		textPaint.setBackColor(Colors.black);
		textPaint.setVerticalAlign(Alignment.CENTER);
		padding = Platform.adapter.getScreenInfo().unitsToPixelsX(5);
	}

	public String getText() {
		return text.toString();
	}

	/**
	 * Replaces the text without calling changed, so the listener hears nothing and no redraw is
	 * requested.
	 */
	public void setText(String value) {
		text.setLength(0);
		text.append(value);
	}

	public void setListener(TextListener listener) {
		this.listener = listener;
	}

	/**
	 * Every edit and the deactivation pass through here, so the listener always gets the whole
	 * current text; with no listener only the redraw happens.
	 */
	private void changed(boolean done) {
		if (listener != null) {
			listener.onTextEntered(getText(), done);
		}
		MainControllerHolder.mainController.requestRedraw();
	}

	@Override
	public void onActivate() {
		active = true;
		MainControllerHolder.mainController.requestRedraw();
	}

	@Override
	public void onDeactivate() {
		active = false;
		// Reports the final text with done true; the redraw that changed requests also removes the
		// blue border and the caret.
		changed(true);
	}

	@Override
	public void onEnter() {
		// Enter does not report the text itself; the done report comes only from onDeactivate.
		keyboard.detach();
	}

	@Override
	public void onDelete() {
		// Deleting from an empty field changes nothing and tells no one.
		if (text.length() > 0) {
			text.setLength(text.length() - 1);
			changed(false);
		}
	}

	@Override
	public void onChar(char c) {
		text.append(c);
		changed(false);
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		// Only a click inside the field attaches the keyboard, and the gesture is then marked
		// consumed.
		if (gesture.isClick() && hitTest(gesture)) {
			keyboard.attach(this);
			gesture.setConsumed(true);
		}
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		// A third of the padding but at least one pixel, e.g. padding 15 gives 5 and padding 2
		// gives 1; it is also the caret's width.
		int border = Math.max(1, padding / 3);
		painter.drawRect(left, top, width, height, boxPaint);
		borderPaint.setBackColor(active ? Colors.blue : Colors.darkGray);
		borderPaint.setLineWidth(border);
		painter.drawRect(left, top, width, height, borderPaint);
		// The text is half the field's height, centred vertically on the field's midline y.
		textPaint.setSize(height / 2);
		int y = top + height / 2;
		painter.drawText(getText(), left + padding, y, textPaint);
		if (active) {
			// The caret starts right after the measured text and covers the middle half of the
			// height, in the text's colour.
			int x = left + padding + textPaint.measureWidth(getText());
			painter.drawRect(x, y - height / 4, border, height / 2, textPaint);
		}
	}
}
