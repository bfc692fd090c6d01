/*
 * Binds a show tile layout with a ConstraintLayout root to typed fields for its badges, network
 * icon, title text and nested image container. inflate builds the view and passes it to bind,
 * which looks up each required child in order and returns the binding only when all are present.
 * The first missing view ends the bind with a NullPointerException that names its resource.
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

public final class ShowListWidgetBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final CustomBadgeViewInterop customBadge;
    /**
     * A nested binding over the included image container rather than a raw view.
     */
    public final ImageContainerBinding imageContainer;
    public final CustomBadgeViewInterop labelBadge;
    public final AppCompatImageView networkIcon;
    public final AppCompatTextView tileBadge;
    public final AppCompatTextView title;

    public ShowListWidgetBinding(ConstraintLayout root, CustomBadgeViewInterop customBadge, ImageContainerBinding imageContainer, CustomBadgeViewInterop labelBadge, AppCompatImageView networkIcon, AppCompatTextView tileBadge, AppCompatTextView title) {
        this.root = root;
        this.customBadge = customBadge;
        this.imageContainer = imageContainer;
        this.labelBadge = labelBadge;
        this.networkIcon = networkIcon;
        this.tileBadge = tileBadge;
        this.title = title;
    }


    public static ShowListWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only provides layout params; attaching happens below and requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.show_list_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ShowListWidgetBinding bind(View rootView) {
        int id;
        // id is updated before each lookup, so after a break it identifies the view that was
        // missing.
        missingId:
        {
            id = R.id.customBadge;
            CustomBadgeViewInterop customBadge = ViewBindings.findChildViewById(rootView, id);
            if (customBadge == null) {
                break missingId;
            }

            id = R.id.imageContainer;
            View imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            // Built only after the container is known to exist, giving access to the container's
            // own child views.
            ImageContainerBinding binding_imageContainer = ImageContainerBinding.bind(imageContainer);

            id = R.id.labelBadge;
            CustomBadgeViewInterop labelBadge = ViewBindings.findChildViewById(rootView, id);
            if (labelBadge == null) {
                break missingId;
            }

            id = R.id.networkIcon;
            AppCompatImageView networkIcon = ViewBindings.findChildViewById(rootView, id);
            if (networkIcon == null) {
                break missingId;
            }

            id = R.id.tileBadge;
            AppCompatTextView tileBadge = ViewBindings.findChildViewById(rootView, id);
            if (tileBadge == null) {
                break missingId;
            }

            // This ID comes from a library's R class, not the app's, so the layout's title view
            // must use that same ID value for the lookup to succeed.
            id = com.comscore.R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ShowListWidgetBinding((ConstraintLayout) rootView, customBadge,
                    binding_imageContainer, labelBadge, networkIcon, tileBadge, title);
        }
        // Turns the failed ID into its resource name for the message, e.g. a missing labelBadge
        // yields one ending in id/labelBadge.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
