/*
 * Binds the link_footer_widget layout, whose root is itself a single AppCompatTextView with no
 * children to look up. Both rootView and textView end up holding that same view, so either field
 * can be used to set the text.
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

public final class LinkFooterWidgetBinding implements ViewBinding {
    public final AppCompatTextView rootView;
    public final AppCompatTextView textView;

    public LinkFooterWidgetBinding(AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2) {
        this.rootView = appCompatTextView;
        this.textView = appCompatTextView2;
    }

    @NonNull
    public static LinkFooterWidgetBinding bind(@NonNull View view) {
        // The null check is the only validation; a non-null view that is not an AppCompatTextView
        // fails on the cast with ClassCastException.
        if (view != null) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) view;
            // The same view is passed as both root and text view.
            return new LinkFooterWidgetBinding(appCompatTextView, appCompatTextView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static LinkFooterWidgetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The view is attached to viewGroup below only when z is true.
        View inflate = layoutInflater.inflate(R.layout.link_footer_widget, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public AppCompatTextView getRoot() {
        return this.rootView;
    }
}
