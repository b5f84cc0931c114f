/*
 * Binds comment rows for the shared paging adapter. The uncovered set holds the ids of spoilers
 * the user has opened. bind checks it on every call, so a revealed spoiler stays revealed for the
 * adapter's life, even after its view is recycled.
 */
package com.miretor.app.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import h.Comment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paging list of comments: title line, text, date and the admin's answer. A spoiler's text stays
 * covered until the row is tapped.
 */
public class CaAdComment extends CaAdPaging<Comment> {
    private final Set<String> uncovered = new HashSet<>();

    public CaAdComment(List<Comment> list, Context context, RecyclerView recyclerView) {
        super(list, context, recyclerView, R.layout.item_comment);
    }

    @Override
    void bind(View view, Comment item, int position) {
        // A spoyl value of "T" or "1" marks a spoiler, covered only while its id is not in
        // uncovered; for example, spoyl "1" with id "5" stays covered until a tap adds "5".
        boolean spoiler = ("T".equals(item.getSpoyl()) || "1".equals(item.getSpoyl())) && !uncovered.contains(item.getId());
        TextView des = view.findViewById(R.id.ItemComment_TxtDes);
        TextView admin = view.findViewById(R.id.ItemComment_TxtAdmin);
        ((TextView) view.findViewById(R.id.ItemComment_TxtName)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.ItemComment_TxtDate)).setText(PersianNumberUtils.toPersianDigits(item.getDate()));
        des.setText(spoiler ? context.getString(R.string.ad_spoiler) : item.getDes());
        // Other rows get a null listener, because a recycled view may still hold a covered
        // spoiler's listener.
        des.setOnClickListener(spoiler ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uncovered.add(item.getId());
                // Rebinding that position replaces the cover with the real text and removes the
                // listener.
                notifyItemChanged(position);
            }
        } : null);
        // Null, empty or whitespace-only admin text hides the answer line; otherwise the text is
        // formatted into ad_admin_answer.
        boolean answered = item.getDesAdmin() != null && !item.getDesAdmin().trim().isEmpty();
        admin.setVisibility(answered ? View.VISIBLE : View.GONE);
        admin.setText(answered ? context.getString(R.string.ad_admin_answer, item.getDesAdmin()) : "");
    }
}
