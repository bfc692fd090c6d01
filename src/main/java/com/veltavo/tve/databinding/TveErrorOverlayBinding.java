/*
 * Gives typed access to an error overlay, a LinearLayout with a title, a message, a retry button,
 * and need-help text and link. There are two entry points: inflate with no parent, and
 * inflateWithParent, which can also add the overlay to a parent; both end in bind. bind finds
 * error_message, error_title, needHelpLinkTxt, retry_button and txtNeedHelp in that order. It
 * throws a NullPointerException naming the first one missing.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class TveErrorOverlayBinding implements ViewBinding {

    public final AppCompatTextView errorMessage;

    public final AppCompatTextView errorTitle;

    public final AppCompatButton retryButton;

    public final LinearLayout rootView;

    /**
     * Same LinearLayout as rootView; bind stores the root in both.
     */
    public final LinearLayout rootLayout;

    public final AppCompatTextView needHelpLink;

    public final AppCompatTextView needHelpText;

    /**
     * Parameters interleave the two root arguments with the children, rootView, errorMessage,
     * rootLayout and then the rest, so positional callers must match this order.
     */
    public TveErrorOverlayBinding(LinearLayout rootView, AppCompatTextView errorMessage, LinearLayout rootLayout, AppCompatTextView errorTitle, AppCompatTextView needHelpLink, AppCompatButton retryButton, AppCompatTextView needHelpText) {
        this.rootView = rootView;
        this.errorMessage = errorMessage;
        this.rootLayout = rootLayout;
        this.errorTitle = errorTitle;
        this.needHelpLink = needHelpLink;
        this.retryButton = retryButton;
        this.needHelpText = needHelpText;
    }

    public static TveErrorOverlayBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.error_message;
        AppCompatTextView errorMessage = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (errorMessage != null) {
            // The root is cast as soon as the first child is found, before the other four lookups,
            // so a root that is not a LinearLayout fails with a ClassCastException once
            // error_message is present.
            LinearLayout linearLayout = (LinearLayout) view;
            id = R.id.error_title;
            AppCompatTextView errorTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (errorTitle != null) {
                id = R.id.needHelpLinkTxt;
                AppCompatTextView needHelpLink = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (needHelpLink != null) {
                    id = R.id.retry_button;
                    AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, id);
                    if (appCompatButton != null) {
                        id = R.id.txtNeedHelp;
                        AppCompatTextView needHelpText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (needHelpText != null) {
                            return new TveErrorOverlayBinding(linearLayout, errorMessage, linearLayout, errorTitle, needHelpLink, appCompatButton, needHelpText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TveErrorOverlayBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflater has none to derive layout parameters for the overlay's root
        // from, and nothing is attached.
        return inflateWithParent(layoutInflater, null, false);
    }

    public static TveErrorOverlayBinding inflateWithParent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup may be null only while attachToParent is false, since addView is called on it
        // otherwise.
        View inflate = layoutInflater.inflate(R.layout.tve_error_overlay, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
