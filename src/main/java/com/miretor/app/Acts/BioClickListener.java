/*
 * Click handler for the bio button of a cast page. It keeps the bio text of the reply and reaches
 * the context and anchor view through its ResponseListener.
 */
package com.miretor.app.Acts;

import android.view.View;

import com.miretor.app.Other.AppUtils;

class BioClickListener implements View.OnClickListener {
    final ResponseListener responseListener;
    final String bio;
    BioClickListener(ResponseListener responseListener, String bio) {
        this.responseListener = responseListener;
        this.bio = bio;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showBioDialog(responseListener.context, responseListener.activity.RelBtnMore_ActGenre, bio);
    }
}
