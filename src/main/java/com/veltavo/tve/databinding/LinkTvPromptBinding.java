/*
 * Binds the two buttons of a link-TV prompt, link_tv and maybe_later, to a root kept as a plain
 * View, so any root type is accepted without a cast. bind checks link_tv first and then
 * maybe_later, and throws with the first ID it cannot find.
 */
package com.veltavo.tve.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class LinkTvPromptBinding implements ViewBinding {
    public final AppCompatButton linkTv;
    public final AppCompatButton maybeLater;
    public final View root;

    /**
     * Both parameters are AppCompatButton, so argument order alone decides which becomes linkTv
     * and which becomes maybeLater.
     */
    public LinkTvPromptBinding(View view, AppCompatButton appCompatButton, AppCompatButton appCompatButton2) {
        this.root = view;
        this.linkTv = appCompatButton;
        this.maybeLater = appCompatButton2;
    }

    public static LinkTvPromptBinding bind(View rootView) {
        int i = R.id.link_tv;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
        if (appCompatButton != null) {
            i = R.id.maybe_later;
            AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
            if (appCompatButton2 != null) {
                return new LinkTvPromptBinding(rootView, appCompatButton, appCompatButton2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
