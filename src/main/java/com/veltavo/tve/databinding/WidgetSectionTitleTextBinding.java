/*
 * Wraps the widget_section_title_text layout, exposing its root ConstraintLayout, a header text
 * view and a line view. bind requires both children and throws with the ID of the first one
 * missing. inflate builds the tree and runs it through bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class WidgetSectionTitleTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView header;
    @NonNull
    public final View line;

    public WidgetSectionTitleTextBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView header, @NonNull View line) {
        this.rootView = rootView;
        this.header = header;
        this.line = line;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetSectionTitleTextBinding bind(@NonNull View rootView) {
        // i tracks the ID being resolved. If header exists but line does not, i is R.id.line when
        // the throw runs, so the message names line.
        int i = R.id.header;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatTextView != null) {
            i = R.id.line;
            View lineView = ViewBindings.findChildViewById(rootView, i);
            if (lineView != null) {
                // The root is cast only once both children are found. A root that is not a
                // ConstraintLayout throws ClassCastException here.
                return new WidgetSectionTitleTextBinding((ConstraintLayout) rootView, appCompatTextView, lineView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static WidgetSectionTitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params only. addView attaches the view when requested
        // and needs a non-null parent.
        View inflate = inflater.inflate(R.layout.widget_section_title_text, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
