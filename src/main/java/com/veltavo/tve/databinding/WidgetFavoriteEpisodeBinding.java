/*
 * Holds typed references to the favorite-episode widget layout. inflate builds the tree detached
 * and optionally adds it to parent, then bind resolves each required child in a fixed order and
 * wraps the image container in its own ImageContainerBinding. The first child that cannot be found
 * ends the lookup and is reported by resource name in a NullPointerException, so a returned
 * binding has every field non-null.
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

public final class WidgetFavoriteEpisodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout clickableContainer;

  @NonNull
  public final CustomBadgeViewInterop customBadge;

  @NonNull
  public final AppCompatTextView description;

  /**
   * A nested binding, not a raw view, built by ImageContainerBinding.bind on the child found with
   * id imageContainer.
   */
  @NonNull
  public final ImageContainerBinding imageContainer;

  @NonNull
  public final AppCompatTextView info;

  @NonNull
  public final AppCompatImageView kebabIcon;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatImageView lockIcon;

  @NonNull
  public final Group nowPlaying;

  @NonNull
  public final View nowPlayingBackground;

  @NonNull
  public final AppCompatTextView nowPlayingText;

  /**
   * The same object as rootView: bind uses the root itself here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final AppCompatTextView title;

  public WidgetFavoriteEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout clickableContainer, @NonNull CustomBadgeViewInterop customBadge,
      @NonNull AppCompatTextView description, @NonNull ImageContainerBinding imageContainer,
      @NonNull AppCompatTextView info, @NonNull AppCompatImageView kebabIcon,
      @NonNull AppCompatTextView label, @NonNull AppCompatImageView lockIcon,
      @NonNull Group nowPlaying, @NonNull View nowPlayingBackground,
      @NonNull AppCompatTextView nowPlayingText, @NonNull ConstraintLayout rootContainer,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.clickableContainer = clickableContainer;
    this.customBadge = customBadge;
    this.description = description;
    this.imageContainer = imageContainer;
    this.info = info;
    this.kebabIcon = kebabIcon;
    this.label = label;
    this.lockIcon = lockIcon;
    this.nowPlaying = nowPlaying;
    this.nowPlayingBackground = nowPlayingBackground;
    this.nowPlayingText = nowPlayingText;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFavoriteEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means that attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.widget_favorite_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFavoriteEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the missing resource; each check must assign id before its lookup for the message to
    // stay correct.
    missingId: {
      id = R.id.clickableContainer;
      FrameLayout clickableContainer = ViewBindings.findChildViewById(rootView, id);
      if (clickableContainer == null) {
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

      id = R.id.imageContainer;
      // Found as a plain View and handed to ImageContainerBinding.bind, which builds the nested
      // binding from it.
      View imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }
      ImageContainerBinding binding_imageContainer = ImageContainerBinding.bind(imageContainer);

      // This id and the title id come from the com.comscore.R class rather than the app's R; the
      // lookup succeeds only if that id value is the one the layout assigns to these views.
      id = com.comscore.R.id.info;
      AppCompatTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.kebabIcon;
      AppCompatImageView kebabIcon = ViewBindings.findChildViewById(rootView, id);
      if (kebabIcon == null) {
        break missingId;
      }

      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      AppCompatImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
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

      // No lookup is done here: the root doubles as rootContainer, and the cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = com.comscore.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every required view was found by this point, so the constructor receives only non-null
      // references.
      return new WidgetFavoriteEpisodeBinding((ConstraintLayout) rootView, clickableContainer,
          customBadge, description, binding_imageContainer, info, kebabIcon, label, lockIcon,
          nowPlaying, nowPlayingBackground, nowPlayingText, rootContainer, title);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
