/*
 * Shows one image, given as a URL in the "picurl" extra, in a zoomable view, with a back button
 * that closes the screen.
 */
package com.miretor.app.Acts;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.TouchImageView;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

public class activity_show_img extends BaseActivitySave {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);

        Bundle bundle = getIntent().getExtras();
        // Without extras the screen stays empty and neither bar reacts to taps.
        if (bundle != null) {
            try {
                TouchImageView imageView = (TouchImageView) findViewById(R.id.touchImageView);
                // Caps the zoom at a factor of 4.
                imageView.setMaxZoom(4f);
                String url = bundle.getString("picurl");
                // Picasso loads the image in the background, so the try only catches errors raised
                // here, such as the view cast, and not a failed download.
                Picasso.with(getApplicationContext()).load(url).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout BtnBack_ShowPic = (RelativeLayout) findViewById(R.id.BtnBack_ShowPic);
            BtnBack_ShowPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            LinearLayout LinTop_ShowPic = (LinearLayout) findViewById(R.id.LinTop_ShowPic);
            // Swallows taps on the top bar
            LinTop_ShowPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
