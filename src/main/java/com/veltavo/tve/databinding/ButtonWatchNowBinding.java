/*
 * Holds typed references to the watch-now button layout: inflate builds the view tree and hands it
 * to bind, which looks up the single required button and wraps it together with the root. If the
 * button is missing, bind throws an exception naming its resource id instead of returning a
 * binding with a null field.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ButtonWatchNowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton watchNowButton;

  public ButtonWatchNowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton watchNowButton) {
    this.rootView = rootView;
    this.watchNowButton = watchNowButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonWatchNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the returned root
    // equal to the inflated layout; with attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.button_watch_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonWatchNowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.watchNowButton;
      AppCompatButton watchNowButton = ViewBindings.findChildViewById(rootView, id);
      if (watchNowButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view tree whose root is any other type
      // fails with ClassCastException.
      return new ButtonWatchNowBinding((ConstraintLayout) rootView, watchNowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
