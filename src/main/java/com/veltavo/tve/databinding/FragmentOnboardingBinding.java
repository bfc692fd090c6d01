/*
 * Gives typed access to the onboarding screen, a ConstraintLayout holding header, body and footer
 * sections, a channel icon grid, a network icon and title, a constraint Group and a progress bar.
 * inflate creates the layout and passes it to bind. bind looks up all nine children by id in a
 * fixed order and builds the binding only if every one is present. The first absent id ends the
 * search and is named in the thrown NullPointerException; the root is cast to ConstraintLayout
 * only on success.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class FragmentOnboardingBinding implements ViewBinding {

    public final ConstraintLayout body;

    public final AppCompatTextView bodyFooter;

    public final ConstraintLayout footer;

    public final ConstraintLayout header;

    public final GridLayout onboardingChannelIcons;

    public final AppCompatImageView onboardingNetworkIcon;

    public final AppCompatTextView onboardingNetworkTitle;

    /**
     * A ConstraintLayout Group helper, which lets the views it references be shown or hidden
     * together.
     */
    public final Group onboardingViewGroup;

    public final ProgressBar progressBar;

    public final ConstraintLayout rootView;

    /**
     * Parameters follow the field order except that rootView comes first; when bind builds the
     * object, every argument is non-null.
     */
    public FragmentOnboardingBinding(ConstraintLayout rootView, ConstraintLayout body, AppCompatTextView bodyFooter, ConstraintLayout footer, ConstraintLayout header, GridLayout onboardingChannelIcons, AppCompatImageView onboardingNetworkIcon, AppCompatTextView onboardingNetworkTitle, Group onboardingViewGroup, ProgressBar progressBar) {
        this.rootView = rootView;
        this.body = body;
        this.bodyFooter = bodyFooter;
        this.footer = footer;
        this.header = header;
        this.onboardingChannelIcons = onboardingChannelIcons;
        this.onboardingNetworkIcon = onboardingNetworkIcon;
        this.onboardingNetworkTitle = onboardingNetworkTitle;
        this.onboardingViewGroup = onboardingViewGroup;
        this.progressBar = progressBar;
    }

    /**
     * Lookups go body, body_footer, footer, header, onboarding_channel_icons,
     * onboarding_network_icon, onboarding_network_title, onboarding_view_group, progressBar. For
     * example, if only header is missing, the first three checks pass, id is set to R.id.header,
     * that lookup returns null, and the exception names header without checking the remaining
     * five.
     */
    public static FragmentOnboardingBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.body;
        ConstraintLayout body = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (body != null) {
            id = R.id.body_footer;
            AppCompatTextView bodyFooter = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (bodyFooter != null) {
                id = R.id.footer;
                ConstraintLayout footer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (footer != null) {
                    id = R.id.header;
                    ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (header != null) {
                        id = R.id.onboarding_channel_icons;
                        GridLayout gridLayout = (GridLayout) ViewBindings.findChildViewById(view, id);
                        if (gridLayout != null) {
                            id = R.id.onboarding_network_icon;
                            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (appCompatImageView != null) {
                                id = R.id.onboarding_network_title;
                                AppCompatTextView networkTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (networkTitle != null) {
                                    id = R.id.onboarding_view_group;
                                    Group group = (Group) ViewBindings.findChildViewById(view, id);
                                    if (group != null) {
                                        id = R.id.progressBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                        if (progressBar != null) {
                                            // The root is cast here, so a root that is not a
                                            // ConstraintLayout passes every lookup and only then
                                            // fails with a ClassCastException.
                                            return new FragmentOnboardingBinding((ConstraintLayout) view, body, bodyFooter, footer, header, gridLayout, appCompatImageView, networkTitle, group, progressBar);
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

    public static FragmentOnboardingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached and then optionally added with addView, so viewGroup must be non-null
        // when attachToParent is true; bind runs on the new root either way.
        View inflate = layoutInflater.inflate(R.layout.fragment_onboarding, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
