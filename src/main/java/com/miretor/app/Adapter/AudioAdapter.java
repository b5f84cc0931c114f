/*
 * Turns SubtitleAdapter into an audio track picker. It keeps its own copy of the rows, appended in
 * updateItems before the parent gets them. After the parent's binding it sets the row's click
 * listener, which replaces any listener set before it. A tap then overrides the audio type on the
 * shared DefaultTrackSelector and marks the row selected.
 */
package com.miretor.app.Adapter;

import androidx.annotation.NonNull;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import model.SubtitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio track picker: the rows of SubtitleAdapter without its "off" row; a tap overrides the audio
 * track with track 0 of the row's group.
 */
public class AudioAdapter extends SubtitleAdapter {
    private final List<SubtitleItem> items = new ArrayList<>();
    private final DefaultTrackSelector trackSelector;

    public AudioAdapter(DefaultTrackSelector trackSelector) {
        super(trackSelector);
        this.trackSelector = trackSelector;
    }

    @Override
    public void onBindViewHolder(@NonNull Itemholder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.binding.layout.setOnClickListener(view -> {
            // The position is read at tap time, so a row moved since binding still maps to its
            // current entry in this adapter's own list.
            int pos = holder.getAdapterPosition();
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setOverrideForType(new TrackSelectionOverride(items.get(pos).getTrackGroup(), 0)));
            setItemSelected(pos);
        });
    }

    @Override
    public void updateItems(List<SubtitleItem> list) {
        // Rows are only appended here, never cleared.
        items.addAll(list);
        super.updateItems(list);
    }
}
