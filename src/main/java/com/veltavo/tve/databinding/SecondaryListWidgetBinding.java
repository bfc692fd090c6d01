/*
 * Binds the secondary_list_widget layout, a ConstraintLayout row with an image and three text
 * lines named overline, headline and underline. bind requires all four children, checking headline
 * first, and inflate inflates the layout and then binds it.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class SecondaryListWidgetBinding implements ViewBinding {
    public final AppCompatTextView headline;
    public final AppCompatImageView image;
    public final AppCompatTextView overline;
    public final ConstraintLayout rootView;
    public final AppCompatTextView underline;

    /**
     * Parameter order is root, headline, image, overline, underline, the same order bind looks the
     * views up in.
     */
    public SecondaryListWidgetBinding(ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3) {
        super();
        this.rootView = constraintLayout;
        this.headline = appCompatTextView;
        this.image = appCompatImageView;
        this.overline = appCompatTextView2;
        this.underline = appCompatTextView3;
    }

    public static SecondaryListWidgetBinding bind(View view) {
        // i starts at headline and advances before each lookup; with headline and image present
        // but overline missing, the chain stops with i equal to R.id.overline and that name goes
        // into the message.
        int i = R.id.headline;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.headline);
        if (appCompatTextView != null) {
            i = R.id.image;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.image);
            if (appCompatImageView != null) {
                i = R.id.overline;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.overline);
                if (appCompatTextView2 != null) {
                    i = R.id.underline;
                    AppCompatTextView underline = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.underline);
                    if (underline != null) {
                        // The root is cast without a check, so a root of another type throws
                        // ClassCastException even after all four lookups have succeeded.
                        return new SecondaryListWidgetBinding((ConstraintLayout) view, appCompatTextView, appCompatImageView, appCompatTextView2, underline);
                    }
                }
            }
        }
        // Reached only on a null lookup. The ID still held in i at this point may belong to
        // any of the four views.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static SecondaryListWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // This is the only inflate overload, so callers always pass a parent and an attach flag;
        // parent may be null only when attachToParent is false.
        View inflate = inflater.inflate(R.layout.secondary_list_widget, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return SecondaryListWidgetBinding.bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
