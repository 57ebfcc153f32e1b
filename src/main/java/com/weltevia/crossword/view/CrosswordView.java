/*
 * Draws a crossword grid and lets the user select words and pick up, drag and drop placed words.
 * paint and onTouch do nothing until setBoard supplies a board, and the square cell size comes
 * from setSize, which for renderer kind 1 also loads letter images scaled to that size. paint
 * colours each letter cell by selection, wrong and fixed state, draws its validated or user
 * letter, then draws the dragged word, snapping it to a slot it can link to. onTouch turns taps
 * and swipes into selections and schedules WordSelectTask, which on a long press unlinks a placed
 * word and makes it the dragged word; drag state (last selected word, cursor, active word) lives
 * in the board.
 */
package com.weltevia.crossword.view;

import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.game.state.ScreenSize;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.Widget;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.crossword.model.Side;
import com.weltevia.crossword.model.SquareType;
import com.weltevia.crossword.ui.GridView;

import java.util.ArrayList;

public class CrosswordView extends GridView {
	/**
	 * Delay handed to scheduleTask before a held press picks up a placed word.
	 */
	private static final int HINT_DELAY = 1500;

	/**
	 * In screen units; converted to pixels in the constructor as dragThreshold.
	 */
	private static final int DRAG_THRESHOLD = 20;
	private CrosswordGame board;
	private int rowCount;
	/**
	 * Indexed by letter index, so every index drawn through a renderer must be below its length.
	 */
	private Image[] letterImages;
	private int columnCount;
	/**
	 * While true, a dragged word is drawn red and never snaps to a slot.
	 */
	private boolean locked;
	/**
	 * The scheduled long-press task, or null when none is pending; later touches cancel it.
	 */
	private VoidAction pendingTask;
	private GlyphRenderer cellRenderer;
	/**
	 * Cell size the letter images were last loaded at; 0 forces a reload on the next setSize.
	 */
	private int cachedCellSize;
	private ScreenSize zoomLevel = ScreenSize.Medium;

	private StyleSettings shapePaint;
	private StyleSettings letterPaint;
	private ScreenMetrics metrics;
	/**
	 * Vertical offset in pixels: the dragged word is drawn this far above the pointer, and the
	 * second drop attempt looks this far above it.
	 */
	private int lineHeight;
	private int dragThreshold;
	private StyleSettings linePaint;

	public CrosswordView(Widget container) {
		super(container);

		// All seven CellColors slots are filled here, so code that reads them relies on a
		// CrosswordView having been constructed first.
		CellColors.wrongColor = Platform.adapter.createColor(255, 64, 64, 255);
		CellColors.blankColor = Platform.adapter.createColor(255, 128, 128, 128);
		CellColors.shadeColor = Platform.adapter.createColor(96, 0, 0, 0);
		CellColors.wrongHintColor = Platform.adapter.createColor(255, 255, 127, 127);
		CellColors.hintColor = Platform.adapter.createColor(255, 127, 127, 255);
		CellColors.selectedColor = Platform.adapter.createColor(255, 159, 159, 255);
		CellColors.pinkColor = Platform.adapter.createColor(255, 255, 127, 207);

		shapePaint = Platform.adapter.createStyle();
		shapePaint.setFillMode(FillMode.FILL);

		letterPaint = Platform.adapter.createStyle();
		letterPaint.setFillMode(FillMode.FILL);
		letterPaint.setHorizontalAlign(Alignment.CENTER);
		letterPaint.setVerticalAlign(Alignment.CENTER);
		letterPaint.setFontStyle(FontStyle.NORMAL);
		letterPaint.setBackColor(Colors.black);

		metrics = Platform.adapter.getScreenInfo();
		// Used as a pixel offset, not as a text line measure.
		lineHeight = metrics.unitsToPixelsY(25);
		dragThreshold = metrics.unitsToPixelsX(DRAG_THRESHOLD);

		linePaint = Platform.adapter.createStyle();
		linePaint.setFillMode(FillMode.STROKE);
		linePaint.setLineWidth(metrics.unitsToPixelsX(2));

		setBackgroundColor(Colors.black);
		setBackgroundMode(4);
	}

	public void setFontName(String font) {
		letterPaint.setFontName(font);
	}

	/**
	 * Row and column counts are cached only for a non-null board; with null the old counts stay,
	 * but paint and onTouch skip all work.
	 */
	public final void setBoard(CrosswordGame board) {
		this.board = board;
		if (board != null) {
			rowCount = board.getGrid().getHeight();
			columnCount = board.getGrid().getWidth();
			((GameScreen) MainControllerHolder.mainController.getContent()).onBoardChanged();
		}
	}

	public GlyphRenderer getCellRenderer() {
		return cellRenderer;
	}

	/**
	 * A renderer gets a 10-slot image array and cachedCellSize 0, so the next setSize for kind 1
	 * reloads and resizes the images.
	 */
	public void setCellRenderer(GlyphRenderer renderer) {
		cellRenderer = renderer;
		if (renderer == null) {
			letterImages = null;
		} else {
			letterImages = new Image[10];
			cachedCellSize = 0;
			if (renderer != null && renderer.getKind() == 1) {
				super.setBackgroundImage(renderer.getLabel());
			}
		}
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (board != null) {
			// Cells are square: with width 302, height 402 and a 10 by 10 grid, (300/10, 400/10)
			// gives 30 and 40, and both become 30.
			cellWidth = (width - 2) / columnCount;
			cellHeight = (height - 2) / rowCount;
			cellWidth = cellHeight = Math.min(cellWidth, cellHeight);
			if (cellRenderer != null && cellRenderer.getKind() == 1) {
				// Images are reloaded only when the cell size changes, and the array is resized to
				// the renderer's name count.
				if (cellWidth != cachedCellSize) {
					String[] names = cellRenderer.getNames();
					letterImages = new Image[names.length];
					for (int i = 0; i < names.length; i++) {
						letterImages[i] = Platform.adapter.loadImage(names[i], cellWidth, cellWidth);
					}
					cachedCellSize = cellWidth;
				}
			}
			applyDefaultSize();
		}
	}

	@Override
	public void paint(Painter gr) {
		if (board != null) {
			super.paint(gr);
			// Centres the grid in the view: width 320 with ten 30-pixel columns gives (320 - 300)
			// / 2 = 10, plus left.
			originX = (this.width - cellWidth * columnCount) / 2 + left;
			originY = (this.height - cellHeight * rowCount) / 2 + top;
			// Letters take three quarters of the cell height, e.g. 22 for a 30-pixel cell.
			letterPaint.setSize((int) (cellHeight * 0.75f));
			int centerWidth = cellWidth / 2;
			int centerHeight = cellHeight / 2;
			letterPaint.setBackColor(Colors.black);
			for (int row = 0; row < rowCount; row++) {
				for (int col = 0; col < columnCount; col++) {
					GridSquare cell = board.getGrid().getColumns()[col].cells[row];
					if (cell.squareType == SquareType.LETTER) {
						Color background = Colors.white;
						// A cell counts as wrong if the word placed on either of its slots is
						// marked wrong.
						boolean markedWrong = (cell.getVerticalWord() != null && cell.getVerticalWord().placedOn != null && cell.getVerticalWord().placedOn.markedAsWrong)
								|| (cell.getHorizontalWord() != null && cell.getHorizontalWord().placedOn != null && cell.getHorizontalWord().placedOn.markedAsWrong);
						// Cells touching the selection get selection shades; other cells get the
						// wrong shade, a fixed-cell shade for renderer kinds 1 and 4, or stay
						// white.
						if (board.touchesSelection(cell)) {
							background = cellRenderer == null ? CellColors.hintColor
									: board.isCellFixed(cell) ? CellColors.selectedColor
											: markedWrong ? CellColors.pinkColor : CellColors.hintColor;
						} else {
							background = markedWrong ? CellColors.wrongHintColor
									: board.isCellFixed(cell) && cellRenderer != null && cellRenderer.getKind() == 1 ? Colors.lightLavender
											: board.isCellFixed(cell) && cellRenderer != null && cellRenderer.getKind() == 4 ? Colors.blue
													: background;
						}
						shapePaint.setBackColor(background);
						// The 1-pixel inset on each side leaves a 2-pixel gap of background
						// between neighbouring cells.
						gr.drawRect(cellWidth * col + originX + 1, cellHeight * row + originY + 1,
								cellWidth - 2, cellHeight - 2, shapePaint);
						// A cell shows its correct letter when it was given to the user or the
						// word placed on either slot is validated.
						boolean validated = cell.isGivenToUser();
						if (cell.getHorizontalWord() != null && cell.getHorizontalWord().placedOn != null && cell.getHorizontalWord().placedOn.validated) {
							validated = true;
						} else if (cell.getVerticalWord() != null && cell.getVerticalWord().placedOn != null && cell.getVerticalWord().placedOn.validated) {
							validated = true;
						}
						markedWrong = false;
						if (cell.getHorizontalWord() != null && cell.getHorizontalWord().placedOn != null && cell.getHorizontalWord().placedOn.markedAsWrong) {
							markedWrong = true;
						} else if (cell.getVerticalWord() != null && cell.getVerticalWord().placedOn != null && cell.getVerticalWord().placedOn.markedAsWrong) {
							markedWrong = true;
						}
						// Without a renderer letters are text; kind 5 draws the renderer's glyph
						// as text; other kinds draw a shape with the cached image.
						if (cellRenderer == null) {
							if (validated) {
								// The paint's back colour is the colour drawText uses here: blue
								// for validated letters, red or black for user letters.
								letterPaint.setBackColor(Colors.blue);
								gr.drawText(cell.getActualLetterAsString(), cellWidth * col + centerWidth + originX,
										cellHeight * row + centerHeight + originY, letterPaint);
							} else if (cell.getUserLetterIndex() != -1) {
								letterPaint.setBackColor(markedWrong ? Colors.red : Colors.black);
								gr.drawText(cell.getUserSelectedLetterAsString(), cellWidth * col + centerWidth + originX,
										cellHeight * row + centerHeight + originY, letterPaint);
							}
						} else {
							if (cellRenderer.getKind() == 5) {
								if (validated) {
									letterPaint.setBackColor(Colors.blue);
									gr.drawText(cellRenderer.glyphAt(cell.getLetterIndex()), cellWidth * col
											+ centerWidth + originX, cellHeight * row + centerHeight
											+ originY, letterPaint);
								} else if (cell.getUserLetterIndex() != -1) {
									letterPaint.setBackColor(markedWrong ? Colors.red : Colors.black);
									gr.drawText(cellRenderer.glyphAt(cell.getUserLetterIndex()), cellWidth * col
											+ centerWidth + originX, cellHeight * row + centerHeight
											+ originY, letterPaint);
								}
							} else {
								if (validated) {
									int value = cell.getLetterIndex();
									cellRenderer.drawHighlighted(gr, cellWidth * col + originX,
											cellHeight * row + originY, cellWidth, cellHeight, value,
											letterImages[value]);
								} else if (cell.getUserLetterIndex() != -1) {
									int value = cell.getUserLetterIndex();
									cellRenderer.drawShape(gr, cellWidth * col + originX, cellHeight
											* row + originY, cellWidth, cellHeight, value,
											letterImages[value]);
								}
							}
						}
					}
				}
			}
			// The last selected word is the one being dragged; it is drawn on top of the grid at
			// the board's cursor.
			GridWord word = board.getLastSelected();
			if (word != null) {
				int targetX = board.getCursorX();
				int targetY = board.getCursorY();
				int relX = targetX - originX;
				int relY = targetY - originY;
				GridSquare[] cells = word.cells;
				// Default position centres the word on the pointer one lineHeight above it: 4
				// cells of 30 at x 200 gives a first centre of 200 - 60 + 15 = 155 and a last one
				// of 245.
				int centerX = targetX - (cellWidth * cells.length) / 2 + cellWidth / 2;
				int centerY = targetY - lineHeight;
				int offset = cellWidth / 2;
				boolean horizontal = true;
				boolean positionFound = false;
				// The active word is cleared each paint and set again only when a drop slot is
				// found.
				board.setActiveWord((GridWord) null);
				GridWord primary = null;
				GridWord secondary = null;
				// Outside the view the word is drawn red and never snaps.
				if (targetX >= left && targetY >= top && targetX < left + width
						&& targetY < top + height) {
					if (locked) {
						letterPaint.setBackColor(Colors.red);
					} else {
						// Look for a drop target under the pointer, then one line above it.
						for (int attempt = 0; attempt < 2 && !positionFound; attempt++) {
							// cellAt may return a neighbouring cell, so its type is checked before
							// reading its words.
							GridSquare cell = cellAt(word, relX, relY
									- (attempt == 0 ? 0 : lineHeight));
							if (cell != null && cell.squareType == SquareType.LETTER) {
								if (cell.getVerticalWord() == null) {
									primary = cell.getHorizontalWord();
								} else if (cell.getHorizontalWord() == null) {
									primary = cell.getVerticalWord();
								} else {
									// For a cell crossed by two words, the pointer's nearest side
									// picks the first choice: left or right prefers the horizontal
									// word, top or bottom the vertical one.
									Side side = board.getGrid().nearestSide(relX, relY, cellWidth,
											cellHeight);
									if (side == Side.LEFT || side == Side.RIGHT) {
										primary = cell.getHorizontalWord();
										secondary = cell.getVerticalWord();
									} else {
										primary = cell.getVerticalWord();
										secondary = cell.getHorizontalWord();
									}
								}
							}
							if (primary != null) {
								boolean canPlace = board.canLinkWords(word, primary, false);
								// The second word is used only when the first cannot be linked and
								// the second can.
								if (canPlace || secondary == null
										|| !board.canLinkWords(word, secondary, false)) {
								} else {
									canPlace = true;
									primary = secondary;
								}
								letterPaint.setBackColor(canPlace ? Colors.green : Colors.red);
								if (!canPlace) {
									// A rejected slot skips snapping and moves on to the next
									// attempt.
									continue;
								}
								// Snapping puts the first letter's centre on the slot's first cell
								// and takes the slot's orientation.
								centerX = primary.column * cellWidth + originX + cellWidth / 2;
								centerY = primary.row * cellHeight + originY + cellHeight / 2;
								horizontal = primary.orientation == Orientation.HORIZONTAL;
								positionFound = true;
								board.setActiveWord(primary);
							} else {
								letterPaint.setBackColor(Colors.red);
							}
						}
					}
				} else {
					letterPaint.setBackColor(Colors.red);
				}
				for (int i = 0; i < cells.length; i++) {
					if (cellRenderer == null) {
						gr.drawText(cells[i].getActualLetterAsString(), centerX, centerY, letterPaint);
					} else if (cellRenderer.getKind() == 5) {
						gr.drawText(cellRenderer.glyphAt(cells[i].getLetterIndex()), centerX, centerY,
								letterPaint);
					} else {
						// Before the first shape, an outline in the current text colour is drawn
						// around the whole word, wide for horizontal and tall for vertical.
						if (i == 0) {
							int width2 = horizontal ? word.cells.length * cellWidth : cellHeight;
							int height2 = horizontal ? cellHeight : word.cells.length * cellWidth;
							linePaint.setBackColor(letterPaint.getColor());
							gr.drawRect(centerX - offset, centerY - offset, width2, height2,
									linePaint);
						}
						int value = cells[i].getLetterIndex();
						// offset turns the letter centre into its top-left corner for the shape
						// drawing.
						cellRenderer.drawShape(gr, centerX - offset, centerY - offset, cellWidth,
								cellHeight, value, letterImages[value]);
					}
					// Each following letter centre moves one cell along the chosen orientation.
					if (horizontal) {
						centerX += cellWidth;
					} else {
						centerY += cellHeight;
					}
				}
			}
		}
	}

	/**
	 * Returns the cell under the point if it is a letter cell, otherwise the neighbour on the
	 * nearest side, which may be null or a non-letter cell, so callers check it.
	 */
	private GridSquare cellAt(GridWord targetWord, int x, int y) {
		Grid grid = board.getGrid();
		int col = x / cellWidth;
		int row = y / cellHeight;
		Side side = grid.nearestSide(x, y, cellWidth, cellHeight);
		GridSquare primary = null;
		if (col >= 0 && col < columnCount && row >= 0 && row < rowCount) {
			primary = grid.getColumns()[col].cells[row];
		}
		GridSquare secondary = grid.neighbor(col, row, side);
		return primary != null && primary.squareType == SquareType.LETTER ? primary : secondary;
	}

	@Override
	public void onTouch(TouchGesture event) {
		if (!event.isConsumed() && board != null) {
			// A pending long press is cancelled by a horizontal drag past dragThreshold, any
			// release or a new press; a new press may then schedule a fresh one.
			if (pendingTask != null
					&& ((event.isMove() && event.getDragDistanceX() > dragThreshold)
							|| event.isRelease() || event.isPress())) {
				pendingTask.cancelTask();
				pendingTask = null;
			}
			// Taps and swipes select only when both start and end are inside the view and no word
			// is being dragged.
			if (event.isRelease() && contains(event.getX(), event.getY())
					&& contains(event.getStartX(), event.getStartY()) && board.getLastSelected() == null) {
				// A move shorter than one cell is a tap and selects the cell at the gesture
				// centre.
				if (event.getDistance() < cellWidth) {
					board.selectCellAt(event.getCenterX() - originX, event.getCenterY()
							- originY, cellWidth, cellHeight);
				} else {
					double startX = event.getStartX() - originX;
					double startY = event.getStartY() - originY;
					double startX2 = event.getX() - originX;
					double startY2 = event.getY() - originY;
					ArrayList<GridSquare> path = board.getGrid().cellsAlongLine(startX, startY,
							startX2, startY2, cellWidth, cellHeight);
					// The axis with the larger drag picks the orientation: 90 pixels across and 10
					// down gives HORIZONTAL and a path of about three cells.
					Orientation dir = event.getDragDistanceX() > event.getDragDistanceY() ? Orientation.HORIZONTAL
							: Orientation.VERTICAL;
					// Because shorter moves took the tap branch, only a move of exactly one cell
					// or a path of at most one cell clears the selection here.
					if (event.getDistance() <= cellWidth || path.size() <= 1) {
						board.clearSelection();
					} else {
						board.selectBestWord(path, dir);
					}
				}
			} else if (event.isPress() && board.getLastSelected() == null
					&& contains(event.getX(), event.getY())) {
				GridSquare location = board.cellAt(event.getStartX() - originX, event.getStartY()
						- originY, cellWidth, cellHeight);
				if (location != null) {
					GridWord word = findWordFor(location);
					// Validated words cannot be picked up, so no long press is scheduled for them.
					if (word != null && !word.validated) {
						pendingTask = Platform.adapter.scheduleTask(new WordSelectTask(
								event, word), HINT_DELAY, true);
					}
				}
			}
		}
	}

	/**
	 * Returns the word placed on a slot through this cell, or null. The slot of the selected word
	 * wins; then a slot that starts at this cell, horizontal before vertical; then any placed
	 * horizontal slot, then vertical.
	 */
	private GridWord findWordFor(GridSquare location) {
		GridWord selected = board.getSelectedWord();
		if (selected != null && selected.placedOn != null
				&& (location.getHorizontalWord() == selected || location.getVerticalWord() == selected)) {
			return selected.placedOn;
		} else {
			GridWord horizontal = location.getHorizontalWord();
			GridWord vertical = location.getVerticalWord();
			if (horizontal != null && horizontal.placedOn != null
					&& horizontal.cells[0] == location) {
				return horizontal.placedOn;
			} else if (vertical != null && vertical.placedOn != null
					&& vertical.cells[0] == location) {
				return vertical.placedOn;
			} else if (horizontal != null && horizontal.placedOn != null) {
				return horizontal.placedOn;
			} else if (vertical != null && vertical.placedOn != null) {
				return vertical.placedOn;
			}
		}
		return null;
	}

	@Override
	public void applyDefaultSize() {
		// With a renderer the view is a fixed square of 180 screen units converted to pixels;
		// otherwise the superclass size applies.
		if (cellRenderer != null) {
			int size = Platform.adapter.getScreenInfo().unitsToPixelsX(180);
			setFixedWidth(size);
			setFixedHeight(size);
		} else {
			super.applyDefaultSize();
		}
	}

	/**
	 * Long-press action: turns a placed word into the dragged word at the press position.
	 */
	class WordSelectTask implements TimedTask {
		TouchGesture pointerEvent;
		GridWord word;

		WordSelectTask(TouchGesture event, GridWord word) {
			this.pointerEvent = event;
			this.word = word;
		}

		@Override
		public void doTimedTask() {
			// A task cancelled by a later touch has cleared pendingTask, so it does nothing.
			if (pendingTask != null && board != null && pendingTask != null) {
				// The word is unlinked from its slot, made the dragged word at the press centre
				// with its old slot as the active word, and then the board state and screen are
				// refreshed so paint draws it there.
				board.unlinkWord(word, true);
				board.setLastSelected(word);
				board.setCursor(pointerEvent.getCenterX(), pointerEvent.getCenterY());
				board.setActiveWord(word.placedAt);
				board.updateState();
				MainControllerHolder.mainController.requestRedraw();

				// Clearing the field marks the long press as finished, so later touches have
				// nothing to cancel.
				pendingTask = null;
			}
		}
	}
}
