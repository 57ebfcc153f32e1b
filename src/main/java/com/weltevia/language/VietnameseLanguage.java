/*
 * Configures generation for Vietnamese: text is read as UTF-16BE, case is ignored and only code 5
 * passes isValidCode. getFrequencyOrder has no table of its own and returns getLowerAlphabet(), so
 * the two stay identical even if a subclass overrides getLowerAlphabet.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class VietnameseLanguage extends GeneratorOptions {

    private static final String[] accentNames = {
        "C\u00e1ch ph\u00e1t \u00e2m",
        };

    @Override
    public String getCode() {
        return "vi";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.VIETNAMESE;
    }

    @Override
    public String getFrequencyOrder() {
        return getLowerAlphabet();
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public String getCommonLetters() {
        // Holds capitals only, with accented forms placed after their base letter; for example,
        // 'A' is followed by U+00C0 and U+00C1.
        return "A\u00c0\u00c1\u00c2\u1ea0\u1ea2\u1ea6\u1eacBCD\u0110E\u00ca\u1ebe\u1ec6FGHI\u00cd\u0128\u1ecaKLMNO\u00d4\u01a0\u1ecc\u1ed0\u1ed8PQRSTU\u01af\u1ee6VWXYZ";
    }

    @Override
    public String getUpperLetters() {
        return "NHCITGAUMBO\u00c1RL\u0110Y\u00c0PSK\u01afEV\u00d4D\u00c2\u1ea2X\u00d3\u01a0\u00ca\u1ed2\u1ea0\u0102\u1ec2Q\u1ed0\u1ea6\u1ebe\u1eae\u1edc\u1ed8\u1ec6\u00d2\u00da\u1ea4\u00cd\u1eac\u1ec0\u1eda\u1ee4\u1ed4\u1ee2\u00d9\u00c8\u00c9\u1ecc\u1ece\u1ef0\u00cc\u0128\u1eec\u1ee6\u1eea\u00c3\u00dd\u1ee8\u1eca\u0168";
    }

    @Override
    public String getCharsetName() {
        return "UTF-16BE";
    }

    @Override
    public boolean isValidCode(int code) {
        return code == 5;
    }
}
