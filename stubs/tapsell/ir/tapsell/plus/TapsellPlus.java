// Stand-in for the Tapsell Plus ad SDK: there is no ad network here, so every call reports failure.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;

import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class TapsellPlus {
    public static void initialize(Context context, String appKey, TapsellPlusInitListener listener) {
        if (listener != null) listener.onInitializeFailed(AdNetworks.TAPSELL, new AdNetworkError("no ad network"));
    }

    public static void setGDPRConsent(Context context, boolean consent) {
    }

    /**
     * Answers at once on the caller's thread before returning; the real SDK answers later, after
     * network work.
     */
    public static void requestRewardedVideoAd(Activity activity, String zoneId, AdRequestCallback callback) {
        callback.error("no ad network");
    }

    public static void showRewardedVideoAd(Activity activity, String responseId, AdShowListener listener) {
        listener.onError(new TapsellPlusErrorModel("no ad network"));
    }

    public static void showInterstitialAd(Activity activity, String responseId, AdShowListener listener) {
        listener.onError(new TapsellPlusErrorModel("no ad network"));
    }
}
