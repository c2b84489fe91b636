package com.elvovex.lib.text.translate;

import com.elvovex.lib.base.app.Access;
import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.base.type.Locale;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the text of a key "Id[i18n]: English" in the current language. A language other than
 * English reads the asset "text/<code>.txt" (lines "Id: text"); an id it lacks, or no file at all,
 * gives the English part.
 */
public final class Translator {

    private static final String MARK = "[i18n]:";

    private static Locale locale = Locale.EN;
    private static Map<String, String> texts = new HashMap<String, String>();

    private Translator() {
    }

    /** Sets the language by its 2-letter code; an unknown code gives English. */
    public static void setLanguage(String code) {
        Locale language = Locale.getLocale(code);
        locale = (language != null) ? language : Locale.EN;
        texts = new HashMap<String, String>();
        if (locale == Locale.EN) return;

        FilePointer file = new Access(null).pathAssets("text/" + locale.getLanguage() + ".txt");
        if (!file.exists()) return;
        TextParser parser = TextParser.create(file.handle().readString("UTF-8"));
        for (String line = parser.readLine(); line != null; line = parser.readLine()) {
            int colon = line.indexOf(':');
            if (colon > 0) texts.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }

    public static Locale getLocale() {
        return locale;
    }

    public static String getString(String key) {
        int mark = key.indexOf(MARK);
        if (mark < 0) return key;
        String text = texts.get(key.substring(0, mark));
        return (text != null) ? text : getStringUntranslated(key);
    }

    /** Replaces {0}, {1}, .. with the arguments. */
    public static String getString(String key, Object... args) {
        String text = getString(key);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String getStringUntranslated(String key) {
        int mark = key.indexOf(MARK);
        return (mark < 0) ? key : key.substring(mark + MARK.length()).trim();
    }

    /** What goes between two sentences: nothing in Chinese and Japanese, else a space. */
    public static String getSentenceSplitter() {
        return (locale == Locale.ZH || locale == Locale.JA) ? "" : " ";
    }

    /** A line may break at a space, a newline or before/after an ideograph. */
    public static boolean canLineBreak(char c) {
        return c == ' ' || c == '\n' || Character.isIdeographic(c);
    }

    /** Whether the break character is dropped at the line end (spaces and newlines, not ideographs). */
    public static boolean eatLineBreak(char c) {
        return c == ' ' || c == '\n';
    }

}
