/*
 * Writes grid settings as tab-separated columns for the report export: a header row, then for each
 * record its rows, columns, generation-type ordinal and spacing.
 */
package com.weltevia.h.puzzle;

import com.weltevia.crossword.model.GridSettings;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.storage.ReportWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Locale;

public class GridTableFormatter implements ReportWriter
{
    @Override
    public void writeHeader(BufferedWriter writer) throws IOException
    {
        writer.write("\tRows\tColumns\tGrid Type\tClue Type");
    }

    @Override
    public void writeRecord(BufferedWriter writer, LevelResult r) throws IOException
    {
        // Each record must be a GridSettings, or the cast throws ClassCastException.
        GridSettings g = (GridSettings)r;

        writer.write(String.format(Locale.US, "\t%d\t%d\t%d\t%d", g.getRows(), g.getCols(), g.getGridGenerationType().ordinal(), g.getSpacing()));
    }
}
