/*
 * Lists the app's ad entry points as enum constants, each carrying a short id string and resolving
 * its ad unit string through its own getADKey override. Most constants return a fixed string. The
 * splash and browser interstitial constants first ask getRemoteAdKey with their id, and use the
 * fixed string only when that lookup gives null or empty. Enum constants are single shared
 * instances, so the public adStyle, id and adCount fields are state shared by every caller.
 */
package com.ixvoro.free.vpn.proxy.admob.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe : 各个入口的广告key
 */
public enum AdKey {
    //主页-退出提示
    BACK_AD_KEY("HOME_BACK_AD") {
        @Override
        String getADKey() {
            return "YOUR_BACK_AD_UNIT_ID";
        }
    },
    //浏览器首頁
    BROWSER_HOME_KEY("B_H_K") {
        @Override
        String getADKey() {
            return "YOUR_BROWSER_HOME_AD_UNIT_ID";
        }
    },

    //splash
    SPLASH_AD_KEY("NAD_SPLASH") {
        // Tries the remote lookup first, so a non-empty remote value overrides the fixed unit
        // string; TextUtils.isEmpty counts both null and "" as missing.
        @Override
        String getADKey() {
            String key = getRemoteAdKey(id);
            if (!TextUtils.isEmpty(key)) {
                return key;
            }

            return "YOUR_SPLASH_AD_UNIT_ID";
        }
    },
    //Result 页面广告
    RESULT_AD_KEY("NAD_RESULT_PAGE") {
        @Override
        String getADKey() {
            return "YOUR_RESULT_AD_UNIT_ID";
        }
    },
    //应用锁-列表广告
    APPLOCK_AD_KEY("NAD_APP_LOCK") {
        @Override
        String getADKey() {
            return "YOUR_APPLOCK_AD_UNIT_ID";
        }
    },
    //自动加速页面广告
    AUTO_BOOST_AD_KEY("NAD_AUTO_BOOSTING") {
        @Override
        String getADKey() {
            return "YOUR_AUTO_BOOST_AD_UNIT_ID";
        }
    },
    //谷歌控制台-工具页广告
    UTILITES_AD_KEY("NAD_UTILITIES_PAGE") {
        @Override
        String getADKey() {
            return "YOUR_UTILITIES_AD_UNIT_ID";
        }
    },
    //result前插屏广告
    PRE_RESULT_INTERSTITIAL_AD_KEY("IAD_PRE_RESULTS") {
        @Override
        String getADKey() {
            return "YOUR_PRE_RESULT_INTERSTITIAL_AD_UNIT_ID";
        }
    },
    //外部插屏广告
    OUTER_INTERSTITIAL_AD_KEY("IAD_OUTER") {
        @Override
        String getADKey() {
            return "YOUR_OUTER_INTERSTITIAL_AD_UNIT_ID";
        }
    },
    //开屏广告
    SPLASH_INTERSTITIAL_AD_KEY("IAD_SPLASH") {
        @Override
        String getADKey() {
            return "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";
        }
    },
    //锁屏
    SMART_LOCKER_NATIVE_AD_KEY("SML_NATIVE") {
        @Override
        String getADKey() {
            return "YOUR_SMART_LOCKER_NATIVE_AD_UNIT_ID";
        }
    },

    //result后插屏广告
    POST_RESULT_INTERSTITIAL_AD_KEY("IAD_POST_RESULTS") {
        @Override
        String getADKey() {
            return "YOUR_POST_RESULT_INTERSTITIAL_AD_UNIT_ID";
        }
    },
    //自动加速插屏广告
    AUTO_BOOST_INTERSTITIAL_AD_KEY("AUTO_BOOST_IN") {
        @Override
        String getADKey() {
            return "YOUR_AUTO_BOOST_INTERSTITIAL_AD_UNIT_ID";
        }
    },

    /**
     * Resolves its unit string the same way as the splash constant: the remote value for its id
     * when non-empty, otherwise the fixed string.
     */
    BROWSER_INTERSTITIAL_AD_KEY("AUTO_BOOST_IN") {
        @Override
        String getADKey() {
            String key = getRemoteAdKey(id);
            if (!TextUtils.isEmpty(key)) {
                return key;
            }

            return "YOUR_BROWSER_INTERSTITIAL_AD_UNIT_ID";
        }
    },
    APP_MANAGER_NATIVE_AD_KEY("APP_MANAGER") {
        @Override
        String getADKey() {
            return "YOUR_APP_MANAGER_NATIVE_AD_UNIT_ID";
        }
    };

    /**
     * The constructor does not set this, so it stays 0 unless a caller assigns it.
     */
    public int adStyle;
    public String id;
    /**
     * Starts at 1 for every constant via the constructor.
     */
    public int adCount;
    private static HashMap<String, String> mKeyMap = new HashMap<>();
    private static boolean mHasUpdated = false;

    /**
     * Each constant supplies its own body; being package-private, code outside this package sees
     * the result only through toString.
     */
    abstract String getADKey();

    AdKey(String id) {
        this.id = id;
        this.adCount = 1;
    }

    /**
     * Returns "" for every id, which isEmpty treats as missing, so both remote-aware constants
     * fall back to their fixed strings.
     */
    public String getRemoteAdKey(String adKey) {
        return "";
    }

    @Override
    public String toString() {
        // Example: SPLASH_AD_KEY with id NAD_SPLASH yields SPLASH_AD_KEY(NAD_SPLASH)key: followed
        // directly by its resolved unit string, with no space after the colon.
        return name() + "(" + id + ")" + "key:" + getADKey();
    }


    /**
     * Builds a new empty ArrayList on each call, so a caller can add to it without affecting later
     * calls.
     */
    public static List<String> getBackgroundList() {
        ArrayList<String> list = new ArrayList<>();
        return list;
    }

}
