/*
 * Mutable holder for one subtitle choice: its language, its label and the media3 TrackGroup it
 * belongs to, all null until their setters run.
 */
package model;

import androidx.media3.common.TrackGroup;

public class SubtitleItem {
    private String language, label;
    private TrackGroup trackGroup;

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    /**
     * Returns the value given to setLabel.
     */
    public String getName() { return label; }
    public void setLabel(String label) { this.label = label; }
    public TrackGroup getTrackGroup() { return trackGroup; }
    public void setTrackGroup(TrackGroup trackGroup) { this.trackGroup = trackGroup; }
}
