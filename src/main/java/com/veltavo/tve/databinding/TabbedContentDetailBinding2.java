/*
 * Binds the widget_tabbed_content_detail layout: a ConstraintLayout holding a clickable container,
 * title, description, info and label texts, kebab and lock icons, a badge, a now-playing group
 * with its background and text, and a nested image container. bind checks each child in a fixed
 * order and throws naming the first id missing. The nested image container is wrapped in its own
 * ImageContainerBinding instead of being stored as a view. The root is stored twice, as rootView
 * and contentContainer.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop;

public final class TabbedContentDetailBinding2 implements ViewBinding {
    public final FrameLayout clickableContainer;
    /**
     * Holds the same ConstraintLayout as rootView.
     */
    public final ConstraintLayout contentContainer;
    public final CustomBadgeViewInterop customBadge;
    public final AppCompatTextView description;
    /**
     * A nested binding built from the imageContainer child, not the raw view, so its inner views
     * are reached through this object.
     */
    public final ImageContainerBinding imageContainer;
    public final AppCompatTextView info;
    public final AppCompatImageView kebabIcon;
    public final AppCompatTextView label;
    public final AppCompatImageView lockIcon;
    /**
     * A ConstraintLayout Group sets the visibility of the views it references together; here it is
     * required like the other children.
     */
    public final Group nowPlaying;
    public final View nowPlayingBackground;
    public final AppCompatTextView nowPlayingText;
    public final ConstraintLayout rootView;
    public final AppCompatTextView title;

    /**
     * The second ConstraintLayout is the fifth argument and becomes contentContainer; several
     * arguments share a type, so a swapped pair would compile but bind the wrong views.
     */
    public TabbedContentDetailBinding2(ConstraintLayout constraintLayout, FrameLayout frameLayout, CustomBadgeViewInterop customBadgeLabelView, AppCompatTextView appCompatTextView, ConstraintLayout constraintLayout2, ImageContainerBinding imageContainerBinding, AppCompatTextView appCompatTextView2, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView3, AppCompatImageView appCompatImageView2, Group group, View view, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5) {
        this.rootView = constraintLayout;
        this.clickableContainer = frameLayout;
        this.customBadge = customBadgeLabelView;
        this.description = appCompatTextView;
        this.contentContainer = constraintLayout2;
        this.imageContainer = imageContainerBinding;
        this.info = appCompatTextView2;
        this.kebabIcon = appCompatImageView;
        this.label = appCompatTextView3;
        this.lockIcon = appCompatImageView2;
        this.nowPlaying = group;
        this.nowPlayingBackground = view;
        this.nowPlayingText = appCompatTextView4;
        this.title = appCompatTextView5;
    }

    @NonNull
    public static TabbedContentDetailBinding2 bind(@NonNull View view) {
        // i is set to each id just before its lookup, so the exception below names the view that
        // was actually missing.
        int i = R.id.clickableContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.clickableContainer);
        if (frameLayout != null) {
            i = R.id.customBadge;
            CustomBadgeViewInterop customBadgeLabelView = (CustomBadgeViewInterop) ViewBindings.findChildViewById(view, R.id.customBadge);
            if (customBadgeLabelView != null) {
                i = R.id.description;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.description);
                if (appCompatTextView != null) {
                    // The root is cast only after the first three lookups succeed; a wrong root
                    // type at that point fails with ClassCastException rather than a missing-view
                    // message.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    i = R.id.imageContainer;
                    View imageContainerView = ViewBindings.findChildViewById(view, R.id.imageContainer);
                    if (imageContainerView != null) {
                        // The found child is passed to ImageContainerBinding.bind; if that call
                        // throws, its exception propagates instead of the message below.
                        ImageContainerBinding bind = ImageContainerBinding.bind(imageContainerView);
                        // The info id constant comes from another package's R class, not
                        // com.veltavo.ahcgo.R; the lookup matches whatever child carries that id
                        // value.
                        i = com.comscore.R.id.info;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, com.comscore.R.id.info);
                        if (appCompatTextView2 != null) {
                            i = R.id.kebabIcon;
                            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.kebabIcon);
                            if (appCompatImageView != null) {
                                i = R.id.label;
                                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.label);
                                if (appCompatTextView3 != null) {
                                    i = R.id.lock_icon;
                                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.lock_icon);
                                    if (appCompatImageView2 != null) {
                                        i = R.id.nowPlaying;
                                        Group group = (Group) ViewBindings.findChildViewById(view, R.id.nowPlaying);
                                        if (group != null) {
                                            i = R.id.now_playing_background;
                                            // The background is kept as a plain View with no cast,
                                            // so any view type with this id is accepted.
                                            View nowPlayingBackgroundView = ViewBindings.findChildViewById(view, R.id.now_playing_background);
                                            if (nowPlayingBackgroundView != null) {
                                                i = R.id.now_playing_text;
                                                AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.now_playing_text);
                                                if (appCompatTextView4 != null) {
                                                    // title also uses the other package's R class for
                                                    // its id.
                                                    i = com.comscore.R.id.title;
                                                    AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(view, com.comscore.R.id.title);
                                                    if (appCompatTextView5 != null) {
                                                        // The same root is passed as both rootView and
                                                        // contentContainer.
                                                        return new TabbedContentDetailBinding2(constraintLayout, frameLayout, customBadgeLabelView, appCompatTextView, constraintLayout, bind, appCompatTextView2, appCompatImageView, appCompatTextView3, appCompatImageView2, group, nowPlayingBackgroundView, appCompatTextView4, appCompatTextView5);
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
        }
        // For example, if every view through lock_icon is found but nowPlaying is missing, i
        // equals R.id.nowPlaying and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static TabbedContentDetailBinding2 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so viewGroup only supplies layout params; the view is added below
        // only when z is true, and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.widget_tabbed_content_detail, viewGroup, false);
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
