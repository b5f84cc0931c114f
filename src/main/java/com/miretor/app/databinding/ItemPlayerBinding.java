/*
 * Gives typed access to the two views of an inflated item_player root, looked up once in the
 * constructor. It declares no variables or observed fields, so setVariable always answers false
 * and there are no bindings to execute.
 */
package com.miretor.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miretor.app.R;

/** The binding that the data binding compiler would generate for layout/item_player (written by hand). */
public class ItemPlayerBinding extends ViewDataBinding {
    public final LinearLayout layout;
    public final TextView tvName;

    public ItemPlayerBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        layout = (LinearLayout) root.findViewById(R.id.layout);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        // Tags the root with this binding, so data binding lookups on that view return this
        // object.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
