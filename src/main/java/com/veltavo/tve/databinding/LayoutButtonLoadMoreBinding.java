/*
 * Wraps the layout_button_load_more layout, whose root is a single AppCompatButton. button and
 * rootView are set to that same object, so either field reaches it.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class LayoutButtonLoadMoreBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final AppCompatButton rootView;

    public LayoutButtonLoadMoreBinding(@NonNull AppCompatButton rootView, @NonNull AppCompatButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public AppCompatButton getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutButtonLoadMoreBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with "rootView". A root that is not an
        // AppCompatButton fails at the cast.
        if (rootView != null) {
            AppCompatButton appCompatButton = (AppCompatButton) rootView;
            return new LayoutButtonLoadMoreBinding(appCompatButton, appCompatButton);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static LayoutButtonLoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only. Attaching through addView requires a non-null
        // parent when attachToParent is true.
        View inflate = inflater.inflate(R.layout.layout_button_load_more, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
