/*
 * Configures generation for Chinese: text is read as UTF-16BE, case is ignored, the minimum length
 * is 5 and only code 5 passes isValidCode. The alphabet, common letters and upper letters are
 * three fixed strings of code points from U+4E00 upward. isLetter accepts a much broader set,
 * chosen by ranges.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class ChineseLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "zh";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.CHINESE;
    }

    @Override
    public String getCharsetName() {
        return "UTF-16BE";
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public String getLowerAlphabet() {
        return "\u4e54\u4e9a\u4ea8\u4f0a\u4fdd\u514b\u52a0\u5361\u53f2\u5409\u54c8\u57c3\u585e\u5965\u5a01\u5b89\u5c3c\u5df4\u5e03\u5e15\u5f17\u5f7c\u5fb7\u6258\u62c9\u65af\u666e\u674e\u67e5\u683c\u6bd4\u6c83\u6d77\u738b\u74e6\u76ae\u79d1\u7c73\u7d04\u7ea6\u7ef4\u7f57\u7f85\u827e\u83ab\u897f\u8a79\u8d1d\u8d6b\u8def\u91d1\u963f\u970d\u99ac\u9a6c";
    }

    @Override
    public String getCommonLetters() {
        return "\u4e4c\u516c\u52a0\u533b\u57c3\u585e\u5927\u5973\u5c3c\u5de5\u5df4\u603b\u653f\u6559\u65af\u6cd5\u6ce2\u6d77\u6ed1\u7231\u738b\u751f\u7535\u7687\u793e\u795e\u79d1\u7f16\u82cf\u8ba1\u963f\u97f3\u9a6c";
    }

    @Override
    public String getUpperLetters() {
        return "\u65af\u5b50\u5927\u7403\u62c9\u514b\u8eca\u897f\u5229\u72ac\u723e\u862d\u4e9e\u7279\u5dde\u5c14\u5c3c\u5df4\u99ac\u7434\u91cc\u624b\u6a5f\u6d77\u963f\u982d\u6c34\u570b\u5fb7\u5668\u9f20\u7d05\u82b1\u8c46\u7f85\u8863\u6a39\u725b\u5c0f\u5e03\u591a\u9b5a\u5361\u6bd4\u83dc\u7c73\u6c99\u9577\u9eb5\u5854\u5a01\u52a0\u72d7\u9ea5\u96ea\u4f0a\u8001\u9054\u98a8\u69cd\u5200\u8239\u5409\u767d\u5e8a\u6797\u585e\u706b\u592b\u9152\u9a6c\u9ad8\u8349\u7ba1\u8c93\u74dc\u9ce5\u85a9\u8df3\u9ed1\u7f57\u7f8a\u6817";
    }

    @Override
    public boolean isLetter(char c) {
        // Lowercase ASCII passes, but 'A' to 'Z' do not. The gap from 0xD800 to 0xDFFF leaves out
        // UTF-16 surrogates, so each half of a character above U+FFFF fails when checked alone.
        // Every char from 0xE000 up passes.
        return c >= 'a' && c <= 'z' || c >= 0x4e00 && c <= 0xd7ff
            || c >= 0xe000 && c <= 0xffff;
    }

    @Override
    public int getMinLength() {
        return 5;
    }

    @Override
    public boolean isValidCode(int code) {
        return code == 5;
    }
}
