/*
 * Acts on the activity_filters that owns the tapped row, reached through the row's context, so
 * rows must be inflated with that activity and its NumberListSelected set before the dropdown
 * opens. The chosen value goes into the matching filter field and the row's text onto that slot's
 * button.
 */
package com.miretor.app.Other;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.app.Acts.activity_filters;

/**
 * A row picked in one of activity_filters' dropdowns: NumberListSelected names the slot, the row's
 * tag is the value and its text the label.
 */
public class FilterItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity_filters a = (activity_filters) view.getContext();
        // The tag must be a String and is the value stored; the visible text only labels the
        // button.
        String value = (String) view.getTag();
        Button button;
        PopupWindow popup;
        switch (a.NumberListSelected) {
            case 1: a.Dub_ActFilters = value; button = a.buttonShowDropDown_1; popup = a.popupWindowDogs_1; break;
            case 2: a.Genre_ActFilters = value; button = a.buttonShowDropDown_2; popup = a.popupWindowDogs_2; break;
            case 3: a.Country_ActFilters = value; button = a.buttonShowDropDown_3; popup = a.popupWindowDogs_3; break;
            case 4: a.Imdb_ActFilters = value; button = a.buttonShowDropDown_4; popup = a.popupWindowDogs_4; break;
            case 5: a.type_ActFilters = value; button = a.buttonShowDropDown_5; popup = a.popupWindowDogs_5; break;
            case 6: a.Sort_ActFilters = value; button = a.buttonShowDropDown_6; popup = a.popupWindowDogs_6; break;
            case 8: a.StateSerie = value; button = a.buttonShowDropDown_8; popup = a.popupWindowDogs_8; break;
            // Slot 7 or any other number stores nothing and leaves the popup open.
            default: return;
        }
        button.setText(((TextView) view).getText());
        popup.dismiss();
    }
}
