/*
 * Binds a layout whose root view is a WebView: inflate builds the view and passes it to bind,
 * which casts the root and stores it as both root and webView.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class ArticleBinding implements ViewBinding {
    public final WebView root;
    public final WebView webView;

    public ArticleBinding(WebView root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }


    public static ArticleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ArticleBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // No child lookup is done because the root itself is the WebView; any other root type
        // throws ClassCastException.
        WebView webView = (WebView) rootView;

        return new ArticleBinding((WebView) rootView, webView);
    }


    @Override
    public WebView getRoot() {
        return root;
    }
}
