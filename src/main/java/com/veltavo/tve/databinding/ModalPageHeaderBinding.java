/*
 * Binds the component_modal_page_header layout, a LinearLayout root holding one required close
 * button image. inflate builds the layout and passes it to bind, which returns the binding or
 * throws naming closeButton if it is absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ModalPageHeaderBinding implements ViewBinding {
    public final AppCompatImageView closeButton;
    public final LinearLayout rootView;

    public ModalPageHeaderBinding(LinearLayout linearLayout, AppCompatImageView appCompatImageView) {
        this.rootView = linearLayout;
        this.closeButton = appCompatImageView;
    }

    @NonNull
    public static ModalPageHeaderBinding bind(@NonNull View view) {
        // Only one child is required, so the exception below always names closeButton and no id
        // variable is needed.
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.closeButton);
        if (appCompatImageView != null) {
            // The root is cast only after the lookup succeeds; a root that is not a LinearLayout
            // fails with ClassCastException.
            return new ModalPageHeaderBinding((LinearLayout) view, appCompatImageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.closeButton)));
    }

    @NonNull
    public static ModalPageHeaderBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent supplies layout params only; the view is attached below just when z is true,
        // and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.component_modal_page_header, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
