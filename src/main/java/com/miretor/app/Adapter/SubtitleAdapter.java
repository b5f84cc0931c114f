/*
 * Lists a player's subtitle choices in a RecyclerView and applies a choice to a Media3
 * DefaultTrackSelector when a row is tapped. Row 0 stands for subtitles off. Any other row enables
 * renderer 2 and overrides the track selection with that row's track group. posSelected holds the
 * highlighted row, starting at 0, and every change redraws all rows through notifyDataSetChanged.
 * Rows come in through updateItems, which appends to the list.
 */
package com.miretor.app.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.R;
import com.miretor.app.databinding.ItemPlayerBinding;
import com.google.android.material.snackbar.Snackbar;

import model.SubtitleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.Itemholder> {
    private List<SubtitleItem> mList = new ArrayList<>();
    private DefaultTrackSelector trackSelector;
    /**
     * Index of the highlighted row; starts at 0, which is the off entry.
     */
    private int posSelected = 0;

    public SubtitleAdapter(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Itemholder holder, int position) {
        holder.setData(position);
        // Only the selected row gets the red text and the bg_item background. Every other row is
        // reset to white and bg_item_deactive, because holders are recycled and could still carry
        // the selected look.
        if (posSelected == position) {
            holder.binding.tvName.setTextColor(ContextCompat.getColor(holder.binding.layout.getContext(), R.color.app_red));
            holder.binding.layout.setBackground(
                    AppCompatResources.getDrawable(holder.binding.layout.getContext(), R.drawable.bg_item));
        } else {
            holder.binding.tvName.setTextColor(ContextCompat.getColor(holder.binding.layout.getContext(), R.color.white));
            holder.binding.layout.setBackground(
                    AppCompatResources.getDrawable(holder.binding.layout.getContext(), R.drawable.bg_item_deactive));
        }

        holder.binding.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected leaves the track selector untouched,
                // but the list is still redrawn below.
                if (posSelected != holder.getAdapterPosition()) {
                    // Item 0 turns subtitles off by disabling renderer 2
                    if (position == 0) {
                        trackSelector.setParameters(
                                trackSelector
                                        .buildUponParameters()
                                        .setRendererDisabled(2, true));
                    } else {
                        // Shown for 2000 milliseconds; choosing the off entry shows no message.
                        Snackbar.make(holder.binding.layout, mList.get(position).getName() + " Selected", 2000).show();
                        // TrackSelectionOverride(group, 0) picks the first track of the tapped
                        // item's group. Renderer 2 is re-enabled in the same parameter build, so
                        // an earlier off choice does not keep subtitles hidden.
                        trackSelector.setParameters(
                                trackSelector
                                        .buildUponParameters()
                                        .setRendererDisabled(2, false)
                                        .setOverrideForType(
                                                new TrackSelectionOverride(
                                                        mList.get(position).getTrackGroup(),
                                                        0)));
                    }

                }
                // The highlight moves even when no track change was made, and the full redraw
                // repaints both the old and the new selected rows.
                posSelected = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Itemholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player, parent, false);
        return new Itemholder(view);
    }

    /**
     * Only moves the highlight and does not touch the track selector.
     */
    public void setItemSelected(int position) {
        this.posSelected = position;
        notifyDataSetChanged();
    }

    public void updateItems(List<SubtitleItem> items) {
        // Appends without clearing, so passing the same items twice lists each one twice.
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public class Itemholder extends RecyclerView.ViewHolder {
        ItemPlayerBinding binding;

        public Itemholder(@NonNull View itemView) {
            super(itemView);
            // item_player must be a data binding layout for this bind to produce an
            // ItemPlayerBinding.
            binding = DataBindingUtil.bind(itemView);
        }

        public void setData(int position) {
            SubtitleItem item = mList.get(position);
            // With language "en" and name "Track 1" the row reads "English (Track 1)" on a device
            // set to English, because getDisplayLanguage uses the default locale; a null or empty
            // language shows the name alone.
            if (item.getLanguage() != null && !item.getLanguage().isEmpty()) {
                binding.tvName.setText(new Locale(item.getLanguage()).getDisplayLanguage() + " (" + item.getName() + ")");
            } else {
                binding.tvName.setText(item.getName());
            }
        }
    }
}
