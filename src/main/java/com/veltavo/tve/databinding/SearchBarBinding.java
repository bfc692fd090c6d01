/*
 * Binds the layout_search_bar layout, a ConstraintLayout holding a close icon, a search icon and
 * an editable text field. inflate builds the layout and passes it to bind, which looks up the
 * three children in order and throws naming the first one missing. The lookup ids are imgClose and
 * imgSearch, although the fields are named closeButton and searchIcon.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class SearchBarBinding implements ViewBinding {
    /**
     * Filled from the view with id imgClose.
     */
    public final AppCompatImageView closeButton;
    /**
     * Filled from the view with id imgSearch.
     */
    public final AppCompatImageView searchIcon;
    public final AppCompatEditText searchTextView;
    public final ConstraintLayout rootView;

    public SearchBarBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatEditText appCompatEditText) {
        this.rootView = constraintLayout;
        this.closeButton = appCompatImageView;
        this.searchIcon = appCompatImageView2;
        this.searchTextView = appCompatEditText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // inflate is declared before bind but depends on it; declaration order has no effect. The
        // view is attached below only when z is true.
        View inflate = layoutInflater.inflate(R.layout.layout_search_bar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View view) {
        // i follows the lookups imgClose, imgSearch, searchTextView in that order. For example, if
        // only searchTextView is absent, i equals R.id.searchTextView when the throw is reached.
        int i = R.id.imgClose;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imgClose);
        if (appCompatImageView != null) {
            i = R.id.imgSearch;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imgSearch);
            if (appCompatImageView2 != null) {
                i = R.id.searchTextView;
                AppCompatEditText appCompatEditText = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.searchTextView);
                if (appCompatEditText != null) {
                    // The root is cast after all three children are found, so a
                    // non-ConstraintLayout root fails here with ClassCastException.
                    return new SearchBarBinding((ConstraintLayout) view, appCompatImageView, appCompatImageView2, appCompatEditText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
