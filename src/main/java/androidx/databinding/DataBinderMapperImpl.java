/*
 * Maps data-binding requests to a binding class for one layout only, item_player. A layout id or
 * the tag "layout/item_player_0" yields its ItemPlayerBinding or layout id. Every other id, tag,
 * multi-view request or BR name gets null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.miretor.app.R;
import com.miretor.app.databinding.ItemPlayerBinding;

/** The mapper that DataBindingUtil loads, written by hand: it knows layout/item_player only. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.item_player ? new ItemPlayerBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/item_player_0".equals(tag) ? R.layout.item_player : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
