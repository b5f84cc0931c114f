/*
 * Shows the shared AppUtils popup with an activation button. Pressing it starts activity_encode
 * with the current user name and "resend" set to "T", then finishes the calling screen, so the
 * context passed in must be an Activity or the cast on click throws.
 */
package com.miretor.app.Other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miretor.app.Acts.activity_encode;

/** The "account not activated" popup of the login: its button opens activity_encode, which sends a new code, in the login's place. */
public class ActivatePopupHelper {
    public static String protocolPrefix = "", suffixPart = "";

    public static void showActivatePopup(final Context context, View anchor, String msg) {
        AppUtils.popup(context, anchor, msg, "فعال سازی", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_encode.class);
                // The user name is read when the button is pressed, not when the popup is shown.
                intent.putExtra("username", AppConfig.userName);
                intent.putExtra("resend", "T");
                context.startActivity(intent);
                // the code screen signs the user in, so back must not return to the login
                ((Activity) context).finish();
            }
        });
    }
}
