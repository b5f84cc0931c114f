/*
 * Binds collection rows into item_film for the shared paging adapter. The poster comes through
 * CaAdFilm_DubleList.loadPoster, and a tap opens activity_show_collection_movies with the
 * collection's id and title.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_show_collection_movies;
import com.miretor.app.R;

import model.FilmItem;

import java.util.List;

/**
 * Paging grid of collections: poster and title. A tap opens the collection's titles.
 */
public class CaAdCollection_DubleList extends CaAdPaging<FilmItem> {

    public CaAdCollection_DubleList(List<FilmItem> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_film);
    }

    @Override
    void bind(View view, FilmItem item, int position) {
        ((TextView) view.findViewById(R.id.ItemFilm_TxtTitle)).setText(item.getTitle());
        // The shared loader turns a null or empty thumbnail into the placeholder.
        CaAdFilm_DubleList.loadPoster(context, item.getThumbnail(), view.findViewById(R.id.ItemFilm_Img));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_show_collection_movies.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                context.startActivity(intent);
            }
        });
    }
}
