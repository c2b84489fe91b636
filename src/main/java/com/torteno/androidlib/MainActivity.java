/*
 * Starts the libGDX game on Android. It reads its own package to pick the game config, a lite
 * flag, a build stamp and a debug flag taken from the signing certificate, and feeds these to
 * MainConfig. It then sets the user name from the first Google account. A Market is chosen by the
 * DEPLOY constant and a Grantor by the lite flag and the market's name. Both go into an anonymous
 * MainApplication handed to initialize. If the package prefix is unknown or reading the package
 * fails, onCreate logs and returns before initialize, so no game is started.
 */
package com.torteno.androidlib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetAdapterImpl;
import com.elvovex.lib.base.net.NetMapper;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.cash.grantor.Grantor;
import com.elvovex.lib.cash.grantor.GrantorAccept;
import com.elvovex.lib.cash.grantor.GrantorExpiring;
import com.elvovex.lib.cash.market.Market;
import com.elvovex.lib.cash.market.MarketAmazon;
import com.elvovex.lib.cash.market.MarketAndroidPit;
import com.elvovex.lib.cash.market.MarketAppia;
import com.elvovex.lib.cash.market.MarketChinaMobile;
import com.elvovex.lib.cash.market.MarketDarkGame;
import com.elvovex.lib.cash.market.MarketDesura;
import com.elvovex.lib.cash.market.MarketGamersGate;
import com.elvovex.lib.cash.market.MarketGooglePlay;
import com.elvovex.lib.cash.market.MarketImmanitas;
import com.elvovex.lib.cash.market.MarketJoyMoa;
import com.elvovex.lib.cash.market.MarketPlayAndroid;
import com.elvovex.lib.cash.market.MarketReview;
import com.elvovex.lib.cash.market.MarketSnappCloud;
import com.elvovex.lib.cash.market.MarketSpoiledMilk;
import com.torteno.androidlib.grantor.ChinaMobileGrantor;
import com.torteno.androidlib.grantor.SKTArmGrantor;
import com.torteno.core.MainApplication;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.SysConfig;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.zip.ZipFile;

import javax.security.auth.x500.X500Principal;

public class MainActivity extends AndroidApplication {

	/**
	 * Forces the debug flag on when true, whatever certificate signed the package.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Chooses the Market branch below; "Review" or null picks MarketReview instead.
	 */
	private static final String DEPLOY = "GooglePlay";


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// determine the application configuration / android.app.package
		Version version;
		// These locals are assigned only inside the try; every failure path returns, so they are
		// always set once the code below runs.
		String config;
		boolean lite;
		DateTime stamp;
		boolean debug;
		try {
			// GET_SIGNATURES is needed so that info.signatures is filled for the certificate check
			// further down.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);

			// determine version
			version = new Version(info.versionName);
			
			// the app module basically decides for the game config to load
			String packageName = this.getPackageName();
			// Only the package prefix matters, so a lite package such as "com.peltedor.lite" still
			// maps to "dsf".
			if (packageName.startsWith("com.tropicalstormfront")) {
				config = "tsf";
			} else if (packageName.startsWith("com.peltedor")) {
				config = "dsf";
			} else {
				Log.out("Cannot determine application config for package: " + packageName);
				// Returning here skips initialize, leaving the activity without a running game.
				return;
			}
			// For example "com.tropicalstormfront.lite" gives config "tsf" with lite true.
			lite = packageName.endsWith(".lite");
		
			// determine build stamp
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			// The build stamp is the modification time of the classes.dex entry inside the
			// installed APK. A missing entry makes getEntry return null, and the resulting
			// exception lands in the catch below.
			ZipFile apk = new ZipFile(appInfo.sourceDir);
			long time = apk.getEntry("classes.dex").getTime();
			apk.close();
			stamp = new DateTime(time); 
			
			// determine signature
            final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
			// Only the first signer certificate is examined.
			Signature raw = info.signatures[0];
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));

            // check Principal
            X500Principal principal = cert.getSubjectX500Principal();
            // The comparison uses the whole subject name, so a certificate with any other subject
            // gives false unless DEBUG is set.
            debug = DEBUG || principal.equals(DEBUG_DN);
	        } catch (Exception e) {
	        	// Any failure in the block above ends onCreate here.
	        	Log.out("Cannot determine application configuration." + e);
	        	e.printStackTrace();
	        	return;
	        }
	
	        // setup the system/runtime
	        SysConfig.setup(false);
			// Must run before the market is built, because several Market constructors read
			// MainConfig.getUpgradeAppName or getUpgradeAppPack.
			MainConfig.setup(config, version, stamp, debug, lite);
			
			// fetch user
			AccountManager accountManager = AccountManager.get(this);
			// Only accounts of type "com.google" are considered. With none, the name stays
			// "unknown".
			Account[] accounts = accountManager.getAccountsByType("com.google");
			
			// extract user name
			String username = "unknown";
			if (accounts.length > 0) {
			    String possibleEmail = accounts[0].name;
			    // anything before the first @ sign is used as the user name
			    int atMarkIndex = possibleEmail.indexOf('@');
			    if (atMarkIndex > 0) {
			        username = possibleEmail.substring(0, atMarkIndex);
			    } else {
			    	username = possibleEmail;
			    }
			}
			// Overwrites the JVM "user.name" property so the rest of the game reads this value.
			System.setProperty("user.name", username);
				
		// determine the market implementation 
		Market market;
		// With DEPLOY fixed to "GooglePlay", the first branch is taken. An unmatched value throws
		// and stops onCreate.
		if (DEPLOY != null && !DEPLOY.equals("Review")) {
			if (DEPLOY.equals("GooglePlay")) market = new MarketGooglePlay(MainConfig.getUpgradeAppName());
			else if (DEPLOY.equals("JoyMoa")) market = new MarketJoyMoa(); 
			else if (DEPLOY.equals("Amazon")) market = new MarketAmazon(MainConfig.getUpgradeAppPack());
			else if (DEPLOY.equals("SnappCloud")) market = new MarketSnappCloud("INSERT_CAMPAIGN_KEY_HERE");
			else if (DEPLOY.equals("AndroidPit")) market = new MarketAndroidPit(MainConfig.getUpgradeAppPack());
			else if (DEPLOY.equals("PlayAndroid")) market = new MarketPlayAndroid(MainConfig.getUpgradeAppName());
			else if (DEPLOY.equals("Desura")) market = new MarketDesura(MainConfig.getUpgradeAppName());
			else if (DEPLOY.equals("Immanitas")) market = new MarketImmanitas(); 
			else if (DEPLOY.equals("DarkGame")) market = new MarketDarkGame();
			else if (DEPLOY.equals("GamersGate")) market = new MarketGamersGate(); 
			else if (DEPLOY.equals("ChinaMobile")) {
				market = new MarketChinaMobile();
				// The ChinaMobile deployment also switches on this global MainConfig flag.
				MainConfig.politicallyCorrect = true;
			} else if (DEPLOY.equals("Appia")) market = new MarketAppia(); 
			else if (DEPLOY.equals("SpoiledMilk")) market = new MarketSpoiledMilk();
			else throw new RuntimeException("Error: no market defined");
		} else {
			// Its reported name is what the "Review" check in the grantor selection compares
			// against.
			market = new MarketReview();
		}
		
		// determine the grantor implementation
		// in order to do this check the market
		// and check if lite or full version
		Grantor grantor;
		// Lite builds always get GrantorAccept, whatever the market. The remaining branches
		// compare the name the chosen Market reports, and any unmatched name also falls back to
		// GrantorAccept.
		if (lite) {
			/** For free version force accept all. */
			grantor = new GrantorAccept();
		} else if (market.getName().equals("Review")) {
			/** Review builds expire 90 days after the build stamp. */
			grantor = new GrantorExpiring(MainConfig.getStamp(), 90);
		} else if (market.getName().equals("GooglePlay")) {
			grantor = new GrantorAccept();
		} else if (market.getName().equals("JoyMoa")) { 
			// The ARM check starts in the SKTArmGrantor constructor, so it begins here during
			// onCreate.
			grantor = new SKTArmGrantor(this, "OA00271847"); 
		} else if (market.getName().equals("ChinaMobile")) {
			String appID = "00000000000";
			String appKey = "00000000000";
			String leasePaycode = "00000000000";
					
				// The constructor initializes the purchase SDK with this activity, so it has to be
				// built on a live activity.
				grantor = new ChinaMobileGrantor(this, appID, appKey, leasePaycode);
		} else {
			grantor = new GrantorAccept();
		}

		// Binds market and grantor into the game and supplies the Android-specific platform hooks.
		MainApplication application = new MainApplication(market, grantor) {

			@Override
			public String getDefaultLanguage() {
				return Locale.getDefault().getLanguage();
			}

			@Override
			public boolean hasMouse() {
				return false;
			}

			@Override
			public NetAdapter getNetAdapter() {
				// A new NetAdapterImpl is created on every call.
				return new NetAdapterImpl();
			}

			@Override
			public NetMapper getNetMapper() {
				// No NetMapper is provided on Android; callers receive null.
				return null;
			}

			@Override
			public void openURL(String url) {
				// Opens the URL through whatever app handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(intent);
			}

			@Override
			public void refreshWindow() {
				// nothing to do
			}

			@Override
			public void initialize() {
				// no custom initialization
			}
			
		};
		
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useCompass = false;
        // Keeps the device awake while the game runs.
        configuration.useWakelock = true;
		// Starts the libGDX backend with the application; nothing runs after this in onCreate.
		initialize(application, configuration);
	}
	
}
