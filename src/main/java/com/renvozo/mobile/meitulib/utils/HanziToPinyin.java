package com.renvozo.mobile.meitulib.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the characters of a text into upper-case, tone-free pinyin through the platform's ICU
 * transliterator. Latin letters, digits and other signs come back as they are.
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;

    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public String target;

        public Token(String target) {
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    /**
     * One token a character: a Han character gives its pinyin, any other character itself.
     */
    public List<Token> get(String input) {
        List<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String source = new String(Character.toChars(cp));
            String target = Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN
                    ? mTransliterator.transliterate(source).trim().toUpperCase() : source;
            tokens.add(new Token(target));
            i += Character.charCount(cp);
        }
        return tokens;
    }
}
