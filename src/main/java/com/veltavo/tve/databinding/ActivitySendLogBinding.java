/*
 * Binds the activity_send_log layout, an error screen with a title, a message and a retry button
 * under a LinearLayout root. bind looks up the three children in order and hands the root to the
 * constructor twice, once as rootView and once as errorContainer, so both fields refer to the same
 * object. inflate creates the layout and routes through bind.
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

public final class ActivitySendLogBinding implements ViewBinding {
    public final LinearLayout errorContainer;
    public final AppCompatTextView errorMessage;
    public final AppCompatTextView errorTitle;
    public final AppCompatButton retryButton;
    public final LinearLayout rootView;

    /**
     * Constructor parameters are ordered root, message, container, title, button, which differs
     * from the field declaration order; bind passes the same LinearLayout for the first and third.
     */
    public ActivitySendLogBinding(LinearLayout view, AppCompatTextView appCompatTextView, LinearLayout linearLayout, AppCompatTextView appCompatTextView2, AppCompatButton appCompatButton) {
        super();
        this.rootView = view;
        this.errorMessage = appCompatTextView;
        this.errorContainer = linearLayout;
        this.errorTitle = appCompatTextView2;
        this.retryButton = appCompatButton;
    }

    public static ActivitySendLogBinding bind(View view) {
        int i = R.id.error_message;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.error_message);
        if (appCompatTextView != null) {
            // The root layout is also the error container
            LinearLayout linearLayout = (LinearLayout) view;
            i = R.id.error_title;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.error_title);
            if (appCompatTextView2 != null) {
                i = R.id.retry_button;
                AppCompatButton retryButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.retry_button);
                if (retryButton != null) {
                    // Because errorContainer is rootView, hiding or styling the container acts on
                    // the whole inflated layout, including the retry button.
                    return new ActivitySendLogBinding(linearLayout, appCompatTextView, linearLayout, appCompatTextView2, retryButton);
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ActivitySendLogBinding inflate(LayoutInflater inflater) {
        // Reaches the three-argument overload with parent null and attachToParent false, so the
        // root gets no parent layout params and is never added anywhere.
        return ActivitySendLogBinding.inflate(inflater, null, false);
    }

    public static ActivitySendLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.activity_send_log, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return ActivitySendLogBinding.bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
