package com.calriza.callsup.utils;

import java.text.Normalizer;

/**
 * Spelling of names for index letters: Latin text loses its accents ("Åland" gives "Aland");
 * other scripts come back as they are.
 */
public class CharacterParser {
    private static CharacterParser instance;

    public static CharacterParser getInstance() {
        synchronized (CharacterParser.class) {
            if (instance == null) {
                instance = new CharacterParser();
            }
            return instance;
        }
    }

    private CharacterParser() {
    }

    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        return Normalizer.normalize(chs, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
