/*
 * Binds the component_detail_list layout: a ConstraintLayout root holding a RecyclerView of items,
 * a section title, a loading shimmer, an underline view and a view-more button. inflate creates
 * the tree and passes it to bind. bind resolves the five children in a fixed order and builds the
 * binding only when every one is present. Callers then reach these widgets through the public
 * fields instead of repeating lookups.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.contentgrid.RailLoadingShimmer;

public final class ComponentDetailListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView itemsRecyclerView;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView sectionTitle;
    @NonNull
    public final RailLoadingShimmer shimmer;
    @NonNull
    public final View underline;
    @NonNull
    public final AppCompatButton viewMoreItems;

    public ComponentDetailListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView itemsRecyclerView, @NonNull AppCompatTextView sectionTitle, @NonNull RailLoadingShimmer shimmer, @NonNull View underline, @NonNull AppCompatButton viewMoreItems) {
        this.rootView = rootView;
        this.itemsRecyclerView = itemsRecyclerView;
        this.sectionTitle = sectionTitle;
        this.shimmer = shimmer;
        this.underline = underline;
        this.viewMoreItems = viewMoreItems;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ComponentDetailListBinding bind(@NonNull View rootView) {
        // Each lookup first records its ID in i, so the failure message names the first missing
        // child in the order itemsRecyclerView, sectionTitle, shimmer, underline, viewMoreItems.
        // If shimmer is absent, the message names R.id.shimmer even when later views are also
        // missing.
        int i = R.id.itemsRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
        if (recyclerView != null) {
            i = R.id.sectionTitle;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                i = R.id.shimmer;
                RailLoadingShimmer railLoadingShimmer = (RailLoadingShimmer) ViewBindings.findChildViewById(rootView, i);
                if (railLoadingShimmer != null) {
                    i = R.id.underline;
                    View underlineView = ViewBindings.findChildViewById(rootView, i);
                    if (underlineView != null) {
                        i = R.id.viewMoreItems;
                        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatButton != null) {
                            // The root is cast to ConstraintLayout only after all children are
                            // found. A root of another type throws ClassCastException here rather
                            // than at a lookup.
                            return new ComponentDetailListBinding((ConstraintLayout) rootView, recyclerView, appCompatTextView, railLoadingShimmer, underlineView, appCompatButton);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID back into its package:type/name form, so the
        // message is readable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static ComponentDetailListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets it build layout params. addView below attaches
        // the view only on request and needs a non-null parent.
        View inflate = inflater.inflate(R.layout.component_detail_list, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
