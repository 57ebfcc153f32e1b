/*
 * A guided tutorial screen that animates a pointer over the crossword board to show how words are
 * picked up, dropped and linked. The constructor gives each step an index, and advance dispatches
 * on replayIndex. Animated steps queue timed pointer and selection segments; text steps only set a
 * caption. onSegmentChanged and onLayoutChanged put the board into a known selection state for the
 * current step. The step at sectionLineStart calls cancelPending, which chooses lineNode,
 * blockNode and wordNode for the later sectionWordEnd and sectionParagraph steps. The step at
 * sectionParagraph calls findNeighbor to choose prevNode and nextNode, which the note steps reuse.
 */
package com.weltevia.crossword.view;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.geometry.Point;
import com.weltevia.config.TutorialController;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.TutorialScreen;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.screen.MainScreen;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.puzzle.game.GameState;
import com.weltevia.extension.symbols.ids.ExtraSymbolIds;

import java.util.ArrayList;

public class WordSelectionHandler extends TutorialScreen
{
	/**
	 * Game controller, re-read from reader at the start of every advance call so that segment
	 * callbacks act on the current one.
	 */
	protected CrosswordGame view;

	/**
	 * Words already chosen for the demonstration; findNearestNode and findNeighbor skip any word
	 * in this list.
	 */
	private ArrayList<GridWord> chainNodes;
	private GridWord lineNode = null;
	private GridWord blockNode = null;

	GridWord wordNode = null;
	GridWord prevNode = null;
	private GridWord nextNode = null;
	
	protected GameScreen host;

	protected BoardView reader;

	protected CrosswordView cursor;

	protected GameState pageInfo;

	/**
	 * Offset in pixels (80 screen units) used to build the bend point of each drag path.
	 */
	private int margin;

	/**
	 * Step indices, assigned in the constructor; advance and the change handlers compare
	 * replayIndex against them.
	 */
	protected int sectionWordStart;
	protected int sectionLineStart;
	protected int sectionBlockStart;
	protected int sectionWordEnd;
	protected int sectionSentence;
	protected int sectionParagraph;
	protected int sectionHighlight;
	protected int sectionNoteStart;
	protected int sectionNoteEnd;
	protected int sectionNoteText;

	public WordSelectionHandler(final String title, final MainScreen controller)
	{
		super(title, controller);

		host = (GameScreen) controller;
		reader = host.findLastGame();

		cursor = host.getWordBoard();
		// The board stays locked for the whole tutorial; finish unlocks it, and
		// SelectionHoldAnimation unlocks it only while it runs.
		cursor.setLocked(true);

		pageInfo = (GameState) ((GameSettings) host.getSession()).getSavedGame();

		margin = Platform.adapter.getScreenInfo().unitsToPixelsX(80);

		// Indices are handed out in order from 0: hintCount 0, sectionWordStart 1,
		// sectionLineStart 2, sectionBlockStart 3, sectionWordEnd 4, sectionSentence 5,
		// sectionParagraph 6, lastStep 7 and so on up to pointerMargin 17, leaving stepCount at
		// 18. Reordering these lines changes which step shows which text and animation.
		stepCount = 0;
		hintCount = stepCount++;
		sectionWordStart = stepCount++;
		sectionLineStart = stepCount++;
		sectionBlockStart = stepCount++;
		sectionWordEnd = stepCount++;
		sectionSentence = stepCount++;
		sectionParagraph = stepCount++;
		lastStep = stepCount++;
		pointerX = stepCount++;
		pointerY = stepCount++;
		pointerRadius = stepCount++;
		sectionHighlight = stepCount++;
		sectionNoteStart = stepCount++;
		sectionNoteEnd = stepCount++;
		sectionNoteText = stepCount++;
		pointerOffset = stepCount++;
		pointerSize = stepCount++;
		pointerMargin = stepCount++;
	}

	@Override
	public GameSession getCurrentStep()
	{
		return view;
	}

	@Override
	public void finish(final boolean hint)
	{
		cursor.setLocked(false);
		super.finish(hint);
	}

	@Override
	public int getSegmentDuration()
	{
		// The result is a vertical pixel position: the board's bottom edge, minus the bubble
		// width, minus a gap of 45 units in portrait or 30 in landscape.
		final int result = isPortrait() ? 45 : 30;
		return cursor.getTop() + cursor.getHeight() - getBubbleWidth() - Platform.adapter.getScreenInfo().unitsToPixelsX(result);
	}

	@Override
	protected int getLayoutOffset()
	{
		// The grid's aspect ratio, e.g. 12 columns by 11 rows gives 1.09. No rows give Infinity,
		// not an exception, because the division is in double.
		final double stepX = (double) pageInfo.getCols() / pageInfo.getRows();
		// A newly created game is passed to computeDividerPosition together with the saved grid's
		// aspect ratio.
		final GameState result = (GameState) ((GameSettings) host.getSession()).createGame(true);
		return ((GameSettings) host.getSession()).computeDividerPosition(isPortrait(), stepX, false, result);
	}

	@Override
	protected int getLayoutSpacing()
	{
		final int result = Platform.adapter.getScreenInfo().unitsToPixelsX(30);
		// In portrait this is a fixed 30 units; in landscape it is the active layout's width less
		// those 30 units.
		return isPortrait() ? result : getActiveLayout().getWidth() - result;
	}

	@Override
	public void advance()
	{
		view = reader.getController();

		if (replayIndex == pointerX)
		{
			buildMidSteps(reader);
		}
		else if (replayIndex == pointerRadius)
		{
			buildInitialSteps();
		}
		else if (replayIndex == sectionLineStart)
		{
			// Segments are built only when the step starts (currentStep 0), not again on later
			// ticks of the same step.
			if (currentStep == 0)
			{
				// Chooses lineNode, blockNode and wordNode; the sectionWordEnd and
				// sectionParagraph steps that follow depend on these choices.
				cancelPending();
				setText((String) null);
				// Animated steps set extraSteps to 100, while text steps reset it to 0.
				extraSteps = 100;
				segments.clear();

				final Point lineEnd = reader.nodePosition(lineNode);

				Point result = null;
				// Bend point of the drag: margin pixels below the word in portrait, margin pixels
				// to its left in landscape. With margin 80 and the word at (200, 300) in portrait,
				// it is (200, 380).
				if (isPortrait())
				{
					result = new Point(lineEnd.getX(), lineEnd.getY() + margin);
				}
				else
				{
					result = new Point(lineEnd.getX() - margin, lineEnd.getY());
				}

				final Point lineStart = centerPointOf(lineNode);
				final Point screenRightEdge = new Point(screen.getWidth() / 2, screen.getHeight() / 2);
				final Point blockPosition = reader.nodePosition(blockNode);
				Point blockEnd = null;
				
				if (isPortrait())
				{
					blockEnd = new Point(blockPosition.getX(), blockPosition.getY() + margin);
				}
				else
				{
					blockEnd = new Point(blockPosition.getX() - margin, blockPosition.getY());
				}
				
				final Point wordStart = centerPointOf(blockNode);

				// Each add helper appends at totalDuration and then advances it, so the segments
				// play one after another.
				totalDuration = 0;

				// The pointer enters from the screen centre, drags lineNode through its bend point
				// onto its middle cell on the grid, then does the same for blockNode and rests
				// there.
				addPointerSegment(screenRightEdge, lineEnd, true);

				// The first leg passes hold=true, which keeps the word picked up; the second leg
				// links the word when it ends.
				addMoveStep(lineNode, lineNode, lineEnd, result, true);
				addMoveStep(lineNode, lineNode, result, lineStart, false);

				addPointerSegment(lineStart, blockPosition, true);
				
				addMoveStep(blockNode, blockNode, blockPosition, blockEnd, true);
				addMoveStep(blockNode, blockNode, blockEnd, wordStart, false);

				addStaticSegment(wordStart, DEFAULT_DURATION, false);
			}
		}
		else if (replayIndex == sectionParagraph)
		{
			if (currentStep == 0)
			{
				view.selectWord((GridWord) null);
				// A pair is searched without wrapping first and then with wrapping. If neither
				// search finds one, the step has no animation and only advances.
				findNeighbor(false);
				if (prevNode == null || nextNode == null)
				{
					super.advance();
					return;
				}

				setText((String) null);
				extraSteps = 100;
				segments.clear();
				final Point wordPoint = centerPointOf(prevNode);

				final Point result = centerPointOf(nextNode);

				final Point marginPoint = new Point(screen.getWidth() / 2, screen.getHeight() / 2);

				totalDuration = 0;

				addPointerSegment(marginPoint, wordPoint, true);
				
				// The pointer arrives on prevNode, and this segment's onStart then selects that
				// word and scrolls to it.
				segments.add(new StaticPointerSegment(totalDuration, DEFAULT_DURATION, wordPoint, false)
				{
					@Override
					public void onStart()
					{
						if(view != null && prevNode != null)
						{
							view.selectWord(prevNode);
							reader.scrollToSelection();
						}
					}
				});

				// Segments added directly, rather than through the helpers, must advance
				// totalDuration by hand.
				totalDuration += DEFAULT_DURATION;
				
				addStaticSegment(wordPoint, 10, false);
				// A short pause holds prevNode with the board unlocked; the drag then links
				// prevNode to nextNode when it ends.
				addPauseStep(prevNode, wordPoint, 10);
				addMoveStep(prevNode, nextNode, wordPoint, result, false);

				addStaticSegment(result, DEFAULT_DURATION, false);
			}
		}
		else if (replayIndex == sectionWordEnd)
		{
			if (currentStep == 0)
			{
				setText((String) null);
				extraSteps = 100;

				final Point centerPoint = new Point(screen.getWidth() / 2, screen.getHeight() / 2);
				// Middle cell by integer division: a word of 5 cells uses index 2.
				final GridSquare targetSquare = wordNode.cells[wordNode.cells.length / 2];

				final Point selectWordClickPoint = cursor.toScreenPoint(targetSquare);

				System.out.println("selectWordClickPoint: "+selectWordClickPoint);
				// The word's position is read before scrollToSelection runs, and the scroll offset
				// is subtracted afterwards: from X in portrait, from Y in landscape.
				final Point updatedWordPoint = reader.nodePosition(wordNode);

				totalDuration = 0;
				addPointerSegment(centerPoint, selectWordClickPoint, true);
				view.selectWord(wordNode);
				reader.scrollToSelection();
				
				// Undo the scroll offset so the pointer lands on the word's on-screen spot
				if(updatedWordPoint!= null)
				{
					if(isPortrait())
					{
						updatedWordPoint.setX(updatedWordPoint.getX() - reader.getScrollX());
					}
					else
					{
						updatedWordPoint.setY(updatedWordPoint.getY() - reader.getScrollY());
					}
				}
				
				// After the positions are measured, blockNode is selected again and the reader
				// value is set to 0. The segments below reselect wordNode only once playback
				// reaches them.
				view.selectWord(blockNode);
				reader.onValueChanged(0);
				
				segments.add(new StaticPointerSegment(totalDuration, DEFAULT_DURATION, selectWordClickPoint, false)
				{
					@Override
					public void onStart()
					{
						if(view != null && updatedWordPoint!= null)
						{
							view.selectWord(wordNode);
							reader.scrollToSelection();
						}						
					}
				});
				
				totalDuration += DEFAULT_DURATION;
				
				addPointerSegment(selectWordClickPoint, updatedWordPoint, true);
				
				// When the pointer reaches the word's position, the word is linked onto itself.
				segments.add(new StaticPointerSegment(totalDuration, DEFAULT_DURATION, updatedWordPoint, false)
				{
					@Override
					public void onStart()
					{
						view.linkWords(wordNode, wordNode, true);
					}
				});
				
				totalDuration += DEFAULT_DURATION;
				
				addStaticSegment(updatedWordPoint, 10, false);
			}
		}
		else if (replayIndex <= getStepCount())
		{
			segments.clear();
			extraSteps = 0;
			totalDuration = 0;

			setText(sectionName(replayIndex));

			if (replayIndex == sectionNoteEnd)
			{
				// nextNode comes from findNeighbor in the sectionParagraph step (index 6), which
				// comes before these note steps.
				view.selectWord((GridWord) null);
			}
			else if (replayIndex == sectionNoteText)
			{
				view.selectWord(nextNode);
			}

			// Exactly these five steps set tutorialEnded to true; every other text step sets it to
			// false.
			if (replayIndex == lastStep || replayIndex == pointerY || replayIndex == sectionWordStart
					|| replayIndex == sectionBlockStart || replayIndex == sectionSentence)
			{
				tutorialEnded = true;
			}
			else
			{
				tutorialEnded = false;
			}
		}

		super.advance();
	}

	protected Point centerPointOf(final GridWord word)
	{
		// The word's middle cell, rounded up for even lengths: 4 cells give index 2, the third
		// cell.
		final GridSquare square = word.cells[word.cells.length / 2];
		return cursor.toScreenPoint(square);
	}

	private void addMoveStep(final GridWord start, final GridWord end, final Point point,
			final Point result, final boolean instant)
	{
		// The pointer segment derives its own duration from the two points. The selection
		// animation reuses that start and duration so that the word moves in step with the
		// pointer.
		final PointerSegment pointerStep = new TutorialController.PointerSegment(totalDuration,
				point, result, false);
		segments.add(new SelectionMoveAnimation(totalDuration, pointerStep.getDuration(), point, result,
				start, end, instant));
		segments.add(pointerStep);
		totalDuration += pointerStep.getDuration();
	}

	private void addPauseStep(final GridWord word, final Point point, final int result)
	{
		// result is the pause length; both segments span it, and totalDuration advances by the
		// same amount.
		final PointerSegment controlStep = new TutorialController.PointerSegment(totalDuration, result, point,
				point, false);
		segments.add(new SelectionHoldAnimation(totalDuration, result, point, word));
		segments.add(controlStep);
		totalDuration += result;
	}

	@Override
	public void onSegmentChanged(final int current)
	{
		// Each time a segment changes, the step's starting selection state is rebuilt, so the
		// animation replays from the same board.
		super.onSegmentChanged(current);

		if (replayIndex == sectionLineStart)
		{
			reader.onValueChanged(0);
			view.selectWord(lineNode);
			view.clearSelection();
			
			view.selectWord(blockNode);
			view.clearSelection();
			view.selectWord((GridWord) null);
			view.setLastSelected((GridWord) null);
		}
		else if (replayIndex == sectionWordEnd) 
		{
			reader.onValueChanged(0);
			view.selectWord(wordNode);
			view.clearSelection();
			view.selectWord((GridWord) null);
		}
		else if (replayIndex == sectionParagraph) 
		{
			reader.onValueChanged(0);
			view.selectWord(nextNode);
			view.clearSelection();
			view.linkWords(prevNode, prevNode, true);
			view.selectWord(wordNode);
			view.setLastSelected((GridWord) null);
		}
		else if (replayIndex == sectionNoteStart) 
		{
			view.selectWord(nextNode);
		}
	}

	@Override
	public void onLayoutChanged(final int current)
	{
		// On a layout change, the final state of the current step is applied directly: the words
		// are linked as they would be at the end of its animation.
		super.onLayoutChanged(current);

		if (replayIndex == sectionLineStart)
		{
			view.setLastSelected((GridWord) null);
			view.linkWords(lineNode, lineNode, true);
			view.linkWords(blockNode, blockNode, true);
		}
		else if (replayIndex == sectionWordEnd)
		{
			view.linkWords(wordNode, wordNode, true);
		}
		else if (replayIndex == sectionParagraph)
		{
			view.setLastSelected((GridWord) null);
			view.selectWord(prevNode);
			view.clearSelection();
			view.linkWords(prevNode, nextNode, true);
			view.selectWord(nextNode);
		}
	}

	public String sectionName(final int description)
	{
		// Only the listed indices map to localized strings; any other index falls back to a
		// generated caption, for example 2 gives "Section 2 Text".
		return description == hintCount ? Platform.adapter.getStringById(ExtraSymbolIds.HINT)
				: description == lastStep ? Platform.adapter.getStringById(SymbolIds.LAST_STEP)
						: description == pointerY ? Platform.adapter.getStringById(SymbolIds.POINTER_Y)
								: description == sectionWordStart ? Platform.adapter.getStringById(ExtraSymbolIds.WORD_START)
										: description == sectionSentence ? Platform.adapter.getStringById(ExtraSymbolIds.SENTENCE)
												: description == sectionBlockStart ? Platform.adapter.getStringById(ExtraSymbolIds.BLOCK_START)
														: description == sectionHighlight ? Platform.adapter.getStringById(SymbolIds.HIGHLIGHT)
																: description == sectionNoteStart ? Platform.adapter.getStringById(ExtraSymbolIds.NOTE_START)
																		: description == sectionNoteEnd ? Platform.adapter.getStringById(ExtraSymbolIds.NOTE_END)
																				: description == sectionNoteText ? Platform.adapter
																						.getStringById(ExtraSymbolIds.NOTE_TEXT)
																						: description == pointerOffset ? Platform.adapter
																								.getStringById(DictionaryIds.POINTER_OFFSET)
																								: description == pointerSize ? Platform.adapter
																										.getStringById(DictionaryIds.POINTER_SIZE)
																										: description == pointerMargin ? Platform.adapter
																												.getStringById(DictionaryIds.POINTER_MARGIN)
																												: "Section " + description + " Text";
	}

	// Picks the words the tutorial demonstrates: a starting word, a crossing word and a third one
	private void cancelPending()
	{
		// The first word is the best board-contained word according to findNearestNode.
		chainNodes = new ArrayList<GridWord>();
		lineNode = findNearestNode(chainNodes, true);
		chainNodes.add(lineNode);

		// Crossing words run across lineNode: horizontal words through a vertical lineNode,
		// vertical words otherwise.
		boolean adjacent = lineNode.orientation == Orientation.VERTICAL;
		GridWord result = null;
		for (int i = 0; i < lineNode.cells.length; i++)
		{
			if (adjacent)
			{
				result = lineNode.cells[i].getHorizontalWord();
			}
			else
			{
				result = lineNode.cells[i].getVerticalWord();
			}

			if (result != null)
			{
				// The first crossing word that the reader contains becomes blockNode. Other
				// crossing words compete for wordNode, and the longer word wins. Crossings of
				// length 4 (contained), 3 and 6 give blockNode 4 and wordNode 6.
				if (blockNode == null && reader.containsNode(result))
				{
					blockNode = result;
				}
				else if (wordNode == null)
				{
					wordNode = result;
				}
				else if (wordNode != null && wordNode.cells.length < result.cells.length)
				{
					wordNode = result;
				}
			}
		}

		if (blockNode != null)
		{
			chainNodes.add(blockNode);
		}

		if (wordNode != null)
		{
			chainNodes.add(wordNode);
		}

		// Fallbacks: blockNode becomes another contained word; wordNode becomes the first word
		// crossing blockNode, or failing that any unused word.
		if (blockNode == null)
		{
			blockNode = findNearestNode(chainNodes, true);
			chainNodes.add(blockNode);
		}

		if (wordNode == null)
		{
			adjacent = blockNode.orientation == Orientation.VERTICAL;
			for (int i = 0; i < blockNode.cells.length; i++)
			{

				if (adjacent)
				{
					result = blockNode.cells[i].getHorizontalWord();
				}
				else
				{
					result = blockNode.cells[i].getVerticalWord();
				}

				if (result != null)
				{
					wordNode = result;
					chainNodes.add(wordNode);
					break;
				}
			}
		}

		if (wordNode == null)
		{
			wordNode = findNearestNode(chainNodes, false);
			chainNodes.add(wordNode);
		}
	}

	// Chooses an unused word, preferring horizontal words near the middle of the grid
	private GridWord findNearestNode(final ArrayList<GridWord> word, final boolean anchor)
	{
		// With anchor true, only words the reader contains can win. The first unused word seeds
		// the result and is replaced as soon as a contained word appears. The result is null when
		// every word is already in the list.
		final ArrayList<GridWord> grid = view.getGrid().getWords();

		// Middle row by integer division: 11 rows give 5.
		final int centerY = view.getGrid().getHeight() / 2;

		GridWord result = null;
		for (GridWord gridWord : grid)
		{
			if (!word.contains(gridWord))
			{
				if (result == null)
				{
					result = gridWord;
				}

				if (!reader.containsNode(gridWord) && anchor)
				{
					continue;
				}

				if (!reader.containsNode(result) && anchor)
				{
					result = gridWord;
					continue;
				}

				if (gridWord.orientation == Orientation.HORIZONTAL
						&& result.orientation == Orientation.HORIZONTAL)
				{

					// Among horizontal words, those at or above the middle win, and the one
					// closest to it is preferred. Rows 2 and 4 give 4; if both rows are below the
					// middle, the smaller row wins, so rows 7 and 8 give 7.
					if (gridWord.row <= centerY)
					{
						if (result.row > centerY
								|| centerY - gridWord.row < centerY - result.row)
						{
							result = gridWord;
						}
					}
					else
					{
						if (gridWord.row < result.row)
						{
							result = gridWord;
						}
					}
				}
				else if (gridWord.orientation == Orientation.HORIZONTAL
						&& result.orientation == Orientation.VERTICAL)
				{
					// A horizontal word replaces a vertical result when it is at or above the
					// middle, or no lower than the result.
					if (gridWord.row <= centerY || gridWord.row <= result.row)
					{
						result = gridWord;
					}
				}
				else if (gridWord.orientation == Orientation.VERTICAL
						&& result.orientation == Orientation.HORIZONTAL)
				{
					if (result.row > centerY && gridWord.row <= result.row)
					{
						result = gridWord;
					}
				}
				else
				{
					if (gridWord.row <= result.row)
					{
						result = gridWord;
					}
				}
			}
		}

		return result;
	}

	private void findNeighbor(final boolean wrap)
	{
		// The search looks for a pair made of a chosen word and an unused word that can be linked,
		// and keeps the pair whose unused word has the smallest row. On a tie the first pair found
		// stays. prevNode and nextNode are always set together.
		final ArrayList<GridWord> word = view.getGrid().getWords();

		nextNode = null;
		prevNode = null;
		for (GridWord neighbor : chainNodes)
		{
			for (GridWord gridWord : word)
			{
				if (!chainNodes.contains(gridWord) && view.canLinkWords(neighbor, gridWord, wrap))
				{
					if (prevNode == null || nextNode.row > gridWord.row)
					{
						nextNode = gridWord;
						prevNode = neighbor;
					}
				}
			}
		}

		// Recursion goes at most one level deep, because the retry passes wrap=true.
		if (!wrap && prevNode == null)
		{
			findNeighbor(true);
		}
	}

	/**
	 * Keeps the picked-up word at the pointer for the length of one drag leg; on a non-hold leg it
	 * links the words when it ends.
	 */
	public class SelectionMoveAnimation extends Segment
	{
		GridWord fromNode;
		GridWord toNode;

		boolean hold;

		public SelectionMoveAnimation(final int start, final int duration, final Point point,
				final Point result, final GridWord beginNode, final GridWord endNode, final boolean continuation)
		{
			super(start, duration, point, result);
			fromNode = beginNode;
			toNode = endNode;
			hold = continuation;
		}

		@Override
		public void drawContent(final Painter g)
		{
			// The dragged word follows the pointer segment that runs beside it, from from to to.
			final Point p = from.interpolate(to, (currentStep - startStep) * invDuration);
			view.setCursor(p.getX(), p.getY());
		}

		@Override
		public void onStart()
		{
			// Scroll is reset when a leg holds the word or the word is already placed; a placed
			// word is also deselected before being marked as last selected.
			if (hold || fromNode.placedAt != null)
			{
				reader.resetScroll();
				if (fromNode.placedAt != null)
				{
					view.clearSelection();
				}

				view.setLastSelected(fromNode);
			}
		}

		@Override
		public void onEnd()
		{
			// Only the final leg of a drag links fromNode to toNode and moves the hover to toNode.
			if (!hold)
			{
				view.setLastSelected((GridWord) null);
				view.linkWords(fromNode, toNode, true);
				reader.setHoverNode(toNode);
			}
		}
	}

	public class SelectionHoldAnimation extends Segment
	{
		GridWord node;

		public SelectionHoldAnimation(final int start, final int duration, final Point point, final GridWord extra)
		{
			super(start, duration, point, point);
			node = extra;
		}

		@Override
		public void drawContent(final Painter g)
		{
		}

		@Override
		public void onStart()
		{
			// The pointer is positioned once at the start, so drawContent has nothing to do. The board
			// stays unlocked only for this segment's duration.
			view.setLastSelected(node);
			view.setCursor(to.getX(), to.getY());
			cursor.setLocked(false);
		}

		@Override
		public void onEnd()
		{
			// The board is locked again as soon as the pause ends.
			cursor.setLocked(true);
		}
	}
}
