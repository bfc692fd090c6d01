/*
 * Wraps an inflated compact_widget layout so its root ConstraintLayout, image view and title text
 * can be used as typed fields. inflate builds the view tree and hands it to bind. bind looks up
 * both children by ID and throws if either is absent, so a binding that is returned always has
 * both fields set.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class CompactWidgetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView image;
    @NonNull
    public final AppCompatTextView title;

    public CompactWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView image, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CompactWidgetBinding bind(@NonNull View rootView) {
        // i always holds the ID currently being looked up, so a null result makes the throw below
        // report exactly that view. For example, a missing image leaves i at R.id.image.
        int i = R.id.image;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatImageView != null) {
            // The title ID is read from a different package's R class than the image ID.
            i = com.comscore.R.id.title;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                return new CompactWidgetBinding((ConstraintLayout) rootView, appCompatImageView, appCompatTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static CompactWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false lets the parent supply layout params. The
        // view is added by hand below only on request, and that step needs a non-null parent.
        View inflate = inflater.inflate(R.layout.compact_widget, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
