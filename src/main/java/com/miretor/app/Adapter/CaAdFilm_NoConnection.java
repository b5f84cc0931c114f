/*
 * Binds title rows into item_film for the restricted screen, using the shared paging and poster
 * loading. The year goes in as Persian digits without the ad_year label. A tap goes straight to
 * activity_video_player with the trailer address instead of the details screen.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_video_player;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import model.MovieItem;

import java.util.List;

/**
 * Grid of the restricted screen: poster, title and year. A tap plays the title's trailer.
 */
public class CaAdFilm_NoConnection extends CaAdPaging<MovieItem> {

    public CaAdFilm_NoConnection(List<MovieItem> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_film);
    }

    @Override
    void bind(View view, MovieItem item, int position) {
        ((TextView) view.findViewById(R.id.ItemFilm_TxtTitle)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.ItemFilm_TxtYear)).setText(PersianNumberUtils.toPersianDigits(item.getYear()));
        CaAdFilm_DubleList.loadPoster(context, item.getThumbnail(), view.findViewById(R.id.ItemFilm_Img));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_video_player.class);
                // The player extras are the trailer address as url, stream "film" and an empty
                // sub_title; a null trailer address is passed through as it is.
                intent.putExtra("url", item.getTrailerUrl());
                intent.putExtra("stream", "film");
                intent.putExtra("title", item.getTitle());
                intent.putExtra("sub_title", "");
                context.startActivity(intent);
            }
        });
    }
}
