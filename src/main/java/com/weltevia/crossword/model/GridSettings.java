/*
 * Level metadata for a grid pack entry: generation type, spacing and dimensions. It is parsed from
 * keyed message fields or from positional value arrays, and written back as keyed fields.
 */
package com.weltevia.crossword.model;

import com.weltevia.config.AppRegistry;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageException;

public class GridSettings extends LevelResult {
	private GridGenerationType gridGenerationType;
	private int spacing;
	private int cols, rows;

    protected GridSettings() {
    }

    /**
     * Returns the inherited description unchanged, null included.
     */
    @Override
    public String getDescription() {
        return (super.getDescription() != null) ? super.getDescription() : null;
    }

    /**
     * Puts rows first, so 11 rows and 13 columns give "11x13", each number passed through
     * formatNumber.
     */
    @Override
	public String getSizeLabel() {
		return formatNumber(rows) + "x" + formatNumber(cols);
	}

	/**
	 * Variants 0 to 2 name the square sizes that getVariantIndex recognises; any other variant
	 * returns null.
	 */
	@Override
	public String getVariantTitle(int variant) {
		String titleKey = null;
		final boolean smallGridApp = AppRegistry.getCurrentApp().appId == 21;
		switch(variant) {
		case 0: titleKey = smallGridApp ? "9x9" : "11x11"; break;
		case 1: titleKey = smallGridApp ? "12x12" : "13x13"; break;
		case 2: titleKey = "15x15"; break;
		}
		return titleKey;
	}

	@Override
	public int getVariantIndex() {
		// 11x11, 13x13 and 15x15 are recognised, plus 9x9 and 12x12 for app id 21. Every other
		// size maps to 3.
		final boolean smallGridApp = AppRegistry.getCurrentApp().appId == 21;
		if ((rows == 11 && cols == 11) || (smallGridApp && rows == 9 && cols == 9)) {
			return 0;
		} else if ((rows == 13 && cols == 13) || (smallGridApp && rows == 12 && cols == 12)) {
			return 1;
		} else if (rows == 15 && cols == 15) {
			return 2;
		} else {
			return 3;
		}
	}

	public GridGenerationType getGridGenerationType() {
		return gridGenerationType;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Keys GGT, CCT, COL and ROW carry the type ordinal, spacing, columns and rows, followed by
	 * the end marker. readField accepts the same keys.
	 */
	@Override
	public void write(Message m) throws MessageException {
		super.write(m);
		writeIntField(m, "GGT", gridGenerationType.ordinal());
		writeIntField(m, "CCT", spacing);
		writeIntField(m, "COL", cols);
		writeIntField(m, "ROW", rows);
		writeEndMarker(m);
	}

	/**
	 * The parent reads its own keys first. Keys not listed here leave these fields unchanged.
	 */
	@Override
	public void readField(LineSource m, String key, String value) {
        super.readField(m, key, value);
		if (key.equals("GGT")) {
			gridGenerationType =  GridGenerationType.values()[Integer.parseInt(value)];
		} else if (key.equals("CCT")) {
			spacing =  Integer.parseInt(value);
		} else if (key.equals("COL")) {
			cols =  Integer.parseInt(value);
		} else if (key.equals("ROW")) {
			rows =  Integer.parseInt(value);
		}
	}

	/**
	 * Positional form starting at index: rows, columns, type ordinal, then spacing. This puts rows
	 * first, unlike write, which writes columns before rows.
	 */
	@Override
	public void readValues(String[] keys, String[] values, int index) {
		rows = Integer.parseInt(values[index]);
		cols = Integer.parseInt(values[index + 1]);
		gridGenerationType = GridGenerationType.values()[Integer.parseInt(values[index + 2])];
		spacing = Integer.parseInt(values[index + 3]);
	}

}
