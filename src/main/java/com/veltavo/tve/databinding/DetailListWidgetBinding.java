/*
 * Maps the views of a list-item layout with a ConstraintLayout root onto typed fields, so callers
 * avoid repeated lookups. inflate creates the view tree and hands it to bind. bind looks up every
 * required child in a fixed order, wraps the imageContainer subtree in its own
 * ImageContainerBinding, and builds the binding only when all lookups succeed. The first child
 * found missing aborts the whole bind with a NullPointerException naming that view's resource, so
 * a layout change that drops or renames any of these IDs fails at bind time rather than later,
 * when a field is used.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.badge.ui.CustomBadgeViewInterop;

/**
 * Every field is final and set once by the constructor, and bind passes a non-null view for each
 * of them.
 */
public final class DetailListWidgetBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Barrier barrier;
    public final CustomBadgeViewInterop customBadge;
    public final AppCompatTextView description;
    public final AppCompatTextView episodeTitle;
    public final AppCompatTextView fallbackText;
    public final Guideline guideline;
    public final AppCompatTextView header;
    public final AppCompatTextView headline;
    /**
     * Nested binding for the included image container, not a raw view; its child views are reached
     * through this object.
     */
    public final ImageContainerBinding imageContainer;
    public final AppCompatImageView kebabIcon;
    public final ConstraintLayout layoutEpisode;
    public final Group nowPlaying;
    public final View nowPlayingBackground;
    public final AppCompatTextView nowPlayingText;
    public final AppCompatTextView overline;
    /**
     * Holds the same ConstraintLayout as root, because bind casts rootView for both arguments.
     */
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView playIcon;
    public final AppCompatTextView underline;

    public DetailListWidgetBinding(ConstraintLayout root, Barrier barrier, CustomBadgeViewInterop customBadge, AppCompatTextView description, AppCompatTextView episodeTitle, AppCompatTextView fallbackText, Guideline guideline, AppCompatTextView header, AppCompatTextView headline, ImageContainerBinding imageContainer, AppCompatImageView kebabIcon, ConstraintLayout layoutEpisode, Group nowPlaying, View nowPlayingBackground, AppCompatTextView nowPlayingText, AppCompatTextView overline, ConstraintLayout rootLayout, AppCompatImageView playIcon, AppCompatTextView underline) {
        this.root = root;
        this.barrier = barrier;
        this.customBadge = customBadge;
        this.description = description;
        this.episodeTitle = episodeTitle;
        this.fallbackText = fallbackText;
        this.guideline = guideline;
        this.header = header;
        this.headline = headline;
        this.imageContainer = imageContainer;
        this.kebabIcon = kebabIcon;
        this.layoutEpisode = layoutEpisode;
        this.nowPlaying = nowPlaying;
        this.nowPlayingBackground = nowPlayingBackground;
        this.nowPlayingText = nowPlayingText;
        this.overline = overline;
        this.rootLayout = rootLayout;
        this.playIcon = playIcon;
        this.underline = underline;
    }


    public static DetailListWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; parent only gives layout params, and
        // attachToParent with a null parent throws NullPointerException from addView.
        View root = inflater.inflate(R.layout.detail_list_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static DetailListWidgetBinding bind(View rootView) {
        // id always holds the ID currently being looked up, so when a lookup fails and control
        // breaks out of the labeled block, it names the missing view for the error message.
        int id;
        missingId:
        {
            id = R.id.barrier;
            // Each lookup searches the views inside rootView and returns null when no view has
            // that ID; a found view of the wrong type for the declared variable throws
            // ClassCastException instead.
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.customBadge;
            CustomBadgeViewInterop customBadge = ViewBindings.findChildViewById(rootView, id);
            if (customBadge == null) {
                break missingId;
            }

            id = R.id.description;
            AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.episodeTitle;
            AppCompatTextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (episodeTitle == null) {
                break missingId;
            }

            id = R.id.fallback_text;
            AppCompatTextView fallbackText = ViewBindings.findChildViewById(rootView, id);
            if (fallbackText == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.header;
            AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.headline;
            AppCompatTextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.imageContainer;
            // Taken as a plain View because its contents are bound separately just below.
            View imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            // Done right after the null check, so the nested binding is built only from a view
            // known to exist.
            ImageContainerBinding binding_imageContainer = ImageContainerBinding.bind(imageContainer);

            id = R.id.kebabIcon;
            AppCompatImageView kebabIcon = ViewBindings.findChildViewById(rootView, id);
            if (kebabIcon == null) {
                break missingId;
            }

            id = R.id.layoutEpisode;
            ConstraintLayout layoutEpisode = ViewBindings.findChildViewById(rootView, id);
            if (layoutEpisode == null) {
                break missingId;
            }

            id = R.id.nowPlaying;
            Group nowPlaying = ViewBindings.findChildViewById(rootView, id);
            if (nowPlaying == null) {
                break missingId;
            }

            id = R.id.now_playing_background;
            View nowPlayingBackground = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingBackground == null) {
                break missingId;
            }

            id = R.id.now_playing_text;
            AppCompatTextView nowPlayingText = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingText == null) {
                break missingId;
            }

            id = R.id.overline;
            AppCompatTextView overline = ViewBindings.findChildViewById(rootView, id);
            if (overline == null) {
                break missingId;
            }

            // The root is cast rather than looked up, since the root view is the layout itself and
            // not one of its children.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.play_icon;
            AppCompatImageView playIcon = ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }

            id = R.id.underline;
            AppCompatTextView underline = ViewBindings.findChildViewById(rootView, id);
            if (underline == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view; argument order must match the
            // constructor parameters exactly, since several share the same type and a swap would
            // still compile.
            return new DetailListWidgetBinding((ConstraintLayout) rootView, barrier, customBadge,
                    description, episodeTitle, fallbackText, guideline, header, headline,
                    binding_imageContainer, kebabIcon, layoutEpisode, nowPlaying,
                    nowPlayingBackground, nowPlayingText, overline, rootLayout, playIcon,
                    underline);
        }
        // getResourceName turns the numeric ID into its full resource name, e.g. a missing
        // underline view yields a message ending in id/underline.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
