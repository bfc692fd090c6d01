/*
 * Gives typed access to the fragment_splash layout: a ConstraintLayout root with an error button,
 * error text, migration text, a progress bar, a network icon and an update button. bind resolves
 * all six children in a set order and throws as soon as one is missing, naming it. inflate builds
 * the view tree from the layout resource and routes it through bind, so both entry points return a
 * fully populated binding.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class FragmentSplashBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Although named a button, errorButton is looked up and held as an AppCompatTextView. The
     * layout must declare it as that type or a subclass, or the cast in bind fails.
     */
    @NonNull
    public final AppCompatTextView errorButton;
    @NonNull
    public final AppCompatTextView errorText;
    @NonNull
    public final AppCompatTextView migrationText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatImageView splashNetworkIcon;
    @NonNull
    public final AppCompatButton updateButton;

    public FragmentSplashBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView errorButton, @NonNull AppCompatTextView errorText, @NonNull AppCompatTextView migrationText, @NonNull ProgressBar progressBar, @NonNull AppCompatImageView splashNetworkIcon, @NonNull AppCompatButton updateButton) {
        this.rootView = rootView;
        this.errorButton = errorButton;
        this.errorText = errorText;
        this.migrationText = migrationText;
        this.progressBar = progressBar;
        this.splashNetworkIcon = splashNetworkIcon;
        this.updateButton = updateButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentSplashBinding bind(@NonNull View rootView) {
        // i tracks the ID being resolved. A null result falls out of the nested checks to the
        // throw below, whose message then names that ID. For example, a missing progress_bar after
        // three successful lookups reports progress_bar.
        int i = R.id.error_button;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatTextView != null) {
            i = R.id.error_text;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView2 != null) {
                i = R.id.migration_text;
                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView3 != null) {
                    i = R.id.progress_bar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                    if (progressBar != null) {
                        i = R.id.splash_network_icon;
                        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatImageView != null) {
                            i = R.id.update_button;
                            AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatButton != null) {
                                // The three text views go in by position as errorButton, errorText
                                // and migrationText, matching the constructor. Because they share
                                // a type, swapping them here would compile and mislabel the
                                // fields.
                                return new FragmentSplashBinding((ConstraintLayout) rootView, appCompatTextView, appCompatTextView2, appCompatTextView3, progressBar, appCompatImageView, appCompatButton);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false yields layout params from it. addView attaches only
        // on request, and a null parent with attachToParent true fails there.
        View inflate = inflater.inflate(R.layout.fragment_splash, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
