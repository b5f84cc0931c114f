/*
 * Fills one row of the paged ticket list per message, using the item_show_tiket layout handed to
 * the CaAdPaging base. Each row's side and label depend on the signed-in AppConfig.userName, so
 * that field must be set before rows bind.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import model.Ticket;

import java.util.List;

/**
 * The messages of one ticket, one a row: who wrote it (the user or support), the text and the date.
 */
public class CaAdShowTikets extends CaAdPaging<Ticket> {

    public CaAdShowTikets(List<Ticket> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_show_tiket);
    }

    @Override
    void bind(View view, Ticket item, int position) {
        // Exact, case-sensitive match: the user's own messages go to the start of the row as
        // ad_you, all others to the end as ad_support.
        boolean mine = AppConfig.userName.equals(item.getUserName());
        ((LinearLayout) view).setGravity(mine ? Gravity.START : Gravity.END);
        ((TextView) view.findViewById(R.id.ItemShowTiket_TxtWho)).setText(mine ? R.string.ad_you : R.string.ad_support);
        ((TextView) view.findViewById(R.id.ItemShowTiket_TxtDes)).setText(item.getDes());
        ((TextView) view.findViewById(R.id.ItemShowTiket_TxtDate)).setText(PersianNumberUtils.toPersianDigits(item.getDate()));
    }
}
