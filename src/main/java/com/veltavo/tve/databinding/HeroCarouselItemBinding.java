/*
 * Binds one hero carousel item layout to typed fields: a background image, an optional title
 * image, title texts, a live badge, a custom badge, a call-to-action button with its focus-aware
 * wrapper, and two plain views. bind checks eleven required children in a fixed order and throws
 * naming the first one missing. The one exception is linearLayout, which it looks up but never
 * checks. inflate builds the layout and then runs the same bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop;
import com.veltavo.tve.ui.components.views.FocusAwareFrameLayout;

public final class HeroCarouselItemBinding implements ViewBinding {
    public final AppCompatButton ctaButton;
    public final FocusAwareFrameLayout ctaButtonLayout;
    public final CustomBadgeViewInterop customBadge;
    public final View focusableDummy;
    public final View heroGradientTop;
    public final AppCompatImageView homeHeroTitleImage;
    public final AppCompatImageView image;
    /**
     * The only field that can be null after bind; every other view field has been checked
     * non-null.
     */
    public final LinearLayout linearLayout;
    public final AppCompatTextView liveBadge;
    public final AppCompatTextView secondaryTitle;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView title;
    public final ConstraintLayout rootView;

    /**
     * Arguments are assigned by position, and several share a type (four AppCompatTextView, two
     * AppCompatImageView, two View), so a swapped pair would still compile but bind the wrong
     * views.
     */
    public HeroCarouselItemBinding(ConstraintLayout constraintLayout, AppCompatButton appCompatButton, FocusAwareFrameLayout focusAwareFrameLayout, CustomBadgeViewInterop customBadgeLabelView, View view, View view2, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, LinearLayout linearLayout, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4) {
        this.rootView = constraintLayout;
        this.ctaButton = appCompatButton;
        this.ctaButtonLayout = focusAwareFrameLayout;
        this.customBadge = customBadgeLabelView;
        this.focusableDummy = view;
        this.heroGradientTop = view2;
        this.homeHeroTitleImage = appCompatImageView;
        this.image = appCompatImageView2;
        this.linearLayout = linearLayout;
        this.liveBadge = appCompatTextView;
        this.secondaryTitle = appCompatTextView2;
        this.subtitle = appCompatTextView3;
        this.title = appCompatTextView4;
    }

    @NonNull
    public static HeroCarouselItemBinding bind(@NonNull View view) {
        // i is set to each id just before its lookup, so the exception below reports the view that
        // was actually absent.
        int i = R.id.cta_button;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.cta_button);
        if (appCompatButton != null) {
            i = R.id.cta_button_layout;
            FocusAwareFrameLayout focusAwareFrameLayout = (FocusAwareFrameLayout) ViewBindings.findChildViewById(view, R.id.cta_button_layout);
            if (focusAwareFrameLayout != null) {
                i = R.id.customBadge;
                CustomBadgeViewInterop customBadgeLabelView = (CustomBadgeViewInterop) ViewBindings.findChildViewById(view, R.id.customBadge);
                if (customBadgeLabelView != null) {
                    i = R.id.focusable_dummy;
                    // focusable_dummy is kept as a plain View with no cast, so any view type with
                    // this id is accepted.
                    View focusableDummy = ViewBindings.findChildViewById(view, R.id.focusable_dummy);
                    if (focusableDummy != null) {
                        i = R.id.heroGradientTop;
                        // heroGradientTop is also a plain View and needs no cast.
                        View heroGradientTop = ViewBindings.findChildViewById(view, R.id.heroGradientTop);
                        if (heroGradientTop != null) {
                            i = R.id.homeHeroTitleImage;
                            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.homeHeroTitleImage);
                            if (appCompatImageView != null) {
                                i = R.id.image;
                                AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.image);
                                if (appCompatImageView2 != null) {
                                    // linearLayout is optional, so it may stay null
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linearLayout);
                                    // i is updated only after the unchecked linearLayout lookup,
                                    // so a missing linearLayout never reaches the throw; a missing
                                    // liveBadge leaves i at R.id.liveBadge.
                                    i = R.id.liveBadge;
                                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.liveBadge);
                                    if (appCompatTextView != null) {
                                        i = R.id.secondaryTitle;
                                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.secondaryTitle);
                                        if (appCompatTextView2 != null) {
                                            i = R.id.subtitle;
                                            AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.subtitle);
                                            if (appCompatTextView3 != null) {
                                                // The title id constant comes from another package's
                                                // R class, not com.veltavo.ahcgo.R; the lookup
                                                // matches whatever child carries that id value.
                                                i = com.comscore.R.id.title;
                                                AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, com.comscore.R.id.title);
                                                if (appCompatTextView4 != null) {
                                                    // Reached only when all eleven required views were
                                                    // found; linearLayout is passed whether or not it
                                                    // was found.
                                                    return new HeroCarouselItemBinding((ConstraintLayout) view, appCompatButton, focusAwareFrameLayout, customBadgeLabelView, focusableDummy, heroGradientTop, appCompatImageView, appCompatImageView2, linearLayout, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if cta_button is present but cta_button_layout is not, i equals
        // R.id.cta_button_layout here and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static HeroCarouselItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout params here; when z is true the view is added manually,
        // and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.component_hero_carousel_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
