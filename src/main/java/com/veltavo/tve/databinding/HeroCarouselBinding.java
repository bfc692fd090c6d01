/*
 * Binds the component_hero_carousel layout, whose root is a ConstraintLayout, to typed fields for
 * a ViewPager2 and its indicator view. inflate builds the layout and passes it to bind, which
 * looks up both children by id and throws naming the first one absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.veltavo.ahcgo.R;

public final class HeroCarouselBinding implements ViewBinding {
    public final View heroPagerIndicator;
    public final ViewPager2 heroViewPager;
    public final ConstraintLayout rootView;

    public HeroCarouselBinding(ConstraintLayout constraintLayout, View view, ViewPager2 viewPager2) {
        this.rootView = constraintLayout;
        this.heroPagerIndicator = view;
        this.heroViewPager = viewPager2;
    }

    @NonNull
    public static HeroCarouselBinding bind(@NonNull View view) {
        // The indicator is looked up first and then the pager; i is updated before each lookup, so
        // the message names whichever view was missing.
        int i = R.id.heroPagerIndicator;
        // The indicator is kept as a plain View with no cast, so any view type carrying this id is
        // accepted.
        View heroPagerIndicator = ViewBindings.findChildViewById(view, R.id.heroPagerIndicator);
        if (heroPagerIndicator != null) {
            i = R.id.heroViewPager;
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.heroViewPager);
            if (viewPager2 != null) {
                // The root is cast only after both children are found, so a wrong root type shows
                // up here as ClassCastException.
                return new HeroCarouselBinding((ConstraintLayout) view, heroPagerIndicator, viewPager2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static HeroCarouselBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the parent only supplies layout params; the view is attached
        // below only when z is true.
        View inflate = layoutInflater.inflate(R.layout.component_hero_carousel, viewGroup, false);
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
