/*
 * Holds plain public static fields that any code reads and writes directly, with no locking and no
 * change notice. A value lasts only as long as the process unless it is also saved elsewhere, as
 * AppUtils does for the login and night mode.
 */
package com.miretor.app.Other;

/**
 * Values shared by the screens: the session, the server's settings from the splash login and the
 * client values sent with requests. Strings default to "" so that no request parameter is null.
 */
public class AppConfig {
    /**
     * body holds the MD5 hex that HashUtils.buildToken writes; userName decides which ticket
     * messages CaAdShowTikets shows as the user's own.
     */
    public static String userName = "", token = "", body = "", appName = "", language = "";
    public static String loginState = "", stateAccount = "", expireDate = "", accountName = "", sal = "",
            stateUser = "", upTime = "";
    public static String unselectedGenres = "", unselectedCountries = "";
    public static String nightMode = "", nightModePref = "", txSize = "";
    public static String userSource = "", userSession = "", userSystem = "", uniqueSession = "", userStatus = "";
    public static String serverName = "", serialNumber = "", sessionName = "";
    public static String serverConfig = "", offFilterUrl = "", secondaryUrl = "";
    public static String msgId = "", delayedPopupMsg = "", firstPopupMsg = "", msgStateble = "", msgFreeBtn = "";
    public static String statePlay = "", stateDownload = "", titleTdst = "", tdst = "", auth = "", q1 = "", q2 = "",
            iirn = "";
    public static String channelId = "", supportId = "", telegramLink = "", instaLink = "", shareText = "";
    public static String homeBtnTitle = "", homeBtnUrl = "", picSizeMovies = "", videoSize1Config = "",
            videoSize2Config = "", videoSize3Config = "", videoSize4Config = "", videoSize5Config = "";
    public static String tapsellKey = "", rewardedZoneId = "", tapcellAnyBannerKey = "", tapcellEnableAnyBanner = "",
            rewardedVideoEnabled = "";
    /** Left null so that activity_show_links falls back to its own limit of 30. */
    public static String adShowLimit;
    /**
     * Starts at 0, the default for a static int.
     */
    public static int adShowCount;
    public static String adsEnabled = "", rewardedEnabled = "", interstitialEnabled = "", adFreeUser = "",
            adFreeActive = "", adButtonFlags = "";
    public static String downloadHelpText = "", firstRunFlag = "", linksData = "";
    /**
     * chVp stays false until CircleTransform.loadConfig sees ch_vp equal to "T", and no shown code
     * sets it back; checkWatched starts true.
     */
    public static boolean chVp, checkWatched = true;
    /**
     * isMobile starts at 0 as an int default, fragMode at 0 and gestureMode at 1.
     */
    public static int isMobile, fragMode = 0, gestureMode = 1;
    public static int versionCode = 1;
}
