/*
 * Wraps the component_card_seasons_filter layout, whose root is itself a single AppCompatTextView.
 * bind therefore does no child lookups, and both rootView and text refer to that same view.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class ComponentCardSeasonsFilterBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView rootView;
    @NonNull
    public final AppCompatTextView text;

    public ComponentCardSeasonsFilterBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ComponentCardSeasonsFilterBinding bind(@NonNull View rootView) {
        // A null root raises NullPointerException with the message "rootView". A root of any other
        // view type fails at the cast with ClassCastException.
        if (rootView != null) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) rootView;
            return new ComponentCardSeasonsFilterBinding(appCompatTextView, appCompatTextView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ComponentCardSeasonsFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to derive layout params. Attaching happens by hand below,
        // which requires a non-null parent when attachToParent is true.
        View inflate = inflater.inflate(R.layout.component_card_seasons_filter, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
