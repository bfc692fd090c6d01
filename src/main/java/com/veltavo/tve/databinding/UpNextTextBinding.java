/*
 * Binds the widget_up_next_text layout, a ConstraintLayout holding a header text and a plain line
 * view. inflate builds the layout and passes it to bind, which looks up both children in order and
 * throws naming the first one missing.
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

public final class UpNextTextBinding implements ViewBinding {
    public final AppCompatTextView header;
    public final View line;
    public final ConstraintLayout rootView;

    public UpNextTextBinding(ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, View view) {
        this.rootView = constraintLayout;
        this.header = appCompatTextView;
        this.line = view;
    }

    @NonNull
    public static UpNextTextBinding bind(@NonNull View view) {
        // i holds R.id.header and then R.id.line, so if the header is found but the line is not,
        // the exception names line.
        int i = R.id.header;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.header);
        if (appCompatTextView != null) {
            i = R.id.line;
            // The line is kept as a plain View with no cast, so any view type with this id is
            // accepted.
            View line = ViewBindings.findChildViewById(view, R.id.line);
            if (line != null) {
                // The root is cast after both lookups succeed, so a root that is not a
                // ConstraintLayout fails here with ClassCastException.
                return new UpNextTextBinding((ConstraintLayout) view, appCompatTextView, line);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static UpNextTextBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The view is attached to viewGroup below only when z is true, and viewGroup must then be
        // non-null.
        View inflate = layoutInflater.inflate(R.layout.widget_up_next_text, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
