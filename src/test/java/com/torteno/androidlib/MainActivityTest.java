/*
 * Drives the Android activity under Robolectric and checks what its onCreate sets up. The first
 * test prepares the installed package with a signing certificate, an APK file holding a timed
 * classes.dex entry, and a Google account. It then reads back the game application the activity
 * hands to libGDX and the global MainConfig it filled in. The second test runs the activity under
 * a package it has no config for and checks that it only logs. The certificate helper builds its
 * DER bytes by hand with the small der encoder below it.
 */
package com.torteno.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.elvovex.lib.cash.grantor.GrantorAccept;
import com.elvovex.lib.cash.market.MarketGooglePlay;
import com.torteno.core.MainApplication;
import com.torteno.core.config.MainConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String userName = System.getProperty("user.name");

	/** The GL device: EGL is native and absent here, so its probe answers as a GLES 2.0 device would. */
	@Implements(AndroidGraphics.class)
	public static class ShadowGLDevice {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	/** Installed under a package that is neither game's. */
	public static class OtherActivity extends MainActivity {
		@Override
		public String getPackageName() {
			return "org.example.other";
		}
	}

	@After
	public void restoreUserName() {
		// onCreate sets user.name for the whole JVM, as the first test asserts; without this step,
		// later tests would inherit the changed value.
		System.setProperty("user.name", userName);
	}

	@Test
	@Config(shadows = ShadowGLDevice.class)
	public void onCreateHandsTheApplicationToLibGDX() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The test expects a certificate with this subject to make MainConfig.isDebug() true.
		info.signatures = new Signature[] { new Signature(certificate("CN=Android Debug,O=Android,C=US")) };
		File apk = folder.newFile("app.apk");
		// The APK only needs to be a readable zip: the stamp assertion expects the time of the
		// classes.dex entry set below, not its content.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			ZipEntry dex = new ZipEntry("classes.dex");
			dex.setTime(1700000000000L);
			zip.putNextEntry(dex);
			zip.write(new byte[] { 'd', 'e', 'x' });
		}
		// Points the package's source path at this file, so the activity opens the fake APK.
		info.applicationInfo.sourceDir = apk.getPath();
		// The stored user name is expected to be this account name's part before the @.
		shadowOf(AccountManager.get(app)).addAccount(new Account("jane.doe@example.com", "com.google"));

		// create() runs onCreate, which sets the listener, the config and the property checked
		// below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		MainApplication application = (MainApplication) activity.getApplicationListener();
		// The market and grantor fields are private, so reflection reads them.
		assertTrue(ReflectionHelpers.getField(application, "market") instanceof MarketGooglePlay);
		assertTrue(ReflectionHelpers.getField(application, "grantor") instanceof GrantorAccept);
		assertEquals("dsf/", MainConfig.getConfig());
		assertEquals("1.0.0", MainConfig.getVersion().getString());
		assertEquals(1700000000000L, MainConfig.getStamp().getTimestamp());
		assertTrue(MainConfig.isDebug());
		assertEquals("jane.doe", System.getProperty("user.name"));
	}

	@Test
	public void unknownPackageLogsAndShowsNothing() {
		// Registers the package so the package manager knows it; the activity then gets as far as
		// choosing a config and logs that it has none.
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.other";
		info.versionName = "1.0.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// System.out is swapped to capture the log line and restored in finally, so a failing
		// create cannot leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		MainActivity activity;
		try {
			activity = Robolectric.buildActivity(OtherActivity.class).create().get();
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("Cannot determine application config for package: org.example.other"));
		// With no config, no listener is created and nothing is put into the content view.
		assertNull(activity.getApplicationListener());
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	/** A self-signed X.509 (v1) certificate for the subject, DER encoded. */
	private static byte[] certificate(String subject) throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
		byte[] name = new X500Principal(subject).getEncoded();
		// An AlgorithmIdentifier SEQUENCE holding one OBJECT IDENTIFIER (tag 0x06). X.509 puts the
		// same bytes both inside the to-be-signed part and after it.
		byte[] ecdsaSha256 = der(0x30, der(0x06, new byte[] { 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 4, 3, 2 }));
		// Validity is a SEQUENCE of two UTCTime values (tag 0x17): not-before, then not-after.
		byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes()), der(0x17, "491231235959Z".getBytes()));
		// The to-be-signed part holds serial number 1 as an INTEGER, with no explicit version
		// field so it reads as version 1. The same name serves as issuer and subject, followed by
		// the key's X.509 SubjectPublicKeyInfo encoding.
		byte[] tbs = der(0x30, der(0x02, new byte[] { 1 }), ecdsaSha256, name, validity, name, keys.getPublic().getEncoded());
		java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSA");
		signer.initSign(keys.getPrivate());
		signer.update(tbs);
		// The signature goes in a BIT STRING whose first byte, 0, says no bits are unused.
		return der(0x30, tbs, ecdsaSha256, der(0x03, new byte[] { 0 }, signer.sign()));
	}

	/**
	 * Wraps the concatenated parts in one DER tag-length-value. A length up to 127 takes one byte,
	 * so 5 gives 0x05. From 128 to 255 it takes 0x81 and the byte, so 200 gives 0x81 0xC8. Longer
	 * ones take 0x82 and two bytes, so 300 gives 0x82 0x01 0x2C.
	 */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts) body.writeBytes(part);
		int n = body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (n > 255) out.write(0x82);
		if (n > 127) out.write(n > 255 ? n >> 8 : 0x81);
		// out.write keeps only the low 8 bits, so this writes the low length byte in each form.
		out.write(n);
		out.writeBytes(body.toByteArray());
		return out.toByteArray();
	}

}
