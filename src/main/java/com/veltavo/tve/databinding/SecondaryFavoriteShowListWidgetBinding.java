/*
 * Binds the secondary_favorite_show_list_widget layout, a ConstraintLayout with a nested image
 * container, a kebab icon, a label badge and a title. bind finds the nested container by ID and
 * wraps it through ImageContainerBinding.bind before the icon, badge and title are looked up.
 * inflate creates the layout and then calls bind.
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
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop;

public final class SecondaryFavoriteShowListWidgetBinding implements ViewBinding {
    /**
     * A nested binding rather than a view; its root is the view found under R.id.imageContainer.
     */
    public final ImageContainerBinding imageContainer;
    public final AppCompatImageView kebabIcon;
    public final CustomBadgeViewInterop labelBadge;
    public final ConstraintLayout rootView;
    public final AppCompatTextView title;

    public SecondaryFavoriteShowListWidgetBinding(ConstraintLayout constraintLayout, ImageContainerBinding imageContainerBinding, AppCompatImageView appCompatImageView, CustomBadgeViewInterop customBadgeLabelView, AppCompatTextView appCompatTextView) {
        super();
        this.rootView = constraintLayout;
        this.imageContainer = imageContainerBinding;
        this.kebabIcon = appCompatImageView;
        this.labelBadge = customBadgeLabelView;
        this.title = appCompatTextView;
    }

    public static SecondaryFavoriteShowListWidgetBinding bind(View view) {
        int i = R.id.imageContainer;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.imageContainer);
        if (findChildViewById != null) {
            // Any exception thrown by ImageContainerBinding.bind propagates directly, since
            // nothing here catches it, and the remaining lookups are skipped.
            ImageContainerBinding imageContainerBinding = ImageContainerBinding.bind(findChildViewById);
            i = R.id.kebabIcon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.kebabIcon);
            if (appCompatImageView != null) {
                i = R.id.labelBadge;
                CustomBadgeViewInterop customBadgeLabelView = (CustomBadgeViewInterop) ViewBindings.findChildViewById(view, R.id.labelBadge);
                if (customBadgeLabelView != null) {
                    // The title ID is taken from the com.comscore R class rather than the app's
                    // own R, so both the lookup and the error message use that resource ID.
                    i = com.comscore.R.id.title;
                    AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view,
                            com.comscore.R.id.title);
                    if (title != null) {
                        // The root cast to ConstraintLayout happens only here, after all lookups
                        // have succeeded.
                        return new SecondaryFavoriteShowListWidgetBinding((ConstraintLayout) view, imageContainerBinding, appCompatImageView, customBadgeLabelView, title);
                    }
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static SecondaryFavoriteShowListWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.secondary_favorite_show_list_widget, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return SecondaryFavoriteShowListWidgetBinding.bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
