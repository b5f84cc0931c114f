/*
 * Binds title rows into item_film for the shared paging adapter and opens activity_detials_video
 * on a tap. Year and score are converted to Persian digits and formatted into the ad_year and
 * ad_imdb strings. loadPoster is a package-visible static also used by the collection and
 * restricted-screen adapters, so any change to it changes their posters too.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_detials_video;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

import model.MovieItem;

import java.util.List;

/**
 * Paging grid of titles: poster, title, year and IMDb score. A tap opens the title's details.
 */
public class CaAdFilm_DubleList extends CaAdPaging<MovieItem> {

    public CaAdFilm_DubleList(List<MovieItem> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_film);
    }

    @Override
    void bind(View view, MovieItem item, int position) {
        ((TextView) view.findViewById(R.id.ItemFilm_TxtTitle)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.ItemFilm_TxtYear)).setText(context.getString(R.string.ad_year, PersianNumberUtils.toPersianDigits(item.getYear())));
        ((TextView) view.findViewById(R.id.ItemFilm_TxtImdb)).setText(context.getString(R.string.ad_imdb, PersianNumberUtils.toPersianDigits(item.getImdb())));
        loadPoster(context, item.getThumbnail(), view.findViewById(R.id.ItemFilm_Img));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_detials_video.class);
                // These extras use the keys activity_detials_video reads: videoid, title, poster,
                // and what, which carries the item's type.
                intent.putExtra("videoid", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("poster", item.getThumbnail());
                intent.putExtra("what", item.getType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Picasso rejects an empty path, so an empty address shows the placeholder.
     */
    static void loadPoster(Context context, String url, ImageView imageView) {
        // error uses the same placeholder, so a failed download looks the same as a missing
        // address.
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url)
                .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView);
    }
}
