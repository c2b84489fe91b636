/*
 * Checks how Translator resolves keyed strings. An unknown code falls back to English, using the
 * text after the key with {0} filled in. A bundled language replaces that text, and a key it lacks
 * keeps its own text.
 */
package com.elvovex.lib.text.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.elvovex.lib.base.type.Locale;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class TranslatorTest {

    private static final String LIMIT = "TimeLimitETC[i18n]: The time limit is {0} minutes.";

    /**
     * Clears the install path and resets English after each test, so language state set by one
     * test never reaches the next.
     */
    @After
    public void english() {
        System.clearProperty("getdown.runner.install.path");
        Translator.setLanguage("en");
    }

    @Test
    public void englishByDefaultAndForUnknownCodes() {
        Translator.setLanguage("xx");
        assertSame(Locale.EN, Translator.getLocale());
        assertEquals("The time limit is 5:00 minutes.", Translator.getString(LIMIT, "5:00"));
    }

    @Test
    public void readsBundledTranslation() {
        System.setProperty("getdown.runner.install.path", new File("assets").getAbsolutePath() + "/");
        Gdx.files = new Lwjgl3Files();

        Translator.setLanguage("ko");
        assertEquals("제한 시간은 3:00분입니다.", Translator.getString(LIMIT, "3:00"));
        assertEquals("Nothing", Translator.getString("Absent[i18n]: Nothing"));
    }

}
