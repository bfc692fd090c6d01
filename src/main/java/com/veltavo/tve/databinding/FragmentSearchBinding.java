/*
 * Gives typed access to the search screen, a CoordinatorLayout holding an app bar, a search bar, a
 * progress bar, an error text, a result container, a fragment container and an included toolbar.
 * bind checks appBarLayout, fragment_container, modalToolbar, progressBar_search, searchBar,
 * searchErrorText and search_result_container in that order. It binds the toolbar view through
 * MainToolbarBinding as soon as that view is found. A missing id ends the search with a
 * NullPointerException naming it; inflate builds the layout and passes it to bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.component.SearchBar;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentSearchBinding implements ViewBinding {

    public final AppBarLayout appBarLayout;

    public final FragmentContainerView fragmentContainer;

    /**
     * A nested binding rather than a view, so callers reach the toolbar's children through it.
     */
    public final MainToolbarBinding modalToolbar;

    public final ProgressBar progressBarSearch;

    public final SearchBar searchBar;

    public final AppCompatTextView searchErrorText;

    public final LinearLayout searchResultContainer;

    public final CoordinatorLayout rootView;

    /**
     * Same CoordinatorLayout instance as rootView; bind passes the root for both.
     */
    public final CoordinatorLayout rootLayout;

    /**
     * rootLayout comes eighth, after searchErrorText, and searchResultContainer comes last, so the
     * parameter order differs from the field order and positional callers must follow it.
     */
    public FragmentSearchBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout, FragmentContainerView fragmentContainer, MainToolbarBinding modalToolbar, ProgressBar progressBarSearch, SearchBar searchBar, AppCompatTextView searchErrorText, CoordinatorLayout rootLayout, LinearLayout searchResultContainer) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.fragmentContainer = fragmentContainer;
        this.modalToolbar = modalToolbar;
        this.progressBarSearch = progressBarSearch;
        this.searchBar = searchBar;
        this.searchErrorText = searchErrorText;
        this.rootLayout = rootLayout;
        this.searchResultContainer = searchResultContainer;
    }

    public static FragmentSearchBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBarLayout != null) {
            id = R.id.fragment_container;
            FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
            if (fragmentContainerView != null) {
                id = R.id.modalToolbar;
                // Kept as an untyped View because it is handed to MainToolbarBinding instead of
                // being stored directly; that nested bind runs before the progress bar and later
                // ids are checked.
                View modalToolbarView = ViewBindings.findChildViewById(view, id);
                if (modalToolbarView != null) {
                    // The toolbar is an included layout with its own binding.
                    MainToolbarBinding bind = MainToolbarBinding.bind(modalToolbarView);
                    id = R.id.progressBar_search;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.searchBar;
                        SearchBar searchBar = (SearchBar) ViewBindings.findChildViewById(view, id);
                        if (searchBar != null) {
                            id = R.id.searchErrorText;
                            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                            if (appCompatTextView != null) {
                                // The root is cast before the last lookup, so a root of the wrong
                                // type fails with a ClassCastException even if
                                // search_result_container is also missing.
                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                                id = R.id.search_result_container;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout != null) {
                                    return new FragmentSearchBinding(coordinatorLayout, appBarLayout, fragmentContainerView, bind, progressBar, searchBar, appCompatTextView, coordinatorLayout, linearLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FragmentSearchBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true, viewGroup must be non-null for addView; bind then runs on the
        // inflated root.
        View inflate = layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
