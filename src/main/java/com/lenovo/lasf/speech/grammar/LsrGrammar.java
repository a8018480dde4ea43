package com.lenovo.lasf.speech.grammar;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command grammar carried by a recognizer Intent. Extra "&lt;main&gt;" holds its lines, each a
 * sequence of plain words and quoted names such as "打开 &lt;app&gt;"; each quoted name is itself a
 * String[] extra listing the words it stands for (its lexicon).
 */
public class LsrGrammar {

    public static final String MAIN = "<main>";

    private final List<GramLine> lines = new ArrayList<GramLine>();
    private final Map<String, String[]> lexicons = new LinkedHashMap<String, String[]>();

    public LsrGrammar(Intent intent) {
        String[] main = intent.getStringArrayExtra(MAIN);
        if (main == null) {
            return;
        }
        for (String text : main) {
            GramLine line = new GramLine();
            for (String token : text.trim().split("(?=<)|(?<=>)|\\s+")) {
                if (token.isEmpty()) {
                    continue;
                }
                if (token.startsWith("<") && token.endsWith(">")) {
                    line.words.add(new GramWordQuote(token));
                    String[] words = intent.getStringArrayExtra(token);
                    if (words != null) {
                        lexicons.put(token, words);
                    }
                } else {
                    line.words.add(new GramWordText(token));
                }
            }
            lines.add(line);
        }
    }

    public List<GramLine> getLines() {
        return lines;
    }

    public Map<String, String[]> getLexcionsByName() {
        return lexicons;
    }

    public static class GramLine {
        private final List<GramWord> words = new ArrayList<GramWord>();

        public List<GramWord> getWords() {
            return words;
        }
    }

    public abstract static class GramWord {
    }

    public static class GramWordText extends GramWord {
        private final String text;

        public GramWordText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class GramWordQuote extends GramWord {
        private final String key;

        public GramWordQuote(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
