/*
 * Gathers static helpers whose only state of their own is the lazily made Volley queue. Screens
 * check isRequestBlocked before sending through requestQueue; messages fall back from Snackbar to
 * Toast; every popup variant goes through popup, which inflates popup_show_msg and runs an
 * optional action after closing. The preference helpers read a missing key as an empty string and
 * write with apply.
 */
package com.miretor.app.Other;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_show_links;
import com.miretor.app.R;

/**
 * Static helpers shared by the screens: stored values in "MyPrefers", messages and popups, the
 * focus highlight for key and remote control, links and downloads.
 */
public class AppUtils {
    private static RequestQueue requestQueue;

    /** The app's one request queue, so a request starts no threads of its own. */
    public static RequestQueue requestQueue(Context context) {
        // Built once from the application context, so the queue does not hold an activity; the
        // null check has no lock, so first use should come from one thread.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    public static String beforeInfix = "", afterText = "", beforeTail = "", separatorA = "", separatorB = "",
            separatorC = "";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("MyPrefers", Context.MODE_PRIVATE);
    }

    /** True when a request must not be sent: no connected network, or a VPN once the server set chVp. */
    public static boolean isRequestBlocked() {
        try {
            // Reaches the application by reflection through ActivityThread.currentApplication,
            // since the method takes no Context; if the lookup throws, the catch below answers
            // false.
            Context c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, blocks the request.
            if (ni == null || !ni.isConnected()) return true;
            NetworkInfo vpn = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            // A connected VPN blocks only while chVp is true; with chVp false and a VPN up the
            // answer is false and the request goes out.
            return AppConfig.chVp && vpn != null && vpn.isConnected();
        } catch (Exception e) {
            // Any exception answers false, so the caller goes ahead and sends.
            return false;
        }
    }

    public static void showMessage(Context context, View view, String text) {
        try {
            // Snackbar.make throws when the view has no suitable parent to attach to; the Toast is
            // the fallback then.
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /** The popup_show_msg popup: text, and a button that closes it and then runs onOk. */
    static PopupWindow popup(Context context, View anchor, String text, String button, final View.OnClickListener onOk) {
        View v = LayoutInflater.from(context).inflate(R.layout.popup_show_msg, null);
        // The window fills the screen and is focusable so it receives key events, which a remote
        // or keyboard needs to reach the button.
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        ((TextView) v.findViewById(R.id.PopupShowMsg_TxtTitle)).setText(text);
        // The second text view is always hidden; only the title carries the message.
        v.findViewById(R.id.PopupShowMsg_Txt2).setVisibility(View.GONE);
        Button btn = (Button) v.findViewById(R.id.PopupShowMsg_BtnOk);
        if (button != null) btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the popup is gone before onOk runs, even when onOk starts
                // another screen or finishes this one.
                popupWindow.dismiss();
                if (onOk != null) onOk.onClick(view);
            }
        });
        try {
            // Showing can fail when the anchor is not attached to a window; the error is printed
            // and the unshown window is still returned.
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupWindow;
    }

    public static void showPopup(Context context, View anchor, String text) {
        popup(context, anchor, text, null, null);
    }

    public static void showBioDialog(Context context, View anchor, String bio) {
        popup(context, anchor, bio, null, null);
    }

    /** Offers the login screen, which gets refrens as its "refrens" extra. */
    public static void showLoginRequired(final Context context, View anchor, final String refrens) {
        // Opens activity_login without finishing the current screen, so back returns here.
        popup(context, anchor, "برای این بخش ابتدا وارد حساب کاربری شوید", "ورود", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_login.class);
                intent.putExtra("refrens", refrens);
                context.startActivity(intent);
            }
        });
    }

    /** Highlights the view while it has focus; on losing it restores color, or its own background when color is 0. */
    public static void tintBackground(final Context context, View view, final int color) {
        // The background is captured when the listener is set, not when focus is lost, so a
        // background set later is replaced on blur.
        final Drawable own = view.getBackground();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Example: color 0xFF000000 paints solid black on blur, while color 0 puts back
                // the drawable captured above.
                if (hasFocus) v.setBackground(context.getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected));
                else if (color != 0) v.setBackgroundColor(color);
                else v.setBackground(own);
            }
        });
    }

    /** The same highlight, restoring the given drawable. */
    public static void setTouchColor(final Context context, View view, final Drawable drawable) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackground(hasFocus ? context.getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected) : drawable);
            }
        });
    }

    public static String getPref(SharedPreferences sh, String key) {
        // A missing key reads as an empty string; a value of another type under that key makes
        // getString throw ClassCastException.
        return sh.getString(key, "");
    }

    public static void putPref(SharedPreferences sh, String key, String value) {
        // apply returns at once and writes to disk in the background; the new value is readable
        // from this object immediately.
        sh.edit().putString(key, value).apply();
    }

    public static String[] loadLogin(SharedPreferences sh) {
        // Index 0 is the user name and index 1 the token stored under "t"; both are empty before
        // saveLogin runs.
        return new String[]{getPref(sh, "username"), getPref(sh, "t")};
    }

    public static void saveLogin(SharedPreferences sh, String userName, String token) {
        // Both keys go in one edit, so they are committed together.
        sh.edit().putString("username", userName).putString("t", token).apply();
    }

    public static String[] loadContactIds(SharedPreferences sh) {
        return new String[]{getPref(sh, "channel_id"), getPref(sh, "support_id")};
    }

    public static void saveContactIds(SharedPreferences sh, String channelId, String supportId) {
        sh.edit().putString("channel_id", channelId).putString("support_id", supportId).apply();
    }

    /** The stored server address, "" when none. */
    public static String loadSavedUrl(SharedPreferences sh) {
        return getPref(sh, "server_url");
    }

    public static void applyForce(SharedPreferences sh) {
        // Stores AppConfig.serverConfig as the address loadSavedUrl reads back, so serverConfig
        // must be set first.
        putPref(sh, "server_url", AppConfig.serverConfig);
    }

    /** Applies the night mode; a stored "nightmode" preference wins over the server's. */
    public static void refreshSettings() {
        // A null or empty preference leaves the server's nightMode in place.
        if (AppConfig.nightModePref != null && !AppConfig.nightModePref.equals("")) {
            AppConfig.nightMode = AppConfig.nightModePref;
        }
        setNightMode();
    }

    public static void applyTheme(Context context) {
        // Copies the mode into the preference both in memory and in MyPrefers, so a later
        // refreshSettings keeps it over the server's value.
        AppConfig.nightModePref = AppConfig.nightMode;
        putPref(prefs(context), "nightmode", AppConfig.nightMode);
        setNightMode();
    }

    private static void setNightMode() {
        // Only the exact string "1" turns night mode on; every other value turns it off.
        AppCompatDelegate.setDefaultNightMode("1".equals(AppConfig.nightMode)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static String resolveLanguage(String language) {
        // Anything but exactly "EN", null included, gives an empty string.
        return "EN".equals(language) ? "EN" : "";
    }

    public static void openLink(Context context, String url) {
        try {
            // No app able to open the link, or a failing parse, only prints a stack trace; the
            // user sees nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startDownload(Context context, String link) {
        try {
            Uri uri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file takes the link's last path segment as its name; a link without one gives
            // the name "null" through the string concatenation.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + uri.getLastPathSegment());
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            // Any failure in building or enqueuing the request shows the generic ErrorMsg Toast.
            Toast.makeText(context, context.getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
        }
    }

    /** A right-to-left HTML page around the text. */
    public static String prepareHtml(String text) {
        // text goes in unescaped, so any markup it carries is rendered.
        return "<html dir=\"rtl\"><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>";
    }

    /** Hands the link on unchanged: its real rule is not in the code. */
    public static String convertLink(String link) {
        return link;
    }

    /** True when the player stored a resume point for the link id in the file named by type. */
    public static boolean isLinkWatched(Context context, String type, String videoId, String id) {
        // videoId takes no part; only whether id has a non-empty value in the preferences file
        // named type counts.
        return !getPref(context.getSharedPreferences(type, Context.MODE_PRIVATE), id).equals("");
    }

    /**
     * A list of "title::index" items; a tap shows the title in textView and hands the index to
     * activity_show_links.HandelListPopUpSession(context, id, index).
     */
    public static PopupWindow createListPopup(final Context context, final int id, String tag, final String[] items,
                                              final TextView textView, PopupWindow old) {
        // Dismissing the previous popup keeps at most one list open.
        if (old != null) old.dismiss();
        final PopupWindow popupWindow = new PopupWindow(context);
        String[] titles = new String[items.length];
        // Only the part before the first "::" is listed; an item without "::" shows whole.
        for (int i = 0; i < items.length; i++) titles[i] = items[i].split("::")[0];
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                String[] item = items[position].split("::");
                textView.setText(item[0]);
                popupWindow.dismiss();
                // The part after "::" is handed on as text, not parsed to a number.
                activity_show_links.HandelListPopUpSession(context, id, item[1]);
            }
        });
        popupWindow.setFocusable(true);
        // 300 is in pixels, not dp, so the width on screen shrinks as density rises.
        popupWindow.setWidth(300);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is built but not shown; the caller shows it where it chooses.
        popupWindow.setContentView(listView);
        return popupWindow;
    }
}
