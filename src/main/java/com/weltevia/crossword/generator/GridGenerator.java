package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridDebugPrinter;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.language.GeneratorOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * GridGenerator takes a Grid specification with a width and height and builds a list of blocked squares
 */
public class GridGenerator extends AbstractSegmentGenerator
{
    /**
     * Maximum fill ratio of the grid. By default, up to 20% of the squares can be blocked.
     */
    public static double maxFillRatio = 0.2;
    
    /**
     * Minimum size of a long "word".
     */
    public static int minLongWordLength = 7;

    /**
     * Number of rows or columns needed to use a large grid pattern 
     */
    public static int largeGridSize = 16;

    /**
     * By default, all grids are symmetric
     */
    public static boolean symmetricByDefault = true;

    /**
     * Black squares placed in the grid
     */
    private boolean[] filled;

    /**
     * Cells that are no longer available for placing a black square
     */
    private boolean[] blocked;

    /**
     * Maximum number of black squares in the grid
     */
    private int maxBlockCount;

    /**
     * Number of cells still available for placing a black square
     */
    private int openCells;

    /**
     * Number of black squares placed
     */
    private int filledCount;

    /**
     * Total number of cells in the grid
     */
    private int cellCount;
    
	/**
	 * Whether we have an even number of columns in the grid
	 */
    private boolean evenWidth;
    
    /**
     * Whether we have an even number of rows in the grid
     */
    private boolean evenHeight;
    
    /**
     * Whether the grid should be symmetrical. Initialized from symmetricByDefault
     */
    private boolean symmetric = symmetricByDefault;

    private ArrayList<ArrayList<int[]>> patterns = new ArrayList<>();

	/**
	 * Constructor preparing the generator for operation
	 * 
	 * @param grid reference to grid for which squares must be generated
	 * @param padState reference to game state
	 * @param options generator options
	 */
	public GridGenerator(Grid grid, GameState padState, GeneratorOptions options)
	{
		super(grid, padState, options);

		// Initialize list of black patterns
		ArrayList<int[]> simplePattern;

		// Side 7 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 3 } );
        patterns.add(simplePattern);

		// Side 8 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 3 } );
        simplePattern.add(new int[] { 4 } );
        patterns.add(simplePattern);

		// Side 9 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 4 } );
        simplePattern.add(new int[] { 5 } );
        simplePattern.add(new int[] { 3 } );
        patterns.add(simplePattern);
            
		// Side 10 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 4 } );
        simplePattern.add(new int[] { 5 } );
        patterns.add(simplePattern);

		// Side 11 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 5 });
        simplePattern.add(new int[] { 4 });
        simplePattern.add(new int[] { 6 });
        patterns.add(simplePattern);

		// Side 12 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 3, 7 });
        simplePattern.add(new int[] { 7, 3 });
        simplePattern.add(new int[] { 4, 8 });
        simplePattern.add(new int[] { 8, 4 });
        simplePattern.add(new int[] { 6 });
        simplePattern.add(new int[] { 5 });
        patterns.add(simplePattern);

		// Side 13 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 8, 3 });
        simplePattern.add(new int[] { 3, 8 });
        // These two options are added to the side 12 patterns
        patterns.get(5).add(new int[] { 3, 7 });
        patterns.get(5).add(new int[] { 7, 3 });
        simplePattern.add(new int[] { 8, 4 });
        simplePattern.add(new int[] { 4, 8 });
        patterns.add(simplePattern);

		// Side 14 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 4, 9 });
        simplePattern.add(new int[] { 9, 4 });
        simplePattern.add(new int[] { 3, 9 });
        simplePattern.add(new int[] { 3, 9 });
        simplePattern.add(new int[] { 4, 10 });
        simplePattern.add(new int[] { 10, 4 });
        simplePattern.add(new int[] { 3, 10 });
        simplePattern.add(new int[] { 10, 3 });
        patterns.add(simplePattern);
            
		// Side 15 patterns
        simplePattern = new ArrayList<>();
        simplePattern.add(new int[] { 4, 10 });
        simplePattern.add(new int[] { 10, 4 });
        simplePattern.add(new int[] { 4, 9 });
        simplePattern.add(new int[] { 9, 4 });
        simplePattern.add(new int[] { 5, 9 });
        simplePattern.add(new int[] { 9, 5 });
        simplePattern.add(new int[] { 3, 9 });
        simplePattern.add(new int[] { 3, 9 });
        simplePattern.add(new int[] { 3, 10 });
        simplePattern.add(new int[] { 10, 3 });
        simplePattern.add(new int[] { 5, 11 });
        simplePattern.add(new int[] { 11, 5 });
        simplePattern.add(new int[] { 4, 11 });
        simplePattern.add(new int[] { 11, 4 });
        patterns.add(simplePattern);
	}

	/**
	 * Overridden common generate method
	 * 
	 * @see AbstractSegmentGenerator#generate()
	 */
	@Override
	public ArrayList<GridWord> generate()
	{
		return buildGrid();
	}

	// Main method
	public ArrayList<GridWord> buildGrid()
	{
	    // Initialize members
	    cellCount = width * height;
		evenWidth = (width % 2) == 0;
		evenHeight = (height % 2) == 0;
        filled = new boolean[cellCount];
        blocked = new boolean[cellCount];
        maxBlockCount = (int)Math.ceil((cellCount * maxFillRatio));
        openCells = cellCount;
        filledCount = 0;
		
        // Place pre-defined black squares when the grid is big enough
        if( (width >= 7 && height >= 4) || (height >= 7 && width >= 4)) {
            placeBlackPatterns();
        }
        GridDebugPrinter.printBooleanGrid(filled, width, height);

		// Collect and fill in long word slots of a minimum size
		collectLongWordSlots();
		GridDebugPrinter.printBooleanGrid(filled, width, height);

		// Fill in all remaining gaps
		fillRemainingCells();
		GridDebugPrinter.printBooleanGrid(filled, width, height);

		// All done! Collect word slots in grid order
		return extractWordSlots();
	}

    private void placeBlackPatterns()
    {
        ArrayList<int[]> sidePatterns = null;
        
        // Sides above 15 use the side 15 patterns
        if( width >= 7 ) {
            sidePatterns = patterns.get(Math.min(width - 7, patterns.size() - 1));
        }
        ArrayList<int[]> verticalPatterns = null;
        if( height >= 7) {
            verticalPatterns = patterns.get(Math.min(height - 7, patterns.size() - 1));
        }

        // Select pattern for top, left, bottom, and right
        int[] topPattern = sidePatterns != null ? sidePatterns.get(random.nextInt(sidePatterns.size())) : null;
        int[] bottomPattern = sidePatterns != null ? sidePatterns.get(random.nextInt(sidePatterns.size())) : null;
        int[] leftPattern = verticalPatterns != null ? verticalPatterns.get(random.nextInt(verticalPatterns.size())) : null;
        int[] rightPattern = verticalPatterns != null ? verticalPatterns.get(random.nextInt(verticalPatterns.size())) : null;
        
        // Place black patterns on the top and left, and on the bottom and right for non-symmetric grids.
        // Use 4 runs for large grids, 3 for medium-sized grids and 2 for small grids
        int horizontalRuns = height >= largeGridSize ? 4 : 2; 
        int verticalRuns = width >= largeGridSize ? 4 : 2; 
        if( horizontalRuns == 2 && height >= 10 ) {
            horizontalRuns = 3;
        }   
        if( verticalRuns == 2 && width >= 10) {
            verticalRuns = 3;
        }
        int maxDepth = Math.max(horizontalRuns, verticalRuns);

        // Do up to maxDepth rounds, as long as the previous round placed at least one black square
        int depth = 0;
        int oldFilledCount;
        do {
            oldFilledCount = filledCount;
            
            // Horizontal top patterns
            for( int i = 0; topPattern != null && i < topPattern.length && depth < horizontalRuns; i++) {
                // Try to place the top pattern. First check if the end cells would not adjoin the sides
                int cellIndex = topPattern[i] + depth * width;
                if( i == 0 && filled[cellIndex + width - 1]) {
                    continue;
                }
                if( i == (topPattern.length - 1) && filled[cellIndex + width + 1]) {
                    continue;
                }
                
                // Try to place on top. In the last run, the cell below is no longer available
                tryFillCell(cellIndex, true);
                if( depth == horizontalRuns - 1) {
                    blocked[cellIndex + width] = true;
                    --openCells;
                }

                // Mirror the placement to the bottom for symmetric grids
                if( symmetric ) {
                    int mirrorCellIndex = cellCount - (cellIndex) - 1;
                    tryFillCell(mirrorCellIndex, false);
                    if( depth == verticalRuns - 1) {
                        blocked[mirrorCellIndex-width] = true;
                        --openCells;
                    }
                }
            }
    
            // Vertical left patterns
            for( int i = 0; leftPattern != null && i < leftPattern.length && depth < verticalRuns; i++) {
                // Try to place the left pattern. First check if the end cells would not adjoin the top or bottom
                int cellIndex = leftPattern[i] * width + depth;
                if( i == 0 && filled[cellIndex - width + 1]) {
                    continue;
                }
                if( i == (leftPattern.length - 1) && filled[cellIndex + width + 1]) {
                    continue;
                }
                
                // Try to place on the left. In the last run, the cell to the right is no longer available
                tryFillCell(cellIndex, true);
                if( depth == verticalRuns - 1) {
                    blocked[cellIndex+1] = true;
                    --openCells;
                }

                // Mirror the placement to the right for symmetric grids
                if( symmetric ) {
                    int mirrorCellIndex = cellCount - cellIndex - 1;
                    tryFillCell(mirrorCellIndex, false);
                    if( depth == verticalRuns - 1) {
                        blocked[mirrorCellIndex-1] = true;
                        --openCells;
                    }
                }
            }
            
            // Check if we should place some non-symmetric patterns
            if( !symmetric ) {
                // Horizontal bottom patterns
                for( int i = 0; bottomPattern != null && i < bottomPattern.length && depth < horizontalRuns; i++) {
                    // Try to place the bottom pattern. First check if the end cells would not adjoin the sides
                    int cellIndex = cellCount - (bottomPattern[i] + depth * width) - 1;
                    if( i == 0 && filled[cellIndex - width - 1]) {
                        continue;
                    }
                    if( i == (bottomPattern.length - 1) && filled[cellIndex - width + 1]) {
                        continue;
                    }
                    
                    // Try to place at the bottom. In the last run, the cell above is no longer available
                    tryFillCell(cellIndex, true);
                    if( depth == horizontalRuns - 1) {
                        blocked[cellIndex-width] = true;
                        --openCells;
                    }
                }
        
                // Vertical right patterns
                for( int i = 0; rightPattern != null && i < rightPattern.length && depth < verticalRuns; i++) {
                    // Try to place the right pattern. First check if the end cells would not adjoin the top or bottom
                    int cellIndex = cellCount - (rightPattern[i] * width + depth) - 1;
                    if( i == 0 && filled[cellIndex - width - 1]) {
                        continue;
                    }
                    if( i == (rightPattern.length - 1) && filled[cellIndex + width - 1]) {
                        continue;
                    }
                    
                    // Try to place on the right. In the last run, the cell to the left is no longer available
                    tryFillCell(cellIndex, true);
                    if( depth == verticalRuns - 1) {
                        blocked[cellIndex-1] = true;
                        --openCells;
                    }
                }
            }
        }
        while( (oldFilledCount != filledCount) && (++depth != maxDepth) );
    }
    

	/**
	 * Collects runs of blanks of a minimum length (e.g. 7 chars) and makes 
	 * sure that each of them is broken up by a black square where possible
	 */
	private void collectLongWordSlots()
	{
		// First, find all long slots
		ArrayList<LongWordData> lengthArray = new ArrayList<>();

		// Identify runs of blanks horizontally for each row
		for( int yy = 0;yy < height;yy++ ) {
			int startIdx = yy * width;
			int lastBlankIdx = -1;
			int runLength;

			// Scan for consecutive spaces of a certain length			
			for( int xx = 0;xx < width;xx++ ) {
				int idx = startIdx + xx;

				// Check the current square if it's free
				if( filled[idx] ) {
					// A filled block; if we already have a run, analyze it
					runLength = lastBlankIdx == -1 ? 0 : idx - lastBlankIdx;
					if( runLength >= minLongWordLength ) {
						// Create data record for this run
						LongWordData longWordData = new LongWordData(true, lastBlankIdx, runLength);
						lengthArray.add(longWordData);
					}

					// Reset the last blank
					lastBlankIdx = -1;
				} else {
				    // Starting new word slot
					if( lastBlankIdx == -1 ) {
						lastBlankIdx = idx;
					} else if( xx == width -1 ) {
                        // Don't have an empty block to end the run, but we are already at the end
                        runLength = lastBlankIdx == -1 ? 0 : idx - lastBlankIdx + 1;
                        if( runLength >= minLongWordLength ) {
                            // Create data record for this run
                            LongWordData longWordData = new LongWordData(true, lastBlankIdx, runLength);
                            lengthArray.add(longWordData);
                        }
                    }
				}
			}
		}

		// Identify runs of blanks vertically for each column
		for( int xx = 0;xx < width;xx++ ) {
			int lastBlankIdx = -1;

			for( int yy = 0;yy < height;yy++ ) {
				int idx = yy * width + xx;

				// Check the current square if it's free
				if( filled[idx] ) {
					// A filled block; if we already have a run, analyze it
					int runLength = lastBlankIdx == -1 ? 0 : yy - lastBlankIdx;
					if( runLength >= minLongWordLength ) {
						// Create data record for this run
						LongWordData longWordData = new LongWordData(false, lastBlankIdx * width + xx, runLength);
						lengthArray.add(longWordData);
					}

					// Reset the last blank
					lastBlankIdx = -1;
				} else {
                    // Starting new word slot
                    if( lastBlankIdx == -1 ) {
                        lastBlankIdx = yy;
                    } else if( yy == height -1) {
                        // Don't have an empty block to end the run, but we are already at the end
                        int runLength = lastBlankIdx == -1 ? 0 : yy - lastBlankIdx + 1;
                        if( runLength >= minLongWordLength ) {
                            // Create data record for this run
                            LongWordData longWordData = new LongWordData(false, width * lastBlankIdx + xx, runLength);
                            lengthArray.add(longWordData);
                        }
                    }
				}
			}
		}

		// Now we can sort the array based on length in descending order
		Collections.sort(lengthArray);


        // Process each slot in order of descending length
		// If a slot has no black square yet, try to place one in it
		for( LongWordData longWordData : lengthArray ) {
			// If there's already a block, we are fine
			int idx;
			boolean hasBlock = false;
			for( int i = 0; i < longWordData.length; i++ ) {
				idx = longWordData.horizontal ? longWordData.cellIndex + i : longWordData.cellIndex + i * width;
				if( filled[idx] ) {
					hasBlock = true;
					break;
				}
			}
			if( !hasBlock ) {
			    int firstIdx = random.nextInt(longWordData.length - 6) + 3;
                int idx2 = firstIdx;

			    // Loop till we find an empty slot to create a black square
				do {
					idx = longWordData.horizontal ? longWordData.cellIndex + idx2 : longWordData.cellIndex + idx2 * width;
					if( !blocked[idx] ) {
	                    if( tryFillCell(idx, false)) {
	                        if( symmetric ) {
	                            int mirroredIdx = cellCount - idx - 1;
	                            tryFillCell(mirroredIdx, false);   
	                        }
	                        break;
	                    }
					}
					
	                // Try next slot
                    if( ++idx2 >= longWordData.length - 3) {
                        idx2 = 3;
                    }
					
                    if( idx2 == firstIdx ) {
                        // We looped around and we didn't find any position to place a square
                        break;
                    }
                } while( true );
			}
		}
	}

	/**
	 * Places black squares on random open cells until no cell is open anymore
	 * or the maximum number of black squares is reached
	 */
    private void fillRemainingCells()
    {
        while( openCells > 0 && filledCount < maxBlockCount ) {
            
            // Choose a random cell for blocking; loop cells until we find the ith cell that was not blocked
            int blockNr = random.nextInt(openCells) + 1;
            int cellIndex = 0;
            int freeNr = 0;
            do {
                if (!blocked[cellIndex]) {
                    freeNr++;
                }
                if( freeNr == blockNr ) {
                    break;
                }
            } while (++cellIndex < cellCount);

            // Add the block and try to mirror it if symmetric
            tryFillCell(cellIndex, true);
            if( symmetric ) { 
                int mirrorIdx = cellCount - cellIndex - 1;
                tryFillCell(mirrorIdx, false);
            }
        } 
    }
    
    // We have even or odd widths and heights and we need to consider only placing valid black square positions
    // Returns true if the cell is allowed to fill; a disallowed cell is marked as blocked
    public boolean isAllowedBlock(int cellIndex) {
        if( !evenWidth || !evenHeight ) {
            if( !evenWidth && evenHeight ) {
                // Odd width: keep the cells around the center of the middle column open
                int centerCol = width/2;
                int centerRow = height/2;
                for( int i = -2; i < 2; i++ ) {
                    if( cellIndex == (centerRow + i) * width + centerCol) {
                        if( !blocked[cellIndex] ) {
                            --openCells;
                        }
                        blocked[cellIndex] = true;
                        return false;
                    }
                }
            } else if( evenWidth && ! evenHeight ) {
                // Odd height: keep the cells around the center of the middle row open
                int centerRow = height/2;
                int centerCellIndex = (centerRow * width) + (width/2); 
                for( int i = -2; i < 2; i++ ) {
                    if( cellIndex == (centerCellIndex + i)) {
                        if( !blocked[cellIndex] ) {
                            --openCells;
                        }
                        blocked[cellIndex] = true;
                        return false;
                    }
                }
            } else {
                // Both dimensions are odd: keep the four neighbours of the center cell open
                int centerCellIndex = cellCount / 2;
                if( cellIndex == centerCellIndex - 1 || cellIndex == centerCellIndex + 1 || cellIndex == centerCellIndex - width || cellIndex == centerCellIndex + width) {
                    if( !blocked[cellIndex] ) {
                        --openCells;
                    }
                    blocked[cellIndex] = true;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tries to fill the specified cell, but only if none of the blank runs next to it would become 1 or 2 letters long
     * and all blank cells stay connected. The cell is marked as blocked in any case.
     * If isSymmetric is true and the cell was filled, its blocked blank neighbours are opened again
     * so they can be inspected once more.
     * @return true if the block was placed successfully. 
     */
    private boolean tryFillCell(int cellIndex, boolean isSymmetric)
    {
        // Make sure we're allowed if symmetric is allowed at all 
        if( (symmetric && !isAllowedBlock(cellIndex)) || filled[cellIndex]) {
            return false;
        }

        // Remember that the cell is blocked now; a mirrored cell may have been blocked before
        if( !blocked[cellIndex] ) {
            --openCells;
        }
        blocked[cellIndex] = true;

        int xx = cellIndex % width;
        int yy = cellIndex / width;
        int count = 0; 

        // Check for words before cell
        for( int i = xx - 1; i >= 0 && !filled[yy*width + i]; i--, count++);
        if( count > 0 && count < 3) {
            return false;
        }

        // Check for words after cell
        count = 0;
        for( int i = xx + 1; i < width && !filled[yy*width + i]; i++, count++);
        if( count > 0 && count < 3) {
            return false;
        }

        // Check for words above cell
        count = 0;
        for( int j = yy - 1; j >= 0 && !filled[j*width + xx]; j--, count++);
        if( count > 0 && count < 3 ) {
            return false;
        }

        // Check for words below cell
        count = 0;
        for( int j = yy + 1; j < height && !filled[j*width + xx]; j++, count++);
        if( count > 0 && count < 3) {
            return false;
        }

        // We are allowed to fill. Place the block
        filled[cellIndex] = true;
        ++filledCount;
                
        // If we are still connected, process open word slots
        if( !isConnected()) {
            // Roll back and do not process open words slots
            filled[cellIndex] = false;
            --filledCount;
        } else {
            // We have placed a filled cell and are still fully connected; open the blocked blank neighbours again
            if( isSymmetric ) {
                for( int i = 0; i < 4; i++) {
                    int checkXX = i == 0 ?  xx - 1 : xx;
                    checkXX = i == 1 ? checkXX + 1 : checkXX;
                    int checkYY = i == 2 ? yy - 1 : yy;
                    checkYY = i == 3 ? checkYY + 1 : checkYY;
                    if( checkXX >= 0 && checkYY >= 0 && checkXX < width && checkYY < height) {
                        int blankNeighbourIdx = checkYY * width + checkXX;
                        if( blocked[blankNeighbourIdx] && !filled[blankNeighbourIdx]) {
                            blocked[blankNeighbourIdx] = false;
                            ++openCells;
                        }
                    }
                }
            }

            return true;
        }
        return false;
    }

    // Checks that all blank cells still form one connected area
    private boolean isConnected()
    {
        boolean isConnected = true;
        
        // Flood-fill all blank squares, starting at the first blank square
        boolean[] alreadyFilled = new boolean[cellCount];
        LinkedList<Integer> queue = new LinkedList<>();

        // Find the first blank square, or use the top left if there is none
        int idx = 0;
        for( ; idx < cellCount && filled[idx]; idx++);
        if( idx >= cellCount ) {
            idx = 0;
        }
        
        // Start the flood fill there
        queue.add(idx);
        alreadyFilled[idx] = true;
        int countFilled = 1;
        int offset;
        while( !queue.isEmpty() ) {
            idx = queue.pop();
            
            // Check left 
            offset = idx-1;
            if( idx % width != 0 && !filled[offset] && !alreadyFilled[offset]) {
                queue.add(offset);
                alreadyFilled[offset] = true;
                ++countFilled;
            }

            // Check right 
            offset = idx+1;
            if( idx % width != width-1 && !filled[offset] && !alreadyFilled[offset]) {
                queue.add(offset);
                alreadyFilled[offset] = true;
                ++countFilled;
            }

            // Check up 
            offset = idx-width;
            if( offset >= 0 && !filled[offset] && !alreadyFilled[offset]) {
                queue.add(offset);
                alreadyFilled[offset] = true;
                ++countFilled;
            }

            // Check down 
            offset = idx+width;
            if( offset < cellCount && !filled[offset] && !alreadyFilled[offset]) {
                queue.add(offset);
                alreadyFilled[offset] = true;
                ++countFilled;
            }  
        } 

        if( countFilled != (cellCount - filledCount)) {
            isConnected = false;
        }
        
        return isConnected;
    }

    
	/**
	 * Extracts all word slots that are available in the grid after it's fully generated
	 * Must enumerate rows and columns in order for each word to appear in proper order
	 * 
	 * @return ArrayList with the built up grid words
	 */
	private ArrayList<GridWord> extractWordSlots()
	{
		ArrayList<GridWord> gridWords = new ArrayList<>();
		int startIdx, idx;

		for( int yy = 0;yy < height;yy++ ) {

			// Collect horizontal runs
			startIdx = yy * width;
			int lastBlankXX = -1;
			for( int xx = 0;xx < width;xx++ ) {
				idx = startIdx + xx;

				if( filled[idx] ) {
					if( lastBlankXX >= 0 ) {
						GridWord gridWord = createSegment(true, lastBlankXX, yy, xx - lastBlankXX);
						gridWords.add(gridWord);

						// Wrap up slot
						lastBlankXX = -1;
					}
				} else {
					if( lastBlankXX == -1 ) {
						lastBlankXX = xx;
					}
				}
			}

			// If we have trailing blanks, add a segment for that too
			if( lastBlankXX >= 0 ) {
				GridWord gridWord = createSegment(true, lastBlankXX, yy, width - lastBlankXX);
				gridWords.add(gridWord);
			}
		}

		for( int xx = 0;xx < width;xx++ ) {
			// Collect vertical runs
			int lastBlankYY = -1;
			for( int yy = 0;yy < height;yy++ ) {
				idx = yy * width + xx;

				if( filled[idx] ) {
					if( lastBlankYY >= 0 ) {
						GridWord gridWord = createSegment(false, xx, lastBlankYY, yy - lastBlankYY);
						gridWords.add(gridWord);

						// Wrap up slot
						lastBlankYY = -1;
					}
				} else {
					if( lastBlankYY == -1 ) {
						lastBlankYY = yy;
					}
				}
			}

			// If we have trailing blanks, add a segment for that too
			if( lastBlankYY >= 0 ) {
				GridWord gridWord = createSegment(false, xx, lastBlankYY, height - lastBlankYY);
				gridWords.add(gridWord);
			}
		}
		
		return gridWords;
	}
		
	/**
	 * Structure to store long word data during creation of the grid
	 */
	class LongWordData implements Comparable<Object> {
		/**
		 * True if the data is horizontal, false if it is vertical
		 */
		boolean horizontal;

		/**
		 * Index into the square array where this word would start or is located
		 */
		int cellIndex;

		/**
		 * Number of characters in the word
		 */
		int length;

		@Override
		public int compareTo(Object obj) {
			return compareLength((LongWordData) obj);
		}

		public LongWordData(boolean horizontal, int cellIndex, int length) {
			this.horizontal = horizontal;
			this.cellIndex = cellIndex;
			this.length = length;
		}

		/**
		 * Implements the comparator method with reversed result to allow sorting
		 * that the longest is first in the arraylist
		 * 
		 * @param data
		 * @return -1, 0, or 1 based on comparison
		 */
		public int compareLength(LongWordData data) {
			return Integer.compare(data.length, this.length);
		}

		@Override
		public String toString() {
			return "LongWordData [horizontal=" + horizontal + ", cellIndex=" + cellIndex + ", length=" + length + "]";
		}
	}
}
