/*
 * Binds a standard content tile under a ConstraintLayout root from component_standard_item: a
 * custom badge, a nested image container, kebab, lock and network icons, a label, a live badge, a
 * rating descriptor, a tile badge and a title. inflate builds the layout and passes it to bind,
 * which checks the ten child IDs in a fixed order, throws naming the first one absent, and casts
 * the root only after all are found. The image container is bound in turn through
 * ImageContainerBinding.bind, so this binding holds a nested binding whose own lookups are decided
 * there.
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

public final class StandardItemBinding implements ViewBinding {
    public final CustomBadgeViewInterop customBadge;
    /**
     * Built from the view found under the imageContainer ID, and reached through this nested
     * binding instead of as a plain view.
     */
    public final ImageContainerBinding imageContainer;
    public final AppCompatImageView kebabIcon;
    public final AppCompatTextView label;
    public final AppCompatTextView liveBadge;
    public final AppCompatImageView lockIcon;
    public final AppCompatImageView networkIcon;
    public final AppCompatTextView ratingDescriptor;
    public final ConstraintLayout root;
    public final AppCompatTextView tileBadge;
    public final AppCompatTextView title;

    /**
     * Five AppCompatTextView and three AppCompatImageView parameters share types, so only their
     * positions decide which field each fills; swapping the liveBadge and tileBadge arguments, for
     * example, still compiles.
     */
    public StandardItemBinding(ConstraintLayout constraintLayout, CustomBadgeViewInterop customBadgeLabelView, ImageContainerBinding imageContainerBinding, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5) {
        this.root = constraintLayout;
        this.customBadge = customBadgeLabelView;
        this.imageContainer = imageContainerBinding;
        this.kebabIcon = appCompatImageView;
        this.label = appCompatTextView;
        this.liveBadge = appCompatTextView2;
        this.lockIcon = appCompatImageView2;
        this.networkIcon = appCompatImageView3;
        this.ratingDescriptor = appCompatTextView3;
        this.tileBadge = appCompatTextView4;
        this.title = appCompatTextView5;
    }

    public static StandardItemBinding bind(View rootView) {
        // Declared ahead of time so the imageContainer lookup can be assigned inside the combined
        // condition below.
        View view;
        int i = R.id.customBadge;
        CustomBadgeViewInterop customBadgeLabelView = (CustomBadgeViewInterop) ViewBindings.findChildViewById(rootView, i);
        // The badge check and the imageContainer lookup share one condition. If the badge is
        // absent, short-circuiting skips the assignment, so i still names customBadge; if the
        // container is absent, i has already been set to imageContainer.
        if (customBadgeLabelView != null && (view = ViewBindings.findChildViewById(rootView, (i = R.id.imageContainer))) != null) {
            // This runs before any later lookup, so the nested binding is created even when a
            // later child such as kebabIcon turns out to be missing and the method throws.
            ImageContainerBinding bind = ImageContainerBinding.bind(view);
            i = R.id.kebabIcon;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatImageView != null) {
                i = R.id.label;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView != null) {
                    i = R.id.liveBadge;
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView2 != null) {
                        i = R.id.lock_icon;
                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatImageView2 != null) {
                            i = R.id.networkIcon;
                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatImageView3 != null) {
                                i = R.id.ratingDescriptor;
                                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                if (appCompatTextView3 != null) {
                                    i = R.id.tileBadge;
                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                    if (appCompatTextView4 != null) {
                                        // The title ID comes from another package's R class, so
                                        // the title view in this layout must carry that ID value.
                                        i = com.comscore.R.id.title;
                                        AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                        if (appCompatTextView5 != null) {
                                            return new StandardItemBinding((ConstraintLayout) rootView, customBadgeLabelView, bind, appCompatImageView, appCompatTextView, appCompatTextView2, appCompatImageView2, appCompatImageView3, appCompatTextView3, appCompatTextView4, appCompatTextView5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only one ID is reported even when several are absent; if lock_icon and tileBadge are
        // both missing, the message names lock_icon, the earlier of the two in check order.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static StandardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflated root goes to bind whether or not it was added to parent.
        View inflate = inflater.inflate(R.layout.component_standard_item, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
