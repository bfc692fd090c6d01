/*
 * Binds the component_tabbed_page_tabs_layout_container layout, a RelativeLayout holding one
 * Material TabLayout. With a single required child, bind checks it directly instead of tracking an
 * ID through a chain, and inflate inflates the layout and then binds it.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.google.android.material.tabs.TabLayout;

public final class TabbedPageTabsContainerBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final TabLayout tabLayout;

    public TabbedPageTabsContainerBinding(RelativeLayout view, TabLayout tabLayout) {
        super();
        this.rootView = view;
        this.tabLayout = tabLayout;
    }

    public static TabbedPageTabsContainerBinding bind(View view) {
        // The field is named tabLayout, but the view's ID is tabbedPageTabsContainerTabLayout, and
        // a missing view is reported under that ID.
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tabbedPageTabsContainerTabLayout);
        if (tabLayout == null) {
            String str = view.getResources().getResourceName(R.id.tabbedPageTabsContainerTabLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(str));
        }
        // The RelativeLayout cast runs only after the tab layout has been found.
        return new TabbedPageTabsContainerBinding((RelativeLayout) view, tabLayout);
    }

    public static TabbedPageTabsContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true.
        View inflate = inflater.inflate(R.layout.component_tabbed_page_tabs_layout_container, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return TabbedPageTabsContainerBinding.bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
