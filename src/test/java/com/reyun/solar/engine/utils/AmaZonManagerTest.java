/*
 * Checks, through SolarEngine's start path, that the Amazon advertising ID and limit-ad-tracking
 * flag are read from secure settings, stored in shared preferences, and sent to a WebView page. It
 * also checks that stored values are used when the settings are unset, and that nothing is read
 * while a privacy flag is on. Shared singletons are reset by nulling their static fields, since
 * they live across tests.
 */
package com.reyun.solar.engine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.vg.bike.stunt.racing.free.games.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmaZonManagerTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application, so MainApplication.onCreate has already
        // set SolarEngine's context, which SharedPreferenceManager needs.
        assertTrue(app instanceof MainApplication);
        resolver = app.getContentResolver();
        AmaZonManager.amaZonManager = null;
        SolarEngine.getInstance().setGDPRArea(false);
        SolarEngine.getInstance().setCoppaEnabled(false);
        SolarEngine.getInstance().setKidsAppEnabled(false);
        // Clears any WebView left by an earlier test, so no page is notified.
        NativeInteractiveH5Util.setWebView(null);
    }

    /** Starts again as MainApplication does, on a fresh AmaZonManager. */
    private AmaZonManager start() {
        // The manager is cleared before init, so the getInstance call inside SolarEngine.init
        // builds a fresh one, and the instance returned here is that same one.
        AmaZonManager.amaZonManager = null;
        SolarEngine.getInstance().init(app);
        return AmaZonManager.getInstance();
    }

    private String stored(String key) {
        return SharedPreferenceManager.getInstance().getString(key, null);
    }

    @Test
    public void amazonIdIsReadStoredAndSentToThePage() {
        WebView webView = new WebView(app);
        NativeInteractiveH5Util.setWebView(webView);
        Settings.Secure.putString(resolver, "advertising_id", "id-1");
        assertEquals("id-1", start().getAmazonId());
        // The notification is posted to the WebView's looper, the main one here, so it runs only
        // when that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Key and value are quoted as JSON strings.
        assertEquals("notifyJsDataChange(\"_amazon_id\",\"id-1\")", shadowOf(webView).getLastEvaluatedJavascript());

        // With the setting cleared and a fresh, uninitialised manager, id-1 can only come from
        // what the first read stored.
        Settings.Secure.putString(resolver, "advertising_id", null);
        AmaZonManager.amaZonManager = null;
        assertEquals("id-1", AmaZonManager.getInstance().getAmazonId());
    }

    @Test
    public void limitStateIsMappedStoredAndKeptWhenUnset() {
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        assertEquals("close", start().amazonIdLimitState);
        assertEquals("close", stored("amazon_limit_solarengine_state"));
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        assertEquals("open", start().amazonIdLimitState);
        assertEquals("open", stored("amazon_limit_solarengine_state"));

        // With the flag unset, the state stored last time, open, is kept.
        Settings.Secure.putString(resolver, "limit_ad_tracking", null);
        assertEquals("open", start().getAmazonIdLimitState());
    }

    @Test
    public void privacySettingBlocksReadingAndStoring() {
        Settings.Secure.putString(resolver, "advertising_id", "id-1");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        // One flag is enough, since isCanReportIDs needs all three off. The getters then return
        // empty strings, not null.
        SolarEngine.getInstance().setCoppaEnabled(true);
        AmaZonManager manager = start();
        assertNull(manager.amazonId);
        assertNull(stored("amazonId"));
        assertNull(stored("amazon_limit_solarengine_state"));
        assertEquals("", manager.getAmazonId());
        assertEquals("", manager.getAmazonIdLimitState());
    }

    @Test
    public void settingsAreReadAtMostMaxTimes() {
        AmaZonManager manager = start();
        // The first block expects no read after the third, even once an ID is set.
        manager.init(app);
        manager.init(app);
        Settings.Secure.putString(resolver, "advertising_id", "id-4");
        manager.init(app);
        assertNull(manager.amazonId);

        Settings.Secure.putString(resolver, "advertising_id", null);
        manager = start();
        manager.init(app);
        // In the second block the third read still happens, so id-3 is picked up.
        Settings.Secure.putString(resolver, "advertising_id", "id-3");
        manager.init(app);
        assertEquals("id-3", manager.amazonId);
    }
}
