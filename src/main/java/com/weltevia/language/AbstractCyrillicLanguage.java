/*
 * Shared base for Cyrillic languages: it sets the Windows-1251 charset, a minimum length of 2 and
 * a 32-letter uppercase alphabet, and it supplies case conversion. On iOS, as reported by
 * Platform.adapter, case mapping uses offset arithmetic on the Cyrillic block and falls back to
 * the JDK only for other characters. On other platforms it calls the JDK's toUpperCase and
 * toLowerCase directly. The string helpers convert one char at a time, so their result always has
 * the same length as the input.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;

public abstract class AbstractCyrillicLanguage extends GeneratorOptions {    
    @Override
    public int getMinLength() {
        return 2;
    }
    @Override
    public String getCharsetName() {
        return "Windows-1251";
    }
    @Override
    public String toUpperCaseLocale(String s) {
        // The iOS branch maps each char to exactly one char. The other branch uses
        // String.toUpperCase with the default locale.
        return Platform.adapter.getPlatform() == PlatformType.IOS ? toUpperCyrillic(s) : s.toUpperCase();
    }
    @Override
    public String toLowerCaseLocale(String s) {
        return Platform.adapter.getPlatform() == PlatformType.IOS ? toLowerCyrillic(s) : s.toLowerCase();
    }
    @Override
    public char toUpperChar(char c) {
        return Platform.adapter.getPlatform() == PlatformType.IOS ? toUpperCyrillicChar(c) : Character.toUpperCase(c);
    }
    @Override
    public char toLowerChar(char c) {
        // If Platform.adapter is null, this falls back to Character.toLowerCase.
        return Platform.adapter != null && Platform.adapter.getPlatform() == PlatformType.IOS ? toLowerCyrillicChar(c) : Character.toLowerCase(c);
    }
    private String toUpperCyrillic(String s) {
        char[] chars = new char[s.length()];
        for(int i = 0; i < chars.length; i++) chars[i] = toUpperCyrillicChar(s.charAt(i));
        return new String(chars);
    }
    private String toLowerCyrillic(String s) {
        char[] chars = new char[s.length()];
        for(int i = 0; i < chars.length; i++) chars[i] = toLowerCyrillicChar(s.charAt(i));
        return new String(chars);
    }
    private char toUpperCyrillicChar(char c) {
        char upperCase;
        // Lowercase letters U+0430..U+044F sit 32 above their capitals. For example, U+0436 minus
        // 32 gives U+0416.
        if(c >= '\u0430' && c <= '\u044F'){
            upperCase = (char)(c - 32);    
        } else if(c >= '\u0450' && c <= '\u045f'){
            upperCase = (char)(c - 0x50);
        } else {
            char[] chars = new char[1];
            chars[0] = c;
            // Any other char goes through String.toUpperCase, and only the first char of the
            // result is kept, so a mapping that expands to several chars yields just one.
            upperCase = new String(chars).toUpperCase().charAt(0);
        }
        return upperCase;
    }
    private char toLowerCyrillicChar(char c) {
        char lowerCase;
        // This mirrors the uppercase helper: U+0410..U+042F add 32, and U+0400..U+040F add 0x50,
        // so U+0401 becomes U+0451.
        if(c >= '\u0410' && c <= '\u042F'){
            lowerCase = (char)(c + 32);
        } else if(c >= '\u0400' && c <= '\u040f'){
            lowerCase = (char)(c + 0x50);
        } else {
            // Unlike the uppercase helper, the fallback here works on the single char with
            // Character.toLowerCase instead of building a String.
            lowerCase = Character.toLowerCase(c);
        }
        return lowerCase;
    }
    @Override
    public String getUppercaseAlphabet(){ return "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041A\u041B\u041C\u041D\u041E\u041F\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042A\u042B\u042C\u042D\u042E\u042F"; }
}
