/*
 * Binds the widget_highlight_mini layout: a ConstraintLayout root with title and description
 * texts, a kebab icon, a play icon, an inner episode layout, two barriers, a guideline, a line and
 * a nested image container binding. bind looks up barrierForKebab first without requiring it. It
 * then resolves every other child in a fixed nested order and throws with the ID of the first one
 * missing. inflate builds the tree from the layout resource and passes it to bind. The root view
 * fills both rootView and parent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class WidgetHighlightMiniBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @Nullable
    public final Barrier barrierForKebab;
    @NonNull
    public final Barrier barrierTitle;
    @NonNull
    public final AppCompatTextView description;
    @NonNull
    public final AppCompatTextView episodeTitle;
    @NonNull
    public final AppCompatTextView fallbackText;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final AppCompatTextView header;
    @NonNull
    public final AppCompatTextView headline;
    @NonNull
    public final ImageContainerBinding imageContainer;
    @NonNull
    public final AppCompatImageView kebabIcon;
    /**
     * layoutEpisode is looked up as a child by R.id.layout_episode rather than reusing the root.
     */
    @NonNull
    public final ConstraintLayout layoutEpisode;
    @NonNull
    public final View line;
    @NonNull
    public final AppCompatTextView overline;
    /**
     * parent is not looked up. bind passes the root itself, so parent and rootView refer to the
     * same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout parent;
    @NonNull
    public final AppCompatImageView playIcon;
    @NonNull
    public final AppCompatTextView scheduledStart;
    /**
     * underline is held as an AppCompatTextView, so the layout's underline element must be of that
     * type for the cast to succeed.
     */
    @NonNull
    public final AppCompatTextView underline;

    /**
     * Stores the arguments as given. Only barrierForKebab may be null. Every other view is
     * expected to have been verified by bind, or by a direct caller.
     */
    public WidgetHighlightMiniBinding(@NonNull ConstraintLayout rootView, @Nullable Barrier barrierForKebab, @NonNull Barrier barrierTitle, @NonNull AppCompatTextView description, @NonNull AppCompatTextView episodeTitle, @NonNull AppCompatTextView fallbackText, @NonNull Guideline guideline, @NonNull AppCompatTextView header, @NonNull AppCompatTextView headline, @NonNull ImageContainerBinding imageContainer, @NonNull AppCompatImageView kebabIcon, @NonNull ConstraintLayout layoutEpisode, @NonNull View line, @NonNull AppCompatTextView overline, @NonNull ConstraintLayout parent, @NonNull AppCompatImageView playIcon, @NonNull AppCompatTextView scheduledStart, @NonNull AppCompatTextView underline) {
        this.rootView = rootView;
        this.barrierForKebab = barrierForKebab;
        this.barrierTitle = barrierTitle;
        this.description = description;
        this.episodeTitle = episodeTitle;
        this.fallbackText = fallbackText;
        this.guideline = guideline;
        this.header = header;
        this.headline = headline;
        this.imageContainer = imageContainer;
        this.kebabIcon = kebabIcon;
        this.layoutEpisode = layoutEpisode;
        this.line = line;
        this.overline = overline;
        this.parent = parent;
        this.playIcon = playIcon;
        this.scheduledStart = scheduledStart;
        this.underline = underline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetHighlightMiniBinding bind(@NonNull View rootView) {
        // barrierForKebab is optional and may be absent from this layout variant
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, R.id.barrierForKebab);
        // i records the ID before each required lookup, so the exception names the first missing
        // child. The optional barrier lookup above leaves i untouched, so it can never be
        // reported.
        int i = R.id.barrier_title;
        Barrier barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, i);
        // barrier_title is the first required view. Without it, bind fails before any text view is
        // checked.
        if (barrier2 != null) {
            i = R.id.description;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                i = R.id.episodeTitle;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView2 != null) {
                    i = R.id.fallback_text;
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView3 != null) {
                        // Here guideline is required, so a layout without it fails with the
                        // guideline ID in the message.
                        i = R.id.guideline;
                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, i);
                        if (guideline != null) {
                            i = R.id.header;
                            AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                            if (appCompatTextView4 != null) {
                                i = R.id.headline;
                                AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                if (appCompatTextView5 != null) {
                                    i = R.id.imageContainer;
                                    View imageContainerView = ViewBindings.findChildViewById(rootView, i);
                                    if (imageContainerView != null) {
                                        // Only the container's presence is checked here.
                                        // ImageContainerBinding.bind builds the nested binding
                                        // that is stored as imageContainer.
                                        ImageContainerBinding bind = ImageContainerBinding.bind(imageContainerView);
                                        i = R.id.kebabIcon;
                                        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                        if (appCompatImageView != null) {
                                            i = R.id.layout_episode;
                                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                            if (constraintLayout != null) {
                                                i = R.id.line;
                                                // line is required in this binding, so a layout
                                                // without it throws instead of storing null.
                                                View lineView = ViewBindings.findChildViewById(rootView, i);
                                                if (lineView != null) {
                                                    i = R.id.overline;
                                                    AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (appCompatTextView6 != null) {
                                                        // The root is cast only after overline is found. A
                                                        // root that is not a ConstraintLayout throws
                                                        // ClassCastException before play_icon and the later
                                                        // lookups run.
                                                        ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;
                                                        i = R.id.play_icon;
                                                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                                        if (appCompatImageView2 != null) {
                                                            i = R.id.scheduledStart;
                                                            AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (appCompatTextView7 != null) {
                                                                i = R.id.underline;
                                                                AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                if (appCompatTextView8 != null) {
                                                                    // constraintLayout2, the root, fills the first and
                                                                    // fifteenth positions, rootView and parent.
                                                                    // constraintLayout from layout_episode fills the
                                                                    // twelfth, layoutEpisode. The possibly null barrier
                                                                    // fills the second, barrierForKebab.
                                                                    return new WidgetHighlightMiniBinding(constraintLayout2, barrier, barrier2, appCompatTextView, appCompatTextView2, appCompatTextView3, guideline, appCompatTextView4, appCompatTextView5, bind, appCompatImageView, constraintLayout, lineView, appCompatTextView6, constraintLayout2, appCompatImageView2, appCompatTextView7, appCompatTextView8);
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
        }
        // Example: if barrier_title is present but description is missing, i holds
        // R.id.description, and the message is the fixed prefix followed by that resource's full
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static WidgetHighlightMiniBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching happens through addView on request,
        // which needs a non-null parent.
        View inflate = inflater.inflate(R.layout.widget_highlight_mini, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}
