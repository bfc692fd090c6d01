/*
 * Binds a layout that has no root of its own: its expand button and text view are inflated
 * straight into a parent the caller supplies. bind searches whatever view it is given for
 * expand_button, then expandable_tv, and throws a NullPointerException naming the first id
 * missing. The given view becomes rootView.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ExpandableTextViewBinding implements ViewBinding {

    public final AppCompatTextView expandButton;

    public final AppCompatTextView expandableTv;

    /**
     * Typed as a plain View because it holds the parent passed to inflate, or whatever view bind
     * was given, rather than a root of known type.
     */
    public final View rootView;

    public ExpandableTextViewBinding(View rootView, AppCompatTextView expandButton, AppCompatTextView expandableTv) {
        this.rootView = rootView;
        this.expandButton = expandButton;
        this.expandableTv = expandableTv;
    }

    public static ExpandableTextViewBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.expand_button;
        AppCompatTextView expandButton = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (expandButton != null) {
            id = R.id.expandable_tv;
            AppCompatTextView expandableTv = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (expandableTv != null) {
                return new ExpandableTextViewBinding(view, expandButton, expandableTv);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    // The layout is inflated straight into the parent, which then serves as the root.
    public static ExpandableTextViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.expandable_text_view, viewGroup);
            // Binding the parent rather than a new root means the two text views are looked up
            // among the parent's children, next to anything the parent already held.
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
