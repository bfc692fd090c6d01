/*
 * Gives typed access to the video metadata panel, a ConstraintLayout holding title, subtitle,
 * overline, season-episode, air-date and parental-rating texts, an expandable description and a
 * my-list button. It also holds a focusable placeholder view, start and end guidelines and a
 * barrier. inflate creates the layout and hands it to bind, which checks twelve ids in a fixed
 * order and constructs the binding only when all are found. The first missing id stops the checks
 * and is named in a NullPointerException; the root cast happens only after every lookup.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.ExpandableTextView;
import com.veltavo.tve.ui.components.views.MyListButton;

public final class VideoContainerMetadataBinding implements ViewBinding {

    /**
     * A ConstraintLayout helper that takes its position from the outermost edge of the views it
     * references; bind still requires it to be present.
     */
    public final Barrier barrier;

    public final ExpandableTextView expandableTextView;

    /**
     * A plain View with no cast, so any view type under focusable_dummy is accepted.
     */
    public final View focusableDummy;

    /**
     * Guidelines are invisible ConstraintLayout anchors; both must be present for bind to succeed.
     */
    public final Guideline guidelineEnd;

    public final Guideline guidelineStart;

    public final MyListButton myListButton;

    public final ConstraintLayout rootView;

    public final AppCompatTextView videoAirDate;

    public final AppCompatTextView videoOverline;

    public final AppCompatTextView videoParentalRating;

    public final AppCompatTextView videoSeasonEpisode;

    public final AppCompatTextView videoSubtitle;

    public final AppCompatTextView videoTitle;

    /**
     * Apart from rootView coming first, parameters follow the field order; bind supplies every
     * argument non-null.
     */
    public VideoContainerMetadataBinding(ConstraintLayout rootView, Barrier barrier, ExpandableTextView expandableTextView, View focusableDummy, Guideline guidelineEnd, Guideline guidelineStart, MyListButton myListButton, AppCompatTextView videoAirDate, AppCompatTextView videoOverline, AppCompatTextView videoParentalRating, AppCompatTextView videoSeasonEpisode, AppCompatTextView videoSubtitle, AppCompatTextView videoTitle) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.expandableTextView = expandableTextView;
        this.focusableDummy = focusableDummy;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.myListButton = myListButton;
        this.videoAirDate = videoAirDate;
        this.videoOverline = videoOverline;
        this.videoParentalRating = videoParentalRating;
        this.videoSeasonEpisode = videoSeasonEpisode;
        this.videoSubtitle = videoSubtitle;
        this.videoTitle = videoTitle;
    }

    /**
     * Checks run barrier, expandableTextView, focusable_dummy, guideline_end, guideline_start,
     * myListButton, videoAirDate, videoOverline, videoParentalRating, videoSeasonEpisode,
     * videoSubtitle, videoTitle. For example, with guideline_start and videoTitle both absent, the
     * fifth check fails, id holds R.id.guideline_start, and the message names that id. videoTitle
     * is never checked, so the second missing view is reported only once the first is restored.
     */
    public static VideoContainerMetadataBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
        if (barrier != null) {
            id = R.id.expandableTextView;
            ExpandableTextView expandableTextView = (ExpandableTextView) ViewBindings.findChildViewById(view, id);
            if (expandableTextView != null) {
                id = R.id.focusable_dummy;
                View focusableDummy = ViewBindings.findChildViewById(view, id);
                if (focusableDummy != null) {
                    id = R.id.guideline_end;
                    Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(view, id);
                    if (guidelineEnd != null) {
                        id = R.id.guideline_start;
                        Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(view, id);
                        if (guidelineStart != null) {
                            id = R.id.myListButton;
                            MyListButton myListButton = (MyListButton) ViewBindings.findChildViewById(view, id);
                            if (myListButton != null) {
                                id = R.id.videoAirDate;
                                AppCompatTextView videoAirDate = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (videoAirDate != null) {
                                    id = R.id.videoOverline;
                                    AppCompatTextView videoOverline = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                    if (videoOverline != null) {
                                        id = R.id.videoParentalRating;
                                        AppCompatTextView videoParentalRating = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (videoParentalRating != null) {
                                            id = R.id.videoSeasonEpisode;
                                            AppCompatTextView videoSeasonEpisode = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                            if (videoSeasonEpisode != null) {
                                                id = R.id.videoSubtitle;
                                                AppCompatTextView videoSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                if (videoSubtitle != null) {
                                                    id = R.id.videoTitle;
                                                    AppCompatTextView videoTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                    if (videoTitle != null) {
                                                        // Reached only after all twelve lookups succeed; the
                                                        // root cast here fails with a ClassCastException if
                                                        // the root is not a ConstraintLayout.
                                                        return new VideoContainerMetadataBinding((ConstraintLayout) view, barrier, expandableTextView, focusableDummy, guidelineEnd, guidelineStart, myListButton, videoAirDate, videoOverline, videoParentalRating, videoSeasonEpisode, videoSubtitle, videoTitle);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static VideoContainerMetadataBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent lets the inflater build layout parameters for the root even though it
        // is not attached here; attachToParent true requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.video_container_metadata, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout the lookups searched, which is also the view added to the
        // parent when inflate attached it.
        return this.rootView;
    }
}
