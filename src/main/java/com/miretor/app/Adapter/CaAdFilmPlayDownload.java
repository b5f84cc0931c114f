/*
 * Binds the links of a film or session into item_film_link for the shared paging adapter. It
 * passes no RecyclerView, so no scroll listener is attached, load-more never fires and the list
 * shows as given. A tap passes every field of the link to the static
 * activity_show_links.ShowPopUpListPlayOption.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miretor.app.Acts.activity_show_links;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import model.FilmLink;

import java.util.List;

/**
 * The links of a film or session, one a row: name, size and a mark when watched. A tap opens the
 * play and download choices for the link.
 */
public class CaAdFilmPlayDownload extends CaAdPaging<FilmLink> {

    public CaAdFilmPlayDownload(List<FilmLink> list, Context context) {
        super(list, context, null, R.layout.item_film_link);
    }

    @Override
    void bind(View view, FilmLink item, int position) {
        ((TextView) view.findViewById(R.id.ItemLink_TxtName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.ItemLink_TxtSize)).setText(PersianNumberUtils.toPersianDigits(item.getSize()));
        // GONE rather than INVISIBLE, so an unwatched link's mark takes no space.
        view.findViewById(R.id.ItemLink_TxtWatched).setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order must match the method's parameters: link, name, the six
                // button values, then end, type and id.
                activity_show_links.ShowPopUpListPlayOption(item.getLink(), item.getName(), item.getBtnPlayOnline(),
                        item.getBtnPlayVlc(), item.getBtnPlayMx(), item.getBtnDownloaderADM(), item.getBtnDownloaderOther(),
                        item.getBtnDownloaderInner(), item.getEnd(), item.getType(), item.getId());
            }
        });
    }
}
