/*
 * Resolves an advertising ID and its limit-tracking state, caching both in fields and shared
 * preferences. init runs the synchronized loader, which tries the preference cache first and
 * otherwise reads the Settings.Secure keys "advertising_id" and "limit_ad_tracking". The public
 * getters read the fields or the preference cache without touching Settings. A compliance check
 * from SolarEngine gates every path; when it fails, the getters return "" and the loader stores
 * nothing.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;

public class AmaZonManager {

    public final static String TAG = "AmaZonManager";

    /**
     * Only incremented, never reset, so the cap lasts for the life of the singleton.
     */
    public int amazonGetTimes = 0;

    public static final int MAX_AMAZON_GET_TIMES = 3;

    public String amazonId;

    /**
     * Holds "open", "close", "" or null, depending on where it was last filled.
     */
    public String amazonIdLimitState;

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AmaZonManager amaZonManager = null;

    public static AmaZonManager getInstance() {
        if (amaZonManager == null) {
            synchronized (AmaZonManager.class) {
                if (amaZonManager == null) {
                    amaZonManager = new AmaZonManager();
                }
            }
        }

        return amaZonManager;
    }

    public void init(Context context) {
        getAmazonId(context);
    }


    /**
     * Returns "" when blocked, but can return null when neither the field nor the preference key
     * has a value, so callers must handle both.
     */
    public String getAmazonId() {
        // Check if Amazon ID access is blocked due to privacy compliance
        if (!SolarEngine.getInstance().isCanReportIDs()) {
            return "";
        }
        
        if (!TextUtils.isEmpty(amazonId)) {
            return amazonId;
        }
        amazonId = SharedPreferenceManager.getInstance().getString("amazonId", null);
        return amazonId;
    }

    public String getAmazonIdLimitState() {
        // Check if Amazon ID access is blocked due to privacy compliance
        if (!SolarEngine.getInstance().isCanReportIDs()) {
            return "";
        }
        
        if (!TextUtils.isEmpty(amazonIdLimitState)) {
            return amazonIdLimitState;
        }
        amazonIdLimitState = SharedPreferenceManager.getInstance().getString("amazon_limit_solarengine_state", null);
        return amazonIdLimitState;
    }

    /**
     * Synchronized so concurrent init calls cannot both miss the cache and bump the attempt
     * counter twice for one fetch.
     */
    private synchronized void getAmazonId(Context context) {
        if (SolarEngineLogger.isDebug()) {
            SolarEngineLogger.debug(TAG, "getAmazonId start get AmazonId.");
        }

        // Check if Amazon ID access is blocked due to privacy compliance
        if (!SolarEngine.getInstance().isCanReportIDs()) {
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.debug(TAG, "getAmazonId failed: Amazon ID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            }
            return;
        }

        if (!TextUtils.isEmpty(amazonId)) {
            return;
        }
        //从本地取
        amazonId = SharedPreferenceManager.getInstance().getString("amazonId", null);
        // Loaded together with the ID, so a cache hit below leaves both fields filled from
        // preferences.
        amazonIdLimitState = SharedPreferenceManager.getInstance().getString("amazon_limit_solarengine_state", null);
        if (!TextUtils.isEmpty(amazonId)) {
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.debug(TAG, "getAmazonId cache amazonId: " + amazonId);
            }
            return;
        }
        //1.限制获取次数
        amazonGetTimes++;
        // At most MAX_AMAZON_GET_TIMES uncached calls reach Settings; later ones return here.
        // Calls stopped by the compliance gate or by a cached ID never count.
        if (amazonGetTimes > MAX_AMAZON_GET_TIMES) {
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.debug(TAG, "getAmazonId reached maximum attempts: " + MAX_AMAZON_GET_TIMES);
            }
            return;
        }

        //2.需要判断context 是否为空，为空返回
        if (context == null) {
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.error(TAG, "getAmazonId failed: context is null!");
            }
            return;
        }

        try {
            //3.没有从本地获取到就从 settings 获取，并重新赋值本地缓存
            amazonId = getAmazonIDFromSettings();
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.debug(TAG, "getAmazonId from settings: " + amazonId);
            }
            // Only a non-empty ID is pushed to the H5 bridge under "_amazon_id" and persisted, so
            // a failed read never overwrites an earlier stored ID.
            if (!TextUtils.isEmpty(amazonId)) {
                NativeInteractiveH5Util.notifyJsDataChange("_amazon_id", amazonId);
                SharedPreferenceManager.getInstance().putString("amazonId", amazonId);
            }

            //4.获取最新的 limit
            amazonIdLimitState = getAmazonLimitStateFromSettings();
            if (SolarEngineLogger.isDebug()) {
                SolarEngineLogger.debug(TAG, "getAmazonIdLimitState from settings: " + amazonIdLimitState);
            }
            // 本地覆盖
            if (!TextUtils.isEmpty(amazonIdLimitState)) {
                SharedPreferenceManager.getInstance().putString("amazon_limit_solarengine_state", amazonIdLimitState);
            }

        } catch (Exception e) {
            SolarEngineLogger.debug(TAG, "getAmazonId Not supporting obtaining AmazonId");
        }
    }


    private String getAmazonIDFromSettings() {
        try {
            // Returns "" if the lookup throws; a missing key can still yield null.
            return Settings.Secure.getString(SolarEngine.getInstance().getContext().getContentResolver(), "advertising_id");
        } catch (Exception e) {
            return "";
        }
    }

    private String getAmazonLimitStateFromSettings() {
        try {
            // For example, a setting of 0 maps to "close", and 1 or any other value maps to
            // "open". If the key is absent, getInt throws and the method returns "".
            int limit = Settings.Secure.getInt(SolarEngine.getInstance().getContext().getContentResolver(),
                    "limit_ad_tracking");
            if (limit == 0) {
                return "close";
            } else {
                return "open";
            }
        } catch (Exception e) {
            SolarEngineLogger.debug(TAG, "getAmazonLimitState Not supporting obtaining AmazonId");
            return "";
        }
    }
}
