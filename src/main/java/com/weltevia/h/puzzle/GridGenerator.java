/*
 * Generates puzzle grids by repeatedly asking a generator for boards and keeping the best one.
 * That grid is then finished, recorded and delivered to the board listener. setClue chooses
 * between synchronous generation and a background GenerateTask for large arrow or US grids; the
 * task posts its progress and result through the platform executor. The dictionary comes from the
 * fixed dictionary or the shared map inherited from CrosswordSource. Each finished grid is stored
 * with putRecordEntry so removeEntry can export all records through GridTableFormatter.
 */
package com.weltevia.h.puzzle;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.generator.GridState;
import com.weltevia.crossword.generator.ProgressListener;
import com.weltevia.crossword.generator.PuzzleContext;
import com.weltevia.crossword.generator.PuzzleGenerator;
import com.weltevia.crossword.generator.PuzzleState;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridDebugPrinter;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.GridSettingsFactory;
import com.weltevia.crossword.ui.BoardListener;
import com.weltevia.crossword.ui.CrosswordView;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.Config;
import com.weltevia.game.pack.PackFactory;
import com.weltevia.game.pack.PackType;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;

import java.util.ArrayList;
import java.util.Collections;

public class GridGenerator extends CrosswordSource implements CrosswordView
{
    /**
     * Receives answers, progress, timer start and word lists; it must be set before setClue or
     * showTitle.
     */
    private BoardListener view;
    /**
     * Static and overwritten by every generation; each generation loops on its own local copy.
     */
    public static int maxAttempts = 6;
    private GridStatistics statistics;

    @Override
    public void setBoardListener(BoardListener l)
    {
        view = l;
    }

    /**
     * Overridable factory for the generator, used by both generation and updateCell.
     */
    protected GridState createGenerator(Dictionary d, GameState g)
    {
        return new PuzzleGenerator(d, g, g.getGameType());
    }

    public GridGenerator()
    {
        // Registers the grid settings factory for GRID packs on every construction.
        PackFactory.register(PackType.GRID, new GridSettingsFactory());
    }

    public Grid generateGrid(String baseLanguage, GameState state)
    {
        return generateGridWithListener(baseLanguage, state, null);
    }

    /**
     * l may be null; it is handed to the generator's stats to receive progress.
     */
    private Grid generateGridWithListener(String baseLanguage, GameState state, ProgressListener l)
    {
        Grid best = null;

        Dictionary d;

        if(fixedGrid != null)
        {
            d = fixedGrid;
        }
        else if(gridsByKey == null)
        {
            d = null;
        }
        else
        {
            d = gridsByKey.get(state.getLanguageCode() + "-" + baseLanguage);
        }

        GameType gameType = state.getGameType();

        // Tables are refreshed for the state's country only for crossword games that have a
        // dictionary.
        if(d != null && gameType == GameType.CROSSWORD)
        {
            d.updateTables(state.getCountryId());
        }

        if(AppRegistry.logLevel > 2)
        {
            System.out.println("********** START GRID GENERATION *****************");
        }

        GridState g = createGenerator(d, state);

        short [] letters = null;

        PuzzleContext stats = g.getStats();

        stats.setListener(l);

        // Bands use the smaller side: under 5 is small, 5 to 13 medium, 14 or 15 large, above that
        // none; e.g. a 15x20 grid has smaller side 15, so it is large.
        int smallerDimension = Math.min(state.getCols(), state.getRows());

        int small = smallerDimension < 5 ? 1 : 0;
        int medium = ! (small != 0) && smallerDimension <= 13 ? 1 : 0;
        int large = ! (small != 0) && ! (medium != 0) && smallerDimension <= 15 ? 1 : 0;

        int attemptLimit;

        // Arrow and US grids get one attempt; crosswords get 20, 12, 9 or 6 by band; other types
        // get 20 when small, 12 for codeword, else 6.
        if (state.getGridGenerationType() == GridGenerationType.ARROW || state.getGridGenerationType() == GridGenerationType.US)
        {
            attemptLimit = 1;
        }
        else
        {
            if (gameType == GameType.CROSSWORD)
            {
                attemptLimit = small != 0 ? 20 : medium != 0 ? 12 : large != 0 ? 9 : 6;
            }
            else
            {
                attemptLimit = small != 0 ? 20 : gameType == GameType.CODEWORD ? 12 : 6;
            }
        }

        maxAttempts = attemptLimit;

        boolean lastGridEmpty = false;

        int attempt = 0;
        
        // Keeps the best grid seen; stops early on a fully acceptable grid
        while(attempt < attemptLimit || best == null)
        {
            if(AppRegistry.logLevel > 3)
            {
                System.out.println("********** GRID ATTEMPT: " + (attempt + 1) + " *****************");
            }

            // A null board only uses up an attempt.
            Grid b = g.getBoard();

            if(b != null)
            {
                // A board passing hasClue is taken at once and ends the loop, replacing any
                // earlier best.
                if (g.hasClue(b))
                {
                    best = b;

                    if (gameType == GameType.NUMBER_PUZZLE)
                    {
                        double difficultyFactor = g.getDensity();
                        b.setRepeatDifficultyFactor(difficultyFactor);

                        System.out.println("DifficultyFactor for grid " + difficultyFactor);
                    }
                    else
                    {
                        // Letter codes are collected from the generator's writer for every type
                        // except number puzzles, which store a difficulty factor instead.
                        letters = ((PuzzleState)g.getStats().getWriter()).collectHashes(b);
                    }

                    break;
                }

                // Complete boards that failed hasClue are discarded without touching best.
                if (b.isComplete())
                {
                    if (AppRegistry.logLevel > 3)
                    {
                        System.out.println("GRID INVALID rejecting");
                    }
                }
                else
                {
                    // && binds tighter than ||. Replace when nothing is kept yet, when better
                    // than best and the generator is not empty, or when the previous kept grid was
                    // empty and this one is not.
                    if (best == null || stats.isBetter(b, best) && ! g.isEmpty() || lastGridEmpty && ! g.isEmpty())
                    {
                        // Remembers whether the generator was empty when this grid was kept, which
                        // lets a later non-empty grid replace it whatever its quality.
                        lastGridEmpty = g.isEmpty();

                        best = b;

                        if (gameType == GameType.NUMBER_PUZZLE)
                        {
                            double difficultyFactor = g.getDensity();
                            b.setRepeatDifficultyFactor(difficultyFactor);

                            System.out.println("DifficultyFactor for grid " + difficultyFactor);
                        }
                        else
                        {
                            letters = ((PuzzleState)g.getStats().getWriter()).collectHashes(b);
                        }
                    }

                    System.out.println("GridGenerator: Grid not good, Grid Factor " + stats.countLetters(b) + ", Loose Words: " + b.getSolvedCount() + ", retrying, attempt no " + (attempt + 1));
                    System.out.println("GridGenerator: Current Best grid " + stats.countLetters(best) + ", Loose Words: " + best.getSolvedCount());
                }
            }

            // Attempts keep counting past the limit while best is null, so the loop exits only
            // once a board has been kept.
            attempt++;
        }

        // best is non-null here because the loop condition requires it.
        best.setLetterCodes(letters);

        // Rules are applied before sorting the word list and again after it, in this order.
        g.applyRules(best, state);

        Collections.sort(best.getWords());
        g.applyRulesTo(state, best);

        GridDebugPrinter.printGrid(best);

        if(AppRegistry.logLevel > 2)
        {
            System.out.println("********** END GRID GENERATION *****************");
        }

        // Statistics are gathered only on Swing for crosswords; the GridStatistics is created with
        // enable false, so its recordGrid returns without counting.
        if(Platform.adapter.getPlatform() == PlatformType.SWING && gameType == GameType.CROSSWORD)
        {
            if (statistics == null)
            {
                statistics = new GridStatistics(gameType, false, 10, 2, false);
            }

            statistics.recordGrid(best, state);
        }

        // Records every generated grid so removeEntry can write it out.
        putRecordEntry(baseLanguage, null, state, best);

        return best;
    }

    private boolean isLargeGrid(GameState g)
    {
        // Arrow grids over 140 cells and US grids wider or taller than 5 count as large; e.g. a
        // 12x12 arrow grid has 144 cells, so it is large.
        int area = g.getCols() * g.getRows();

        return (g.getGridGenerationType() == GridGenerationType.ARROW && area > 12 * 12 - 4) ||
               (g.getGridGenerationType() == GridGenerationType.US && (g.getCols() > 5 || g.getRows() > 5));
    }

    @Override
    public void setClue(String baseLanguage, GameState state)
    {
        // Generation runs only with a fixed dictionary or base language "NP"; otherwise the view
        // gets null at once.
        if(fixedGrid != null || baseLanguage.equals("NP"))
        {
            Grid b = null;

            // Large grids are built on a GenerateTask thread with the view's timer started, unless
            // debug is on; all others block this call.
            if(isLargeGrid(state) && ! Config.debugEnabled)
            {
                view.startTimer();

                Thread t = new GenerateTask(baseLanguage, state);

                t.start();
            }
            else
            {
                b = generateGrid(baseLanguage, state);

                view.onAnswer(b);
            }
        }
        else
        {
            view.onAnswer(null);
        }

    }

    public ArrayList<String> listWords(String baseLanguage, String lang)
    {
        Dictionary d;

        if(fixedGrid != null)
        {
            d = fixedGrid;
        }
        else if(gridsByKey == null)
        {
            d = null;
        }
        else
        {
            d = gridsByKey.get(lang + "-" + baseLanguage);
        }

        // Lists the words of the dictionary's page table 1.
        return d.getPageTable(1).listWords(d);
    }

    @Override
    public void showTitle(String baseLanguage, String lang)
    {
        ArrayList<String> list = listWords(baseLanguage, lang);

        view.setWordLists(list);
    }

    @Override
    public void updateCell(GameState state, Grid grid)
    {
        // Applies the generator's rules to an existing grid, using only the fixed dictionary.
        GridState g = createGenerator(fixedGrid, state);

        g.applyRulesTo(state, grid);
    }

    @Override
    public void removeEntry(String outFile)
    {
        // Writes every record stored by generateGridWithListener to outFile in the formatter's
        // tab-separated layout.
        super.exportRecordsTo(outFile, new GridTableFormatter());
    }

    /**
     * Background generation that also serves as its own progress listener, so each progress value
     * and the final grid reach the view through the platform executor.
     */
    public class GenerateTask extends Thread implements ProgressListener
    {
        private String word;
        GameState request;

        GenerateTask(String word, GameState request)
        {
            this.word = word;
            this.request = request;
        }
        
        @Override
        public void run()
        {
            // Passes itself as the listener so the generator's progress reaches onProgress.
            final Grid grid = generateGridWithListener(word, request, this);

            Platform.adapter.getExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized(this)
                    {
                        view.onAnswer(grid);
                    }
                }
            });
        }

        @Override
        public void onProgress(final int progress)
        {
            // progress is final so the posted Runnable can read it after this method returns.
            Platform.adapter.getExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized(this)
                    {
                        view.setProgress(progress);
                    }
                }
            });
        }
    }

}
