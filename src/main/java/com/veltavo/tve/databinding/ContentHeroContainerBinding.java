/*
 * Binds the content_hero_container layout, a ConstraintLayout hero section with title text and
 * title image, description, metadata line, secondary and last-season text, hero image, network
 * icon, badge, progress bar, and watch and list buttons. bind walks the children in a fixed order,
 * requiring each one before moving on, and accepts one of them, the title barrier, as absent. The
 * same root is passed as both rootView and heroContainer. The single inflate overload inflates
 * against the given parent for layout params and then delegates to bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop;
import com.veltavo.tve.ui.ExpandableTextView;
import com.veltavo.tve.ui.components.views.MyListButton;
import com.veltavo.tve.ui.components.views.WatchNowButton;

public final class ContentHeroContainerBinding implements ViewBinding {
    public final ProgressBar activeVideoProgressBar;
    /**
     * May be null, because bind passes whatever the optional barrier lookup returned; check it
     * before use.
     */
    public final Barrier barrierTitle;
    public final CustomBadgeViewInterop customBadge;
    public final Guideline guideline;
    /**
     * The same ConstraintLayout as rootView in any binding built by bind.
     */
    public final ConstraintLayout heroContainer;
    public final View heroGradientTop;
    public final MyListButton myListButton;
    public final AppCompatImageView networkIcon;
    public final ConstraintLayout rootView;
    public final AppCompatTextView secondaryTitle;
    public final ExpandableTextView showDetailsDescription;
    public final AppCompatTextView showDetailsDurationParentalRatingAirDate;
    public final AppCompatImageView showDetailsImageHero;
    public final AppCompatTextView showDetailsTitle;
    public final AppCompatImageView showDetailsTitleImage;
    public final AppCompatTextView showLastSeasonEpisode;
    public final WatchNowButton watchNowButton;

    /**
     * Takes the root first and then the other sixteen views in field declaration order; bind
     * supplies the root for both the first and the sixth argument.
     */
    public ContentHeroContainerBinding(ConstraintLayout constraintLayout, ProgressBar progressBar, Barrier barrier, CustomBadgeViewInterop customBadgeLabelView, Guideline guideline, ConstraintLayout hero, View heroGradientTop2, MyListButton myListButton2, AppCompatImageView networkIcon2, AppCompatTextView secondaryTitle2, ExpandableTextView showDetailsDescription2, AppCompatTextView showDetailsDurationParentalRatingAirDate2, AppCompatImageView showDetailsImageHero2, AppCompatTextView showDetailsTitle2, AppCompatImageView showDetailsTitleImage2, AppCompatTextView showLastSeasonEpisode2, WatchNowButton watchNowButton2) {
        super();
        this.rootView = constraintLayout;
        this.activeVideoProgressBar = progressBar;
        this.barrierTitle = barrier;
        this.customBadge = customBadgeLabelView;
        this.guideline = guideline;
        this.heroContainer = hero;
        this.heroGradientTop = heroGradientTop2;
        this.myListButton = myListButton2;
        this.networkIcon = networkIcon2;
        this.secondaryTitle = secondaryTitle2;
        this.showDetailsDescription = showDetailsDescription2;
        this.showDetailsDurationParentalRatingAirDate = showDetailsDurationParentalRatingAirDate2;
        this.showDetailsImageHero = showDetailsImageHero2;
        this.showDetailsTitle = showDetailsTitle2;
        this.showDetailsTitleImage = showDetailsTitleImage2;
        this.showLastSeasonEpisode = showLastSeasonEpisode2;
        this.watchNowButton = watchNowButton2;
    }

    public static ContentHeroContainerBinding bind(View view) {
        // Fourteen child views are required and checked in sequence, and i is reassigned just
        // before each required lookup so the thrown message names the first one missing. For
        // example, with the progress bar, badge and guideline present but heroGradientTop absent,
        // i equals R.id.heroGradientTop when the chain falls through.
        int i = R.id.activeVideoProgressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.activeVideoProgressBar);
        if (progressBar != null) {
            // The title barrier is optional
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, R.id.barrier_title);
            // No i update or null check precedes the barrier lookup, so its absence never ends the
            // chain and never appears in the error message.
            i = R.id.customBadge;
            CustomBadgeViewInterop customBadgeLabelView2 = (CustomBadgeViewInterop) ViewBindings.findChildViewById(view, R.id.customBadge);
            if (customBadgeLabelView2 != null) {
                i = R.id.guideline;
                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline);
                if (guideline != null) {
                    // The root layout is also the hero container
                    ConstraintLayout hero2 = (ConstraintLayout) view;
                    i = R.id.heroGradientTop;
                    // heroGradientTop is kept as a plain View with no cast, so a view of any type
                    // with that ID satisfies the check.
                    View heroGradientTop2 = ViewBindings.findChildViewById(view, R.id.heroGradientTop);
                    if (heroGradientTop2 != null) {
                        i = R.id.myListButton;
                        MyListButton myListButton = (MyListButton) ViewBindings.findChildViewById(view, R.id.myListButton);
                        if (myListButton != null) {
                            // networkIcon, showDetailsImageHero and showDetailsTitleImage are all
                            // required here, so a layout lacking any of these image views cannot
                            // be bound.
                            i = R.id.networkIcon;
                            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                    R.id.networkIcon);
                            if (appCompatImageView2 != null) {
                                i = R.id.secondaryTitle;
                                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                        R.id.secondaryTitle);
                                if (appCompatTextView3 != null) {
                                    i = R.id.showDetailsDescription;
                                    // showDetailsDescription must be an ExpandableTextView;
                                    // another view type under this ID fails the cast with
                                    // ClassCastException rather than reaching the null branch.
                                    ExpandableTextView expandableTextView = (ExpandableTextView) ViewBindings.findChildViewById(view,
                                            R.id.showDetailsDescription);
                                    if (expandableTextView != null) {
                                        i = R.id.showDetailsDurationParentalRatingAirDate;
                                        AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                R.id.showDetailsDurationParentalRatingAirDate);
                                        if (appCompatTextView4 != null) {
                                            i = R.id.showDetailsImageHero;
                                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                    R.id.showDetailsImageHero);
                                            if (appCompatImageView3 != null) {
                                                i = R.id.showDetailsTitle;
                                                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                        R.id.showDetailsTitle);
                                                if (appCompatTextView != null) {
                                                    // Both showDetailsTitle and showDetailsTitleImage
                                                    // are required, so the layout has to contain the
                                                    // text title and the image title together.
                                                    i = R.id.showDetailsTitleImage;
                                                    AppCompatImageView showDetailsTitleImage = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                            R.id.showDetailsTitleImage);
                                                    if (showDetailsTitleImage != null) {
                                                        i = R.id.showLastSeasonEpisode;
                                                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                                R.id.showLastSeasonEpisode);
                                                        if (appCompatTextView2 != null) {
                                                            i = R.id.watchNowButton;
                                                            // The local named hero here is the WatchNowButton,
                                                            // while hero2 is the root ConstraintLayout; the
                                                            // constructor call below uses hero2 twice and hero
                                                            // last.
                                                            WatchNowButton hero = (WatchNowButton) ViewBindings.findChildViewById(view,
                                                                    R.id.watchNowButton);
                                                            if (hero != null) {
                                                                // Reached only when all fourteen required lookups
                                                                // returned non-null; barrier may still be null at
                                                                // this point.
                                                                return new ContentHeroContainerBinding(hero2, progressBar, barrier,
                                                                        customBadgeLabelView2, guideline, hero2, heroGradientTop2,
                                                                        myListButton, appCompatImageView2, appCompatTextView3,
                                                                        expandableTextView, appCompatTextView4, appCompatImageView3,
                                                                        appCompatTextView, showDetailsTitleImage, appCompatTextView2, hero);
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
            }
        }
        // Reached from any of the fourteen null branches; getResourceName turns the stored ID into
        // its package:type/entry name for the message.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ContentHeroContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attachToParent is true and then adds the root
        // itself, so bind always receives the layout's own root rather than parent. parent must be
        // non-null when attachToParent is true.
        View inflate = inflater.inflate(R.layout.content_hero_container, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return ContentHeroContainerBinding.bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
