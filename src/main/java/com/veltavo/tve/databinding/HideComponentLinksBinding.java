/*
 * Wraps the hide_component_links layout, which exposes only its root ConstraintLayout. bind checks
 * that the root is non-null and casts it. inflate creates the view, optionally adds it to the
 * parent, then binds it.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class HideComponentLinksBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public HideComponentLinksBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HideComponentLinksBinding bind(@NonNull View rootView) {
        // No child lookups are done. The only failures are a null root, reported as
        // NullPointerException("rootView"), or a root that is not a ConstraintLayout.
        if (rootView != null) {
            return new HideComponentLinksBinding((ConstraintLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static HideComponentLinksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done by addView when requested.
        View inflate = inflater.inflate(R.layout.hide_component_links, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
