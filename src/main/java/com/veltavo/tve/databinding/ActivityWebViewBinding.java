/*
 * Exposes the WebView and toolbar of the activity_web_view layout under its LinearLayout root.
 * bind checks the web view first, then the toolbar, and builds the binding only when both exist.
 * The inflate overloads inflate the layout and go through bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ActivityWebViewBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final WebView webView;
    public final Toolbar webViewModalToolbar;

    public ActivityWebViewBinding(LinearLayout view, WebView webView, Toolbar webViewModalToolbar) {
        super();
        this.rootView = view;
        this.webView = webView;
        this.webViewModalToolbar = webViewModalToolbar;
    }

    public static ActivityWebViewBinding bind(View view) {
        // If the WebView is missing, the message names webView; if only the toolbar is missing, i
        // has moved on and the message names webViewModalToolbar.
        int i = R.id.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webView);
        if (webView != null) {
            i = R.id.webViewModalToolbar;
            Toolbar webViewModalToolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.webViewModalToolbar);
            if (webViewModalToolbar != null) {
                return new ActivityWebViewBinding((LinearLayout) view, webView, webViewModalToolbar);
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes from the XML are not turned into
        // layout params; whatever container the caller later adds it to supplies defaults.
        return ActivityWebViewBinding.inflate(inflater, null, false);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return ActivityWebViewBinding.bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
