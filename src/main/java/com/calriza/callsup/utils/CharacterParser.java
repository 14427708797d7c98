package com.calriza.callsup.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.Normalizer;

/**
 * Spelling of names for index letters: Chinese characters give their pinyin without tone marks
 * ("北京" gives "beijing"), Latin text loses its accents ("Åland" gives "Aland"); other scripts come
 * back as they are.
 */
public class CharacterParser {
    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser getInstance() {
        synchronized (CharacterParser.class) {
            if (instance == null) {
                instance = new CharacterParser();
            }
            return instance;
        }
    }

    private CharacterParser() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String getSpelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder spelling = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            spelling.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0]);
        }
        return Normalizer.normalize(spelling, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
