/*
 * Carries app-wide settings, held in static fields of AppConfig and activity_main, across activity
 * recreation. onCreate first assigns each Bundle key to its field. Then, if a saved Bundle is
 * passed, it copies every saved value back into those static fields. onSaveInstanceState writes
 * the same statics into the outgoing Bundle under the same keys, so a value added to one method
 * needs a matching line, with the same key and Bundle type, in the other. Subclasses that override
 * onCreate or onSaveInstanceState must call super for either step to run.
 */
package com.miretor.app.Other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.app.Acts.activity_main;

/**
 * Abstract, so it is used only through subclasses; each subclass instance holds its own copy of
 * the key strings below.
 */
public abstract class BaseActivitySave extends AppCompatActivity {
    /**
     * Each of these fields holds one Bundle key. The names are set in onCreate rather than at
     * declaration, so they stay null until super.onCreate runs.
     */
    private String Save_tapcell_count_show_video_int;
    private String Save_msg_free_btn;
    private String Save_support_id;
    private String Save_channel_id;
    private String Save_tapcell_enable_any_banner;
    private String Save_tapcell_count_show_video;
    private String Save_tapcell_any_banner_key;
    private String Save_tapcell_video_key;
    private String Save_tapcell_main_key;
    private String Save_tapcell_enable_video;
    private String Save_name_Config;
    private String Save_tosal_Config;
    private String Save_sal_Config;
    private String Save_state_user_Config;
    private String Save_Tx_Size;
    private String Save_uptime_Config;
    private String Save_user_name_Config;
    private String Save_token_Config;
    private String Save_Body;
    private String Save_UnSelected_Genres_Config;
    private String Save_AppNightMode;
    private String Save_UnSelected_Countrys_Config;
    private String Save_CheckVpn;
    private String Save_NightMode;
    private String Save_LoginState;
    private String Save_Langueg_Title_Movies;
    private String Save_Telegram_Page_Config;
    private String Save_VideoSize1_Config;
    private String Save_VideoSize2_Config;
    private String Save_q1;
    private String Save_VideoSize3_Config;
    private String Save_PicSizeMovies;
    private String Save_Instagram_Page_Config;
    private String Save_VideoSize4_Config;
    private String Save_q2;
    private String Save_VideoSize5_Config;
    private String Save_MsgStateble;
    private String Save_HomeBtnTitle;
    private String Save_HomeBtnUrl;
    private String Save_state_download_Config;
    private String Save_state_play_Config;
    private String Save_StateAcc_Config;
    private String Save_EnableSeenSet;

    /**
     * Keys for the seven uf fields of activity_main, saved and restored alongside the AppConfig
     * values.
     */
    private String Save_uf;
    private String Save_uf1;
    private String Save_uf2;
    private String Save_uf3;
    private String Save_uf4;
    private String Save_uf5;
    private String Save_uf6;
    /**
     * Second key for a value that is also written under another key in onSaveInstanceState.
     */
    private String Save_AppKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys are assigned before the restore block below reads them. onSaveInstanceState runs
        // only after onCreate in the activity lifecycle, so it finds them set.
        Save_tapcell_count_show_video_int = "tapcell_count_show_video_int";
        Save_msg_free_btn = "msg_free_btn";
        Save_support_id = "support_id";
        Save_channel_id = "channel_id";
        Save_tapcell_enable_any_banner = "tapcell_enable_any_banner";
        Save_tapcell_count_show_video = "tapcell_count_show_video";
        Save_tapcell_any_banner_key = "tapcell_any_banner_key";
        Save_tapcell_video_key = "tapcell_video_key";
        Save_tapcell_main_key = "tapcell_main_key";
        Save_tapcell_enable_video = "tapcell_enable_video";
        Save_name_Config = "name_Config";
        Save_tosal_Config = "tosal_Config";
        Save_sal_Config = "sal_Config";
        Save_state_user_Config = "state_user_Config";
        Save_Tx_Size = "Tx_Size";
        Save_uptime_Config = "uptime_Config";
        Save_user_name_Config = "user_name_Config";
        Save_token_Config = "token_Config";
        Save_Body = "Body";
        Save_Langueg_Title_Movies = "Langueg_Title_Movies";
        Save_UnSelected_Genres_Config = "UnSelected_Genres_Config";
        Save_AppNightMode = "AppNightMode";
        Save_UnSelected_Countrys_Config = "UnSelected_Countrys_Config";
        Save_CheckVpn = "CheckVpn";
        Save_NightMode = "NightMode";
        Save_LoginState = "LoginState";
        Save_Telegram_Page_Config = "Telegram_Page_Config";
        Save_Instagram_Page_Config = "Instagram_Page_Config";
        Save_VideoSize1_Config = "VideoSize1_Config";
        Save_VideoSize2_Config = "VideoSize2_Config";
        Save_q1 = "q1";
        Save_VideoSize3_Config = "VideoSize3_Config";
        Save_PicSizeMovies = "PicSizeMovies";
        Save_VideoSize4_Config = "VideoSize4_Config";
        Save_q2 = "q2";
        Save_VideoSize5_Config = "VideoSize5_Config";
        Save_MsgStateble = "MsgStateble";
        Save_HomeBtnTitle = "HomeBtnTitle";
        Save_HomeBtnUrl = "HomeBtnUrl";
        Save_state_download_Config = "state_download_Config";
        Save_state_play_Config = "state_play_Config";
        Save_StateAcc_Config = "StateAcc_Config";
        Save_EnableSeenSet = "EnableSeenSet";

        Save_uf = "uf";
        Save_uf1 = "uf1";
        Save_uf2 = "uf2";
        Save_uf3 = "uf3";
        Save_uf4 = "uf4";
        Save_uf5 = "uf5";
        Save_uf6 = "uf6";
        Save_AppKey = "AppKey";

        // A null Bundle means a fresh start, and the statics keep whatever they already hold. A
        // non-null Bundle overwrites every listed static. A key absent from it gives null for
        // strings, 0 for the int and false for the booleans.
        if (savedInstanceState != null) {
            // adShowCount is the one int value, read with getInt to match the putInt in
            // onSaveInstanceState; a mismatched getter would return the default instead of the
            // saved number.
            AppConfig.adShowCount = savedInstanceState.getInt(Save_tapcell_count_show_video_int);
            AppConfig.msgFreeBtn = savedInstanceState.getString(Save_msg_free_btn);
            AppConfig.supportId = savedInstanceState.getString(Save_support_id);
            AppConfig.channelId = savedInstanceState.getString(Save_channel_id);
            AppConfig.tapcellEnableAnyBanner = savedInstanceState.getString(Save_tapcell_enable_any_banner);
            AppConfig.adShowLimit = savedInstanceState.getString(Save_tapcell_count_show_video);
            AppConfig.tapcellAnyBannerKey = savedInstanceState.getString(Save_tapcell_any_banner_key);
            AppConfig.rewardedZoneId = savedInstanceState.getString(Save_tapcell_video_key);
            AppConfig.tapsellKey = savedInstanceState.getString(Save_tapcell_main_key);
            AppConfig.rewardedVideoEnabled = savedInstanceState.getString(Save_tapcell_enable_video);
            AppConfig.accountName = savedInstanceState.getString(Save_name_Config);
            AppConfig.expireDate = savedInstanceState.getString(Save_tosal_Config);
            AppConfig.sal = savedInstanceState.getString(Save_sal_Config);
            AppConfig.stateUser = savedInstanceState.getString(Save_state_user_Config);
            AppConfig.txSize = savedInstanceState.getString(Save_Tx_Size);
            AppConfig.upTime = savedInstanceState.getString(Save_uptime_Config);
            AppConfig.userName = savedInstanceState.getString(Save_user_name_Config);
            AppConfig.token = savedInstanceState.getString(Save_token_Config);
            AppConfig.body = savedInstanceState.getString(Save_Body);
            AppConfig.language = savedInstanceState.getString(Save_Langueg_Title_Movies);
            AppConfig.unselectedGenres = savedInstanceState.getString(Save_UnSelected_Genres_Config);
            AppConfig.nightMode = savedInstanceState.getString(Save_AppNightMode);
            AppConfig.unselectedCountries = savedInstanceState.getString(Save_UnSelected_Countrys_Config);
            // chVp and checkWatched are booleans, written with putBoolean and read with
            // getBoolean; the two calls must stay paired by type.
            AppConfig.chVp = savedInstanceState.getBoolean(Save_CheckVpn);
            // nightMode is read twice, first from AppNightMode and then from NightMode. The second
            // read is the one kept, and both keys were written from the same field, so they hold
            // the same value.
            AppConfig.nightMode = savedInstanceState.getString(Save_NightMode);
            AppConfig.loginState = savedInstanceState.getString(Save_LoginState);
            AppConfig.telegramLink = savedInstanceState.getString(Save_Telegram_Page_Config);
            AppConfig.instaLink = savedInstanceState.getString(Save_Instagram_Page_Config);
            AppConfig.videoSize1Config = savedInstanceState.getString(Save_VideoSize1_Config);
            AppConfig.videoSize2Config = savedInstanceState.getString(Save_VideoSize2_Config);
            AppConfig.q1 = savedInstanceState.getString(Save_q1);
            AppConfig.videoSize3Config = savedInstanceState.getString(Save_VideoSize3_Config);
            AppConfig.picSizeMovies = savedInstanceState.getString(Save_PicSizeMovies);
            AppConfig.videoSize4Config = savedInstanceState.getString(Save_VideoSize4_Config);
            AppConfig.q2 = savedInstanceState.getString(Save_q2);
            AppConfig.videoSize5Config = savedInstanceState.getString(Save_VideoSize5_Config);
            AppConfig.msgStateble = savedInstanceState.getString(Save_MsgStateble);
            AppConfig.homeBtnTitle = savedInstanceState.getString(Save_HomeBtnTitle);
            AppConfig.homeBtnUrl = savedInstanceState.getString(Save_HomeBtnUrl);
            AppConfig.stateDownload = savedInstanceState.getString(Save_state_download_Config);
            AppConfig.statePlay = savedInstanceState.getString(Save_state_play_Config);
            AppConfig.stateAccount = savedInstanceState.getString(Save_StateAcc_Config);
            AppConfig.checkWatched = savedInstanceState.getBoolean(Save_EnableSeenSet);

            // These seven values live on activity_main rather than AppConfig, but they go through
            // the Bundle in the same way.
            activity_main.uf = savedInstanceState.getString(Save_uf);
            activity_main.uf1 = savedInstanceState.getString(Save_uf1);
            activity_main.uf2 = savedInstanceState.getString(Save_uf2);
            activity_main.uf3 = savedInstanceState.getString(Save_uf3);
            activity_main.uf4 = savedInstanceState.getString(Save_uf4);
            activity_main.uf5 = savedInstanceState.getString(Save_uf5);
            activity_main.uf6 = savedInstanceState.getString(Save_uf6);
            // This field was already read a few lines above under a different key; this later read
            // is the one that stays, and onSaveInstanceState writes both keys from the same field.
            AppConfig.tapsellKey = savedInstanceState.getString(Save_AppKey);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Keeps the framework's own entries, such as view hierarchy state, in the same Bundle; the
        // keys below are plain strings that sit alongside them.
        super.onSaveInstanceState(state);
        // Everything written here is a snapshot of the static fields at save time. Changes made to
        // them afterwards are not in the Bundle and will not come back on restore.
        state.putString(Save_name_Config, AppConfig.accountName);
        state.putString(Save_tosal_Config, AppConfig.expireDate);
        state.putString(Save_sal_Config, AppConfig.sal);
        state.putString(Save_state_user_Config, AppConfig.stateUser);
        state.putString(Save_Tx_Size, AppConfig.txSize);
        state.putString(Save_uptime_Config, AppConfig.upTime);
        state.putString(Save_user_name_Config, AppConfig.userName);
        state.putString(Save_token_Config, AppConfig.token);
        state.putString(Save_Body, AppConfig.body);
        state.putString(Save_Langueg_Title_Movies, AppConfig.language);
        state.putString(Save_UnSelected_Genres_Config, AppConfig.unselectedGenres);
        state.putString(Save_AppNightMode, AppConfig.nightMode);
        state.putString(Save_UnSelected_Countrys_Config, AppConfig.unselectedCountries);
        // putBoolean matches the getBoolean in onCreate; a value stored under another type would
        // make the restore return false.
        state.putBoolean(Save_CheckVpn, AppConfig.chVp);
        state.putString(Save_NightMode, AppConfig.nightMode);
        state.putString(Save_LoginState, AppConfig.loginState);
        state.putString(Save_Telegram_Page_Config, AppConfig.telegramLink);
        state.putString(Save_Instagram_Page_Config, AppConfig.instaLink);
        state.putString(Save_VideoSize1_Config, AppConfig.videoSize1Config);
        state.putString(Save_VideoSize2_Config, AppConfig.videoSize2Config);
        state.putString(Save_q1, AppConfig.q1);
        state.putString(Save_VideoSize3_Config, AppConfig.videoSize3Config);
        state.putString(Save_PicSizeMovies, AppConfig.picSizeMovies);
        state.putString(Save_VideoSize4_Config, AppConfig.videoSize4Config);
        state.putString(Save_q2, AppConfig.q2);
        state.putString(Save_VideoSize5_Config, AppConfig.videoSize5Config);
        state.putString(Save_MsgStateble, AppConfig.msgStateble);
        state.putString(Save_HomeBtnTitle, AppConfig.homeBtnTitle);
        state.putString(Save_HomeBtnUrl, AppConfig.homeBtnUrl);
        state.putString(Save_state_download_Config, AppConfig.stateDownload);
        state.putString(Save_state_play_Config, AppConfig.statePlay);
        state.putString(Save_StateAcc_Config, AppConfig.stateAccount);
        state.putBoolean(Save_EnableSeenSet, AppConfig.checkWatched);

        // The activity_main fields are read directly, so their current values are what gets saved,
        // including null, which restores as null.
        state.putString(Save_uf, activity_main.uf);
        state.putString(Save_uf1, activity_main.uf1);
        state.putString(Save_uf2, activity_main.uf2);
        state.putString(Save_uf3, activity_main.uf3);
        state.putString(Save_uf4, activity_main.uf4);
        state.putString(Save_uf5, activity_main.uf5);
        state.putString(Save_uf6, activity_main.uf6);
        state.putString(Save_AppKey, AppConfig.tapsellKey);

        // These entries are written last but restored first in onCreate. Order inside a Bundle
        // does not matter; only matching keys and types do.
        state.putString(Save_tapcell_enable_video, AppConfig.rewardedVideoEnabled);
        state.putString(Save_tapcell_main_key, AppConfig.tapsellKey);
        state.putString(Save_tapcell_video_key, AppConfig.rewardedZoneId);
        state.putString(Save_tapcell_any_banner_key, AppConfig.tapcellAnyBannerKey);
        state.putString(Save_tapcell_count_show_video, AppConfig.adShowLimit);
        state.putString(Save_tapcell_enable_any_banner, AppConfig.tapcellEnableAnyBanner);
        state.putString(Save_channel_id, AppConfig.channelId);
        state.putString(Save_support_id, AppConfig.supportId);
        state.putString(Save_msg_free_btn, AppConfig.msgFreeBtn);
        // The only putInt, holding a primitive, so the restore gets a number: the saved one, or 0
        // if the key is missing.
        state.putInt(Save_tapcell_count_show_video_int, AppConfig.adShowCount);
    }
}
