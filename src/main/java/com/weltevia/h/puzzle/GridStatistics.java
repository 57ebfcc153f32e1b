/*
 * Accumulates statistics over many generated grids. It counts totals of words, moves and letters,
 * and tracks how often each answer, cleaned clue and clue-with-answer string repeats and how many
 * grids apart. It also counts how many words have each spare count. Each grid is first checked for
 * agreement between its words, cells and letter codes, and any mismatch throws. Nothing is
 * recorded while disabled, and the maps are created on the first recorded grid. WordEntry reads
 * the enclosing gridCount, so entries only make sense alongside the counter of the instance that
 * made them.
 */
package com.weltevia.h.puzzle;

import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GridStatistics
{
    /**
     * One distinct string with its repeat count, the grid numbers it appeared in and the smallest
     * gap between appearances; entries order by most occurrences, then smallest gap, then text.
     */
    public class WordEntry implements Comparable
    {
        public String text;
        public int occurrences = 1;
        /**
         * 10000 stands for no repeat yet; it only drops once a second occurrence is added.
         */
        public int minGap = 10000;
        public ArrayList<Integer> positions = new ArrayList<Integer>();
        public int firstIndex;
        public ArrayList<GridWord> uniqueCandidates;

        @Override
        public int compareTo(Object o)
        {
            return compareWith((WordEntry) o);
        }

        WordEntry(String text, int column, GridWord gw, int index)
        {
            this.text = text;
            // column is the grid number at creation, because addWord passes gridCount.
            this.positions.add(column);

            if(gw != null && gw.thingType == 1)
            {
                uniqueCandidates = new ArrayList<GridWord>();
                uniqueCandidates.add(gw);
            }

            firstIndex = index;
        }

        void addOccurrence(GridWord gw, int index)
        {
            occurrences++;

            // Created only when the first word has thingType 1; a later occurrence keeps the list
            // only if its thingType matches and its wordIndex differs, and otherwise clears it.
            if(uniqueCandidates != null)
            {
                for(GridWord t : uniqueCandidates)
                {
                    if(t.thingType == gw.thingType && t.wordIndex != gw.wordIndex)
                    {
                        continue;
                    }

                    uniqueCandidates = null;
                    break;
                }
            }

            int previous = positions.get(positions.size() - 1);
            // Gaps are counted in grids, e.g. appearing in grids 3 and 7 gives 4.
            int gap = gridCount - previous;

            if(gap < minGap)
            {
                minGap = gap;
            }

            positions.add(gridCount);

            // Keeps the smallest index seen; recordGrid supplies the index from the word's spare
            // counts.
            if(firstIndex > index)
            {
                firstIndex = index;
            }
        }

        public int compareWith(WordEntry b)
        {
            // Arguments are swapped so higher counts sort first, e.g. 5 occurrences before 2.
            int result = Integer.compare(b.occurrences, occurrences);

            if(result == 0)
            {
                result = Integer.compare(minGap, b.minGap);

                if(result == 0)
                {
                    result = text.compareTo(b.text);
                }
            }

            return result;
        }
    }

    private HashMap<String, WordEntry> wordsByAnswer;
    private HashMap<String, WordEntry> wordsByClue;
    private HashMap<String, WordEntry> labelledClues;

    private int gridCount;
    private int wordCount;
    private int totalUnits;
    private int totalLetters;

    /**
     * Starts disabled; only the constructor's enable flag turns recording on.
     */
    private boolean disabled = true;

    private BufferedWriter output = new BufferedWriter(new OutputStreamWriter(System.out));
    private GameType gridType;

    private int minCount;
    private int maxCount;
    private boolean verbose;
    private long startTime;

    private int zeroCount;
    private int oneCount;
    private int twoCount;
    private int manyCount;


    public GridStatistics(GameType gridType, boolean enable, int minCount, int maxCount, boolean verbose)
    {
        this.gridType = gridType;
        this.disabled = !enable;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.verbose = verbose;
        startTime = System.currentTimeMillis();
    }

    public void recordGrid(Grid grid, GameState g)
    {
        if(disabled)
        {
            return;
        }

        // The three maps are created together on the first recorded grid.
        if(wordsByAnswer == null)
        {
            wordsByAnswer = new HashMap<String, WordEntry>();
            wordsByClue = new HashMap<String, WordEntry>();
            labelledClues = new HashMap<String, WordEntry>();
        }

        // Incremented before words are added, so entries from the first grid record position 1.
        gridCount++;

        wordCount += grid.getWords().size();

        totalUnits += grid.getMoveCount();

        // English grids add their hint count and other types their bonus.
        totalLetters += g.getGridGenerationType() == GridGenerationType.ENGLISH ? grid.getHintCount() : grid.getBonus();

        for(GridWord w : grid.getWords())
        {
            // Validation runs after the totals for this grid were already added, so a mismatch
            // throws with the counts partly updated.
            checkGridWord(w, grid);

            String answer = w.getAnswer(false);

            // Answers are counted for every game type with spareCount1 as index; the clue maps are
            // filled only for crosswords.
            addWord(wordsByAnswer, answer, null, w.spareCount1);

            if(gridType == GameType.CROSSWORD)
            {
                String clue = cleanClue(w.clueText);

                addWord(wordsByClue, clue, w, w.spareCount2);

                // Keyed by cleaned clue plus answer, e.g. "Capital of France: PARIS".
                addWord(labelledClues, clue + ": " + w.getAnswer(false), null, w.spareCount2);
            }

            // The four counters bucket spareCount2 as 0, 1, 2 or above 2; negative values land in
            // none.
            if(w.spareCount2 == 0)
            {
                zeroCount++;
            }

            if(w.spareCount2 == 1)
            {
                oneCount++;
            }

            if(w.spareCount2 == 2)
            {
                twoCount++;
            }

            if(w.spareCount2 > 2)
            {
                manyCount++;
            }
        }
    }

    private void checkGridWord(GridWord gw, Grid grid)
    {
        String w = gw.getAnswer(false);

        // Letter codes, when present, must match the cell count, and the answer text must always
        // match it.
        if(gw.wordBytes != null && gw.cells.length != gw.wordBytes.length)
        {
            String line = String.format("GridWord '%s' byte length does not match its number of squares of %d", w, gw.wordBytes.length);

            System.out.println(line);
            throw new RuntimeException(line);
        }

        if(gw.cells.length != w.length())
        {
            String line = String.format(Locale.US, "GridWord '%s' length does not match its number of squares of %d", w, w.length());

            System.out.println(line);
            throw new RuntimeException(line);
        }

        for(int i = 0; i < gw.cells.length; i++)
        {
            if(gw.wordBytes != null && gw.cells[i].getLetterCode() != gw.wordBytes[i])
            {
                String line = String.format(Locale.US, "GridWord '%s' postion %d byte %d does not match the actual square byte of %d", w, i, gw.cells[i].getLetterCode(), gw.wordBytes[i]);

                System.out.println(line);
                throw new RuntimeException(line);
            }

            if(gw.cells[i].getActualLetter() != w.charAt(i))
            {
                String line = String.format("GridWord '%s' postion %d char '%c' does not match the actual square char of '%c'", w, i, gw.cells[i].getActualLetter(), w.charAt(i));

                System.out.println(line);
                throw new RuntimeException(line);
            }

            // Each cell must be the grid's cell at the word's position, stepping right for
            // horizontal words and down otherwise.
            if((gw.orientation == Orientation.HORIZONTAL ? grid.getCell(gw.column + i, gw.row) : grid.getCell(gw.column, gw.row + i)) != gw.cells[i])
            {
                String line = String.format(Locale.US, "GridWord '%s' squares not matching at position %d", w, i);

                System.out.println(line);
                throw new RuntimeException(line);
            }
        }
    }

    private String cleanClue(String s)
    {
        // Drops everything up to the first ": " and from the last " (" on; e.g. "3 Down: Big cat
        // (4)" becomes "Big cat".
        int temp = s.indexOf(": ");

        if(temp != -1)
        {
            s = s.substring(temp + 2);
        }

        temp = s.lastIndexOf(" (");

        if(temp != -1)
        {
            s = s.substring(0, temp);
        }

        return s;
    }

    private void addWord(HashMap<String, WordEntry> words, String answer, GridWord clue, int index)
    {
        // The first occurrence creates the entry at the current grid number; repeats update it.
        WordEntry w = words.get(answer);

        if(w == null)
        {
            w = new WordEntry(answer, gridCount, clue, index);

            words.put(answer, w);
        }
        else
        {
            w.addOccurrence(clue, index);
        }
    }
}
