/*
 * Binds a favorites rail under a ConstraintLayout root from
 * component_poster_secondary_favorite_list: a RecyclerView of items, a noItemsContainer frame, a
 * section title, a loading shimmer and a view-more button. inflate creates the tree and passes it
 * to bind, which looks up the five children in order and throws naming the first one absent.
 * Compared with PosterPrimaryListBinding, it adds only the noItemsContainer lookup, placed second.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.contentgrid.RailLoadingShimmer;

public final class PosterSecondaryFavoriteListBinding implements ViewBinding {
    public final RecyclerView itemsRecyclerView;
    /**
     * bind requires this view like every other child, so the layout must always contain this
     * frame, whether or not it is shown.
     */
    public final FrameLayout noItemsContainer;
    public final ConstraintLayout root;
    public final AppCompatTextView sectionTitle;
    public final RailLoadingShimmer shimmer;
    public final AppCompatButton viewMoreItems;

    /**
     * Each parameter has a different type, so a misplaced argument fails to compile instead of
     * filling the wrong field.
     */
    public PosterSecondaryFavoriteListBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, FrameLayout frameLayout, AppCompatTextView appCompatTextView, RailLoadingShimmer railLoadingShimmer, AppCompatButton appCompatButton) {
        this.root = constraintLayout;
        this.itemsRecyclerView = recyclerView;
        this.noItemsContainer = frameLayout;
        this.sectionTitle = appCompatTextView;
        this.shimmer = railLoadingShimmer;
        this.viewMoreItems = appCompatButton;
    }

    public static PosterSecondaryFavoriteListBinding bind(View rootView) {
        // Lookups run in the order itemsRecyclerView, noItemsContainer, sectionTitle, shimmer,
        // viewMoreItems; if the recycler is found but the frame is absent, the message names
        // noItemsContainer even when later views are also missing.
        int i = R.id.itemsRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
        if (recyclerView != null) {
            i = R.id.noItemsContainer;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
            if (frameLayout != null) {
                i = R.id.sectionTitle;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView != null) {
                    i = R.id.shimmer;
                    RailLoadingShimmer railLoadingShimmer = (RailLoadingShimmer) ViewBindings.findChildViewById(rootView, i);
                    if (railLoadingShimmer != null) {
                        i = R.id.viewMoreItems;
                        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatButton != null) {
                            return new PosterSecondaryFavoriteListBinding((ConstraintLayout) rootView, recyclerView, frameLayout, appCompatTextView, railLoadingShimmer, appCompatButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static PosterSecondaryFavoriteListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView after inflation, so passing true for attachToParent with a
        // null parent throws.
        View inflate = inflater.inflate(R.layout.component_poster_secondary_favorite_list, parent, false);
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
