/*
 * Binds the link_button_widget layout, a RelativeLayout root with one required text view named
 * titleText. inflate builds the layout and passes it to bind, which either returns the binding or
 * throws if titleText is absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class LinkButtonWidgetBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final AppCompatTextView titleText;

    public LinkButtonWidgetBinding(RelativeLayout relativeLayout, AppCompatTextView appCompatTextView) {
        this.rootView = relativeLayout;
        this.titleText = appCompatTextView;
    }

    @NonNull
    public static LinkButtonWidgetBinding bind(@NonNull View view) {
        // With only one required child there is no id variable to track; the exception below
        // always names titleText.
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.titleText);
        if (appCompatTextView != null) {
            // The root is cast after the lookup succeeds, so a non-RelativeLayout root fails here
            // with ClassCastException.
            return new LinkButtonWidgetBinding((RelativeLayout) view, appCompatTextView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.titleText)));
    }

    @NonNull
    public static LinkButtonWidgetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the view is added to viewGroup only when z is true, and
        // viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.link_button_widget, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
