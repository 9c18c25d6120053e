/*
 * Keeps app-wide mutable state in public static fields that any class can read or write, with no
 * locking. Each field starts at its declared default when the class first loads, and the edition
 * and theme color are read from ExamConfig and resources at that moment. The store code reads
 * currentEdition, useStoreLinks, customStoreUrl and customPlayUrl to pick its targets.
 * resetPagination returns the two paging fields to their starting values.
 */
package com.zalbetro.vocaicon_toeic.config;

import android.graphics.Color;

import com.zalbetro.vocaicon_toeic.ExamConfig;
import com.zalbetro.vocaicon_toeic2.R;

public class Settings {
    /**
     * StoreLauncher picks package names, product ids and links from this value, and matches all
     * three constants.
     */
    public enum Edition {
        high,
        toeic,
        middle
    }

    public enum Tier {
        lite,
        lite_full,
        pro
    }

    public static int repeatAudio = 0;
    public static boolean needsRestart;
    public static boolean adsEnabled;
    public static boolean autoPlayEnabled = true;
    public static boolean autoplayAudio;
    public static int accentColor;
    public static String audioPath = "";
    public static String cachePath = "";
    public static String dataPath = "";
    public static boolean hasSoundEffects = true;
    public static boolean showHints = true;
    public static int screenWidth;
    public static int screenHeight;
    public static int dayCount = 1;
    public static int defaultChoice = -1;
    public static String imagePath = "";
    public static boolean isDownloading;
    public static boolean isFirstRun;
    public static boolean extraShown;
    public static boolean imageShown;
    public static boolean isPaused;
    public static boolean isPhone = true;
    public static boolean isShuffled;
    public static boolean isSynced;
    public static String lastUpdate = "";
    public static boolean notifyEnabled = true;
    public static int pageIndex = 1;
    public static int pageSize = 5;
    public static int sectionCount = 5;
    public static boolean showExample = true;
    public static boolean showMeaning = true;
    public static float density;
    public static Tier currentTier = Tier.lite;
    /**
     * Copied once from ExamConfig.examType at class load, so a later change to that field is not
     * seen here.
     */
    public static Edition currentEdition = ExamConfig.examType;
    public static int themeColorRes = R.color.settings_c1_1;
    public static boolean soundEffect = true;
    public static boolean soundEnabled = true;
    /**
     * StoreLauncher checks this together with the free flag: for web links and product ids, a free
     * request gets the free listing only while this is true, and otherwise the paid one.
     */
    public static boolean useStoreLinks = true;
    public static int quizLevel = 1;
    public static int speedLevel = 1;
    public static int minDelay = 500;
    public static int maxDelay = 800;
    public static boolean showProgress = true;
    /**
     * These colors are parsed from hex strings once, when the class loads.
     */
    public static int highlightBgColor = Color.parseColor("#88000000");
    public static int accentTextColor = Color.parseColor("#b40000");
    public static int textColor = Color.parseColor("#000000");
    public static int subTextColor = Color.parseColor("#000000");
    public static int requestCodeBuy = 44234;
    public static int requestCodeRestore = 44244;
    public static int fontSizeLevel = 1;
    public static int repeatCount = 1;
    public static int displayMode = 1;
    public static boolean isTestMode;
    /**
     * An empty string means no override; StoreLauncher opens a non-empty customStoreUrl for the
     * free version, or customPlayUrl for the paid one, instead of the link it would derive.
     */
    public static String customStoreUrl = "";
    public static String customPlayUrl = "";
    public static boolean wordsShown;
    public static boolean randomWordOrder;
    public static boolean isTablet;
    public static boolean fontBold;
    public static boolean keepScreenOn;
    public static String savePath = "";
    public static int choiceAnimationDuration = 500;
    public static boolean purchaseRequired;
    public static boolean purchased;
    public static boolean isActivityReady;
    public static boolean pendingFinish;
    public static int initState;
    public static String lastAccessDay = "";

    /**
     * Sets pageSize back to 5 and pageIndex back to 1, the same values these fields start with.
     */
    public static void resetPagination() {
        Settings.pageSize = 5;
        Settings.pageIndex = 1;
    }
}
