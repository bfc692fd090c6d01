/*
 * Binds the widget_highlight_large layout, exposing text labels, fallback image and text, play and
 * lock icons with their focus-aware containers, a guideline, a line and a nested image card
 * binding. bind walks the children in a fixed nested sequence. Most lookups must succeed or the
 * method throws naming the missing ID, while fallback_image, guideline, header and line are
 * fetched without a check. inflate creates the tree from the layout resource and routes it through
 * bind. The root ConstraintLayout doubles as layoutEpisode.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.ExpandableTextView;
import com.veltavo.tve.ui.components.views.FocusAwareFrameLayout;

public final class WidgetHighlightLargeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView episodeTitle;
    /**
     * The cast in bind requires the layout to declare this element as ExpandableTextView or a
     * subclass.
     */
    @NonNull
    public final ExpandableTextView expandableTextView;
    @NonNull
    public final AppCompatImageView fallbackImage;
    @NonNull
    public final AppCompatTextView fallbackText;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final AppCompatTextView header;
    @NonNull
    public final AppCompatTextView headline;
    /**
     * layoutEpisode is not looked up by ID. bind fills it with the root view itself, so it is the
     * same object as rootView.
     */
    @NonNull
    public final ConstraintLayout layoutEpisode;
    /**
     * Holds the ImageCardBinding returned by ImageCardBinding.bind for the imageContainer child,
     * not the child view itself.
     */
    @NonNull
    public final ImageCardBinding imageContainer;
    @NonNull
    public final View line;
    @NonNull
    public final AppCompatTextView liveBadge;
    @NonNull
    public final AppCompatImageView lockIcon;
    @NonNull
    public final FocusAwareFrameLayout lockIconParent;
    @NonNull
    public final AppCompatTextView overline;
    @NonNull
    public final AppCompatImageView playIcon;
    @NonNull
    public final FocusAwareFrameLayout playIconParent;
    @NonNull
    public final AppCompatTextView scheduledStart;
    @NonNull
    public final AppCompatTextView sectionTitle;
    @NonNull
    public final AppCompatTextView underline;

    /**
     * Stores the given views without checks. bind is the path that verifies the required children,
     * so direct callers must supply them in this positional order.
     */
    public WidgetHighlightLargeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView episodeTitle, @NonNull ExpandableTextView expandableTextView, @NonNull AppCompatImageView fallbackImage, @NonNull AppCompatTextView fallbackText, @NonNull Guideline guideline, @NonNull AppCompatTextView header, @NonNull AppCompatTextView headline, @NonNull ConstraintLayout layoutEpisode, @NonNull ImageCardBinding imageContainer, @NonNull View line, @NonNull AppCompatTextView liveBadge, @NonNull AppCompatImageView lockIcon, @NonNull FocusAwareFrameLayout lockIconParent, @NonNull AppCompatTextView overline, @NonNull AppCompatImageView playIcon, @NonNull FocusAwareFrameLayout playIconParent, @NonNull AppCompatTextView scheduledStart, @NonNull AppCompatTextView sectionTitle, @NonNull AppCompatTextView underline) {
        this.rootView = rootView;
        this.episodeTitle = episodeTitle;
        this.expandableTextView = expandableTextView;
        this.fallbackImage = fallbackImage;
        this.fallbackText = fallbackText;
        this.guideline = guideline;
        this.header = header;
        this.headline = headline;
        this.layoutEpisode = layoutEpisode;
        this.imageContainer = imageContainer;
        this.line = line;
        this.liveBadge = liveBadge;
        this.lockIcon = lockIcon;
        this.lockIconParent = lockIconParent;
        this.overline = overline;
        this.playIcon = playIcon;
        this.playIconParent = playIconParent;
        this.scheduledStart = scheduledStart;
        this.sectionTitle = sectionTitle;
        this.underline = underline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetHighlightLargeBinding bind(@NonNull View rootView) {
        // i is set before each required lookup, so the throw at the end reports the first required
        // child that was not found. A present episodeTitle moves i on to expandableTextView, and
        // so on.
        int i = R.id.episodeTitle;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatTextView != null) {
            i = R.id.expandableTextView;
            ExpandableTextView expandableTextView = (ExpandableTextView) ViewBindings.findChildViewById(rootView, i);
            if (expandableTextView != null) {
                // The fallback_image lookup neither checks for null nor updates i. A layout
                // without it yields a null fallbackImage, and that ID never appears in the failure
                // message.
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.fallback_image);
                i = R.id.fallback_text;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView2 != null) {
                    // guideline and header are fetched the same way: unchecked, so they may be
                    // stored as null, while i keeps the value R.id.fallback_text.
                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.header);
                    i = R.id.headline;
                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView4 != null) {
                        // The root is cast here, mid-sequence, because the same ConstraintLayout
                        // is passed twice to the constructor, as rootView and as layoutEpisode. A
                        // root of another type throws ClassCastException before the remaining
                        // lookups run.
                        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                        i = R.id.imageContainer;
                        View imageContainerView = ViewBindings.findChildViewById(rootView, i);
                        if (imageContainerView != null) {
                            // Only the container's presence is checked here. Building its inner
                            // binding is left to ImageCardBinding.bind, whose result becomes
                            // imageContainer.
                            ImageCardBinding bind = ImageCardBinding.bind(imageContainerView);
                            // line is also unchecked, so a missing line gives a null field, and i
                            // stays at R.id.imageContainer until liveBadge is assigned.
                            View lineView = ViewBindings.findChildViewById(rootView, R.id.line);
                            i = R.id.liveBadge;
                            AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatTextView5 != null) {
                                i = R.id.lock_icon;
                                AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                if (appCompatImageView2 != null) {
                                    // Each icon is required together with its
                                    // FocusAwareFrameLayout parent. A missing icon or parent stops
                                    // binding at that step, with its own ID in the message.
                                    i = R.id.lock_icon_parent;
                                    FocusAwareFrameLayout focusAwareFrameLayout = (FocusAwareFrameLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (focusAwareFrameLayout != null) {
                                        i = R.id.overline;
                                        AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                        if (appCompatTextView6 != null) {
                                            i = R.id.play_icon;
                                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                            if (appCompatImageView3 != null) {
                                                i = R.id.play_icon_parent;
                                                FocusAwareFrameLayout focusAwareFrameLayout2 = (FocusAwareFrameLayout) ViewBindings.findChildViewById(rootView, i);
                                                if (focusAwareFrameLayout2 != null) {
                                                    i = R.id.scheduledStart;
                                                    AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (appCompatTextView7 != null) {
                                                        i = R.id.sectionTitle;
                                                        AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (appCompatTextView8 != null) {
                                                            i = R.id.underline;
                                                            AppCompatTextView appCompatTextView9 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (appCompatTextView9 != null) {
                                                                // The argument order must match the constructor.
                                                                // constraintLayout fills the first and ninth
                                                                // positions, rootView and layoutEpisode, and bind
                                                                // fills the tenth.
                                                                return new WidgetHighlightLargeBinding(constraintLayout, appCompatTextView, expandableTextView, appCompatImageView, appCompatTextView2, guideline, appCompatTextView3, appCompatTextView4, constraintLayout, bind, lineView, appCompatTextView5, appCompatImageView2, focusAwareFrameLayout, appCompatTextView6, appCompatImageView3, focusAwareFrameLayout2, appCompatTextView7, appCompatTextView8, appCompatTextView9);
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
        // Example: a layout that has everything before scheduledStart but lacks scheduledStart
        // leaves i at R.id.scheduledStart, so the message ends with that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static WidgetHighlightLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params only. addView attaches on request and needs a non-null
        // parent then.
        View inflate = inflater.inflate(R.layout.widget_highlight_large, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
