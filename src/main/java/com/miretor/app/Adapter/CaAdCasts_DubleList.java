/*
 * Binds cast rows for the shared paging adapter: the name, a round photo through CircleTransform,
 * and a tap that opens activity_casts. The photo address is normalised once and used both for
 * loading and for the extra, so the next screen always gets text rather than null.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_casts;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

import model.CastItem;

import java.util.List;

/**
 * Paging grid of casts: round photo and name. A tap opens the cast's titles.
 */
public class CaAdCasts_DubleList extends CaAdPaging<CastItem> {

    public CaAdCasts_DubleList(List<CastItem> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_cast);
    }

    @Override
    void bind(View view, CastItem item, int position) {
        // A null picture address becomes empty text; empty is then loaded as null, so Picasso
        // shows the placeholder.
        final String pic = item.getPicUrl() == null ? "" : item.getPicUrl();
        ((TextView) view.findViewById(R.id.ItemCast_TxtName)).setText(item.getName());
        ImageView img = view.findViewById(R.id.ItemCast_Img);
        Picasso.with(context).load(pic.isEmpty() ? null : pic).transform(new CircleTransform())
                .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_casts.class);
                // The extras are the cast id, the name as title, the cast type under Cast_type and
                // the normalised picture address.
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getName());
                intent.putExtra("Cast_type", item.getCastType());
                intent.putExtra("pic_url", pic);
                context.startActivity(intent);
            }
        });
    }
}
