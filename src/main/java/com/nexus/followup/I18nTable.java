package com.nexus.followup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The UI-string translation table — five languages in parallel. English is the
 *  key language and the untranslated fallback. */
final class I18nTable {

    private I18nTable() {}

    /** Language codes, array index 0 = English (the untranslated key). */
    static final String[] CODES  = {"en", "bn", "sw", "ur", "ar"};
    static final String[] NAMES    = {"English", "\u09ac\u09be\u0982\u09b2\u09be", "Kiswahili", "\u0627\u0631\u062f\u0648",
            "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"};

    /** English → {en, bn, sw, ur, ar}. EXACT-match table. */
    private static final Map<String, String[]> EXACT = new HashMap<>();
    /** Templated English (containing {@code {}} slots) → row; compiled once, matched
     *  longest-literal-first so a more specific template beats a more generic one. */
    private static final List<Template> TEMPLATES = new ArrayList<>();

    /** A templated row: its English compiled to a regex with one group per {@code {}} slot. */
    private static final class Template {
        final Pattern pattern;
        final String[] row;
        final int literal;

        Template(Pattern pattern, String[] row, int literal) {
            this.pattern = pattern;
            this.row = row;
            this.literal = literal;
        }
    }

    static {
        for (String[] row : Rows.ALL) {
            // A malformed row fails class initialisation.
            if (row.length != CODES.length)
                throw new IllegalStateException("translation row needs " + CODES.length
                        + " entries: " + row[0]);
            if (!row[0].contains("{}")) {
                EXACT.put(row[0], row);
                continue;
            }
            // Literal runs become quoted fragments; each {} becomes (.*?) so the
            // captured slot values slot back into the target language in order.
            String[] parts = row[0].split("\\{\\}", -1);
            StringBuilder regex = new StringBuilder();
            int literal = 0;
            // The -1 split limit keeps empty edge parts, so "Saved {}" gives ["Saved ", ""] and a
            // trailing slot still gets its group.
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) regex.append("(.*?)");
                regex.append(Pattern.quote(parts[i]));
                literal += parts[i].length();
            }
            // DOTALL lets a slot capture newlines, so a template can match multi-line text before
            // the line split is tried.
            TEMPLATES.add(new Template(
                    Pattern.compile(regex.toString(), Pattern.DOTALL), row, literal));
        }
        // Most literal text first, so a template like "Page {} of {}" (9 literal chars) is tried
        // before "{} of {}" (4). Lengths are never negative, so the subtracting comparator cannot
        // overflow.
        TEMPLATES.sort((a, b) -> b.literal - a.literal);
    }

    /** Array index of a language code, or -1 (an unknown code translates to identity). */
    static int index(String code) {
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(code)) return i;
        return -1;
    }

    /** Migrate a persisted UI language code to a known one: accepts a current code,
     *  upgrades the ISO-639-2 codes (ben/swa/urd/ara), else English. */
    static String resolve(String current, String legacy) {
        if (index(current) >= 0) return current;
        String l = legacy == null ? "" : legacy.toLowerCase(Locale.ROOT);
        if (l.equals("ben")) l = "bn";
        else if (l.equals("swa")) l = "sw";
        else if (l.equals("urd")) l = "ur";
        else if (l.equals("ara")) l = "ar";
        return index(l) >= 0 ? l : "en";
    }

    static boolean rtl(String code) {
        return "ur".equals(code) || "ar".equals(code);
    }

    /** Whether an English string has a translation row (exact or templated). */
    static boolean known(String english) {
        if (EXACT.containsKey(english)) return true;
        for (Template t : TEMPLATES)
            if (t.pattern.matcher(english).matches()) return true;
        return false;
    }

    /** The translation of an English string in the given language; a missing row
     *  degrades to the English original. */
    static String translate(String code, String english) {
        return translate(index(code), english, 0);
    }

    private static String translate(int lang, String english, int depth) {
        if (english == null) return "";
        // Index 0 (English) and -1 (unknown code) both return the input unchanged.
        if (lang <= 0 || english.isEmpty()) return english;

        String[] row = EXACT.get(english);
        if (row != null) return row[lang];

        // Slot values and lines are translated recursively; past depth 3, text comes back as
        // English.
        if (depth < 3) {
            for (Template t : TEMPLATES) {
                Matcher m = t.pattern.matcher(english);
                // The first matching template wins, so sort order decides between overlapping
                // templates.
                if (!m.matches()) continue;
                String pattern = t.row[lang];
                StringBuilder out = new StringBuilder();
                int last = 0;
                // Target slots are filled in order. A target slot with no capture becomes empty,
                // and captures beyond the target's slots are dropped.
                for (int i = 1, slot; (slot = pattern.indexOf("{}", last)) >= 0; i++) {
                    out.append(pattern, last, slot);
                    out.append(i <= m.groupCount() ? translate(lang, m.group(i), depth + 1) : "");
                    last = slot + 2;
                }
                out.append(pattern.substring(last));
                return out.toString();
            }
            // Text with no whole-string template is translated line by line. The -1 limit keeps
            // trailing empty lines, so the newline count is preserved.
            if (english.contains("\n")) {
                String[] lines = english.split("\n", -1);
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < lines.length; i++) {
                    if (i > 0) out.append('\n');
                    out.append(translate(lang, lines[i], depth + 1));
                }
                return out.toString();
            }
        }
        return english;
    }

}
