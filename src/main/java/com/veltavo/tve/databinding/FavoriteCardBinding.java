/*
 * View binding for the favourites card layout. bind looks up each required child by resource id in
 * a fixed order and fails on the first one missing. inflate builds the layout and passes it to
 * bind, and the resulting fields give direct access to the list, empty-state container, title and
 * shimmer.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.contentgrid.RailLoadingShimmer;

/**
 * Binds the favourites grid: its list, the empty-state container, the title and the loading shimmer.
 */
public final class FavoriteCardBinding implements ViewBinding {
    /**
     * The card's root, which getRoot also returns.
     */
    public final ConstraintLayout rootView;
    public final RecyclerView itemsRecyclerView;
    public final FrameLayout noItemsContainer;
    public final AppCompatTextView sectionTitle;
    public final RailLoadingShimmer shimmer;

    public FavoriteCardBinding(ConstraintLayout rootView, RecyclerView itemsRecyclerView, FrameLayout noItemsContainer, AppCompatTextView sectionTitle, RailLoadingShimmer shimmer) {
        this.rootView = rootView;
        this.itemsRecyclerView = itemsRecyclerView;
        this.noItemsContainer = noItemsContainer;
        this.sectionTitle = sectionTitle;
        this.shimmer = shimmer;
    }

    /**
     * The given view must be the root of the favorite_card layout and a ConstraintLayout; the cast
     * at the end throws ClassCastException otherwise.
     */
    public static FavoriteCardBinding bind(View view) {
        // id holds the id currently being looked up, so when a lookup returns null the error below
        // names that view.
        int id = R.id.itemsRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.noItemsContainer;
            FrameLayout noItemsContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (noItemsContainer != null) {
                id = R.id.sectionTitle;
                AppCompatTextView sectionTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (sectionTitle != null) {
                    id = R.id.shimmer;
                    RailLoadingShimmer shimmer = (RailLoadingShimmer) ViewBindings.findChildViewById(view, id);
                    if (shimmer != null) {
                        return new FavoriteCardBinding((ConstraintLayout) view, recyclerView, noItemsContainer, sectionTitle, shimmer);
                    }
                }
            }
        }
        // Reached only when a lookup failed. Lookups run in the order list, empty container,
        // title, shimmer, so only the first missing view is named; if the title is missing, id is
        // still sectionTitle.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FavoriteCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the view passed to bind is the layout's own root rather
        // than the parent; it is attached afterwards if asked.
        View view = inflater.inflate(R.layout.favorite_card, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
