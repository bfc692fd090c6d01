/*
 * Binds the hero area of a network hub screen: a top gradient view, banner and logo images, and a
 * title, all under one ConstraintLayout. inflate builds network_hub_hero_container and passes it
 * to bind, which looks up the four children in order and throws naming the first one that is
 * absent. The same root object fills two fields, root and container, so either can be used to
 * reach it.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class NetworkHubHeroContainerBinding implements ViewBinding {
    /**
     * Refers to the same object as root whenever bind builds the binding; a caller of the public
     * constructor may still pass two different layouts.
     */
    public final ConstraintLayout container;
    public final View heroGradientTop;
    public final AppCompatImageView networkHubBannerImage;
    public final AppCompatImageView networkHubLogoImage;
    public final AppCompatTextView networkHubTitleText;
    public final ConstraintLayout root;

    public NetworkHubHeroContainerBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, View view, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView) {
        this.root = constraintLayout;
        this.container = constraintLayout2;
        this.heroGradientTop = view;
        this.networkHubBannerImage = appCompatImageView;
        this.networkHubLogoImage = appCompatImageView2;
        this.networkHubTitleText = appCompatTextView;
    }

    /**
     * The root is cast before any child lookup, so a root that is not a ConstraintLayout throws
     * ClassCastException even when children are also missing. Otherwise the message names the
     * first absent child, checked in the order heroGradientTop, networkHubBannerImage,
     * networkHubLogoImage, networkHubTitleText.
     */
    public static NetworkHubHeroContainerBinding bind(View rootView) {
        // The root view is also the container view
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        int i = R.id.heroGradientTop;
        View view = ViewBindings.findChildViewById(rootView, i);
        if (view != null) {
            i = R.id.networkHubBannerImage;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatImageView != null) {
                i = R.id.networkHubLogoImage;
                AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatImageView2 != null) {
                    i = R.id.networkHubTitleText;
                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView != null) {
                        return new NetworkHubHeroContainerBinding(constraintLayout, constraintLayout, view, appCompatImageView, appCompatImageView2, appCompatTextView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static NetworkHubHeroContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent without attaching and is added only when
        // attachToParent is true; bind then runs on the new view whether or not it was attached.
        View inflate = inflater.inflate(R.layout.network_hub_hero_container, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
