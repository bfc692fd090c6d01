/*
 * Holds typed references to the five child views of a player error screen whose root is an
 * ATVEPlayerErrorView. bind looks up each child by ID in a fixed order, stops at the first one
 * that is absent and throws an exception naming that ID. Only when all five are found does it cast
 * the root and build the binding. There is no inflate method, so callers must pass a view that is
 * already inflated, and getRoot returns the root stored at construction.
 */
package com.veltavo.tve.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.player.ATVEPlayerErrorView;

public final class ErrorViewBinding implements ViewBinding {
    public final AppCompatImageView errorBackButton;
    public final AppCompatButton errorCast;
    public final AppCompatTextView errorMessage;
    public final AppCompatButton errorRetry;
    public final AppCompatTextView errorTitle;
    public final ATVEPlayerErrorView root;

    /**
     * The two AppCompatButton parameters share a type, and so do the two AppCompatTextView
     * parameters, so only their positions decide which field each one fills; swapping the
     * errorCast and errorRetry arguments would still compile.
     */
    public ErrorViewBinding(ATVEPlayerErrorView aTVEPlayerErrorView, AppCompatImageView appCompatImageView, AppCompatButton appCompatButton, AppCompatTextView appCompatTextView, AppCompatButton appCompatButton2, AppCompatTextView appCompatTextView2) {
        this.root = aTVEPlayerErrorView;
        this.errorBackButton = appCompatImageView;
        this.errorCast = appCompatButton;
        this.errorMessage = appCompatTextView;
        this.errorRetry = appCompatButton2;
        this.errorTitle = appCompatTextView2;
    }

    public static ErrorViewBinding bind(View rootView) {
        // i always holds the ID most recently tried, so a failed lookup makes the throw below
        // report that exact ID; if the back button is found but error_cast is absent, the message
        // names error_cast.
        int i = R.id.error_back_button;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatImageView != null) {
            i = R.id.error_cast;
            AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
            if (appCompatButton != null) {
                i = R.id.error_message;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView != null) {
                    i = R.id.error_retry;
                    AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatButton2 != null) {
                        i = R.id.error_title;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                        if (appCompatTextView2 != null) {
                            // The root is cast only after every child is found, so a root of
                            // another type raises ClassCastException instead of the missing-view
                            // message.
                            return new ErrorViewBinding((ATVEPlayerErrorView) rootView, appCompatImageView, appCompatButton, appCompatTextView, appCompatButton2, appCompatTextView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public ATVEPlayerErrorView getRoot() {
        return this.root;
    }
}
