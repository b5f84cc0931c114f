/*
 * Shows a "Learn" item passed in the intent extras: a title, an HTML description in a WebView, a
 * picture and buttons to play or download the linked video. onCreate fills the screen only when
 * the "Refrens" extra equals "Learn"; any other value leaves the layout as it is. SetDataLearn
 * hides the parts this item does not use, fills the rest and binds both buttons to the link.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.app.Other.AppUtils;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

import api.ServerResponse;

public class activity_show_news extends AppCompatActivity {
    String Refrens, News_Id, Data, des;
    ImageView Img_ActShowNews, Img2_ActShowNews, ImgResorce_ActShowNews;
    TextView TxtTitle_ActShowNews, TxtResource_ActShowNews, TxtTime_ActShowNews, TxtTitleToolbar_ActShowNews;
    ServerResponse response;
    WebView Wv_ActShowNews;
    ProgressBar progHorizontal_ActShowNews;
    RelativeLayout RelNewsDetials_ActShowNews;
    RelativeLayout Relplay_off;
    RelativeLayout Reldown_off;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        Relplay_off = (RelativeLayout) findViewById(R.id.Relplay_off);
        Reldown_off = (RelativeLayout) findViewById(R.id.Reldown_off);
        // These start empty so they are never null before the extras are read.
        Refrens = "";
        News_Id = "";
        Data = "";
        des = "";


        Img_ActShowNews = (ImageView) findViewById(R.id.Img_ActShowNews);
        Img2_ActShowNews = (ImageView) findViewById(R.id.Img2_ActShowNews);
        ImgResorce_ActShowNews = (ImageView) findViewById(R.id.ImgResorce_ActShowNews);
        TxtTitle_ActShowNews = (TextView) findViewById(R.id.TxtTitle_ActShowNews);
        TxtResource_ActShowNews = (TextView) findViewById(R.id.TxtResource_ActShowNews);
        TxtTime_ActShowNews = (TextView) findViewById(R.id.TxtTime_ActShowNews);
        TxtTitleToolbar_ActShowNews = (TextView) findViewById(R.id.TxtTitleToolbar_ActShowNews);
        Wv_ActShowNews = (WebView) findViewById(R.id.Wv_ActShowNews);
        progHorizontal_ActShowNews = (ProgressBar) findViewById(R.id.progHorizontal_ActShowNews);

        RelativeLayout RelBack_ActShowNews = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        RelNewsDetials_ActShowNews = (RelativeLayout) findViewById(R.id.RelNewsDetials_ActShowNews);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Refrens = bundle.getString("Refrens");
            // Only "Learn" is handled; the other extras are read just for this case.
            if (Refrens.equals("Learn")) {

                String title = bundle.getString("title");
                String description = bundle.getString("des");
                String link = bundle.getString("link");
                String pic = bundle.getString("pic");
                SetDataLearn(this, title, description, link, pic);

            }

        }

        RelBack_ActShowNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Fills the screen for one learning item; linke is captured by both button listeners, so play
     * and download act on the link passed here.
     */
    private void SetDataLearn(final Context context, final String title, final String description, final String linke, final String pic) {


        // Hides the progress bar, the first image and the details block, which this kind of item
        // does not use.
        progHorizontal_ActShowNews.setVisibility(View.GONE);
        Img_ActShowNews.setVisibility(View.GONE);
        RelNewsDetials_ActShowNews.setVisibility(View.GONE);

        TxtTitle_ActShowNews.setText(title);
        // The asset folder is the base URL, so relative paths in the prepared HTML resolve to app
        // assets; about:blank is the history URL.
        Wv_ActShowNews.loadDataWithBaseURL("file:///android_asset/", AppUtils.prepareHtml(description), "text/html; charset=UTF-8", null, "about:blank");

        Relplay_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the link with stream type "film", a fixed title and an empty
                // subtitle.
                Intent intent = new Intent(activity_show_news.this, activity_video_player.class);
                intent.putExtra("url", linke);
                intent.putExtra("stream", "film");
                intent.putExtra("title", "پخش آنلاین");
                intent.putExtra("sub_title", "");
                startActivity(intent);
            }
        });

        Reldown_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startDownload(activity_show_news.this, linke);
            }
        });
        // The same picture goes into both image views, with the placeholder shown while loading
        // and on error; the first view was hidden above but is still loaded.
        Picasso.with(context).load(pic)
                .error(R.drawable.placeholder).placeholder(R.drawable.placeholder)
                .into(Img_ActShowNews);

        Picasso.with(context).load(pic)
                .error(R.drawable.placeholder).placeholder(R.drawable.placeholder)
                .into(Img2_ActShowNews);
    }

}
