package com.elvovex.lib.text.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.elvovex.lib.base.type.Locale;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class TranslatorTest {

	private static final String LIMIT = "TimeLimitETC[i18n]: The time limit is {0} minutes.";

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
	public void readsTranslationFile() throws Exception {
		File install = Files.createTempDirectory("install").toFile();
		File file = new File(install, "data/text/de.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "\nNext: Weiter\r\nTimeLimitETC: Zeitlimit {0} Minuten.\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("getdown.runner.install.path", install.getAbsolutePath() + "/");
		Gdx.files = new Lwjgl3Files();

		Translator.setLanguage("de");
		assertEquals("Weiter", Translator.getString("Next[i18n]: Next"));
		assertEquals("Zeitlimit 3:00 Minuten.", Translator.getString(LIMIT, "3:00"));
		assertEquals("Exit", Translator.getString("Exit[i18n]: Exit"));
		assertEquals("Next", Translator.getStringUntranslated("Next[i18n]: Next"));
	}

}
