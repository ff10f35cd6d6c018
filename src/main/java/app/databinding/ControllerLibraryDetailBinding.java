/*
 * Holds typed references to the views of the library detail layout, looked up once by bind from a
 * root that is already inflated. bind tries the required child ids in a fixed order, stops at the
 * first one not found and throws with that id's resource name. Otherwise it hands every view to
 * the private constructor. The speaker pill is an included layout, so its own binding is built
 * from the found child before the constructor runs. getRoot returns the same root the lookups
 * started from.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.raldarel.android.R;

/**
 * Binds the library detail screen (controller_library_detail).
 */
public final class ControllerLibraryDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView actionButtonText;

  @NonNull
  public final ImageView brandingLogoImageView;

  @NonNull
  public final TextView itemDescriptionTextView;

  @NonNull
  public final TextView itemTitleTextView;

  @NonNull
  public final MaterialButton libraryDetailDownloadButton;

  @NonNull
  public final ImageButton libraryDetailFavoriteImageButton;

  @NonNull
  public final FrameLayout meditationListContainer;

  /**
   * A nested binding, not a view: its views are reached through it, e.g.
   * multipleSpeakerSelectionLayout.speakerNameTextView.
   */
  @NonNull
  public final ViewSpeakerSelectionPillBinding multipleSpeakerSelectionLayout;

  @NonNull
  public final TextView promotedByTextView;

  @NonNull
  public final TextView singleSpeakerNameTextView;

  /**
   * Private, so instances come only from bind, after all eleven lookups have succeeded.
   */
  private ControllerLibraryDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton
      actionButton, @NonNull TextView actionButtonText, @NonNull ImageView brandingLogoImageView,
      @NonNull TextView itemDescriptionTextView, @NonNull TextView itemTitleTextView, @NonNull
      MaterialButton libraryDetailDownloadButton, @NonNull ImageButton
      libraryDetailFavoriteImageButton, @NonNull FrameLayout meditationListContainer, @NonNull
      ViewSpeakerSelectionPillBinding multipleSpeakerSelectionLayout, @NonNull TextView
      promotedByTextView, @NonNull TextView singleSpeakerNameTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionButtonText = actionButtonText;
    this.brandingLogoImageView = brandingLogoImageView;
    this.itemDescriptionTextView = itemDescriptionTextView;
    this.itemTitleTextView = itemTitleTextView;
    this.libraryDetailDownloadButton = libraryDetailDownloadButton;
    this.libraryDetailFavoriteImageButton = libraryDetailFavoriteImageButton;
    this.meditationListContainer = meditationListContainer;
    this.multipleSpeakerSelectionLayout = multipleSpeakerSelectionLayout;
    this.promotedByTextView = promotedByTextView;
    this.singleSpeakerNameTextView = singleSpeakerNameTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerLibraryDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // One throw after the block serves all eleven checks, because each break leaves id holding the
    // lookup that just failed.
    missingId: {
      // The order only affects the message: if both actionButton and itemTitleTextView are
      // missing, actionButton is the one reported.
      id = R.id.actionButton;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionButtonText;
      TextView actionButtonText = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonText == null) {
        break missingId;
      }

      id = R.id.brandingLogoImageView;
      ImageView brandingLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (brandingLogoImageView == null) {
        break missingId;
      }

      id = R.id.itemDescriptionTextView;
      TextView itemDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.itemTitleTextView;
      TextView itemTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleTextView == null) {
        break missingId;
      }

      id = R.id.libraryDetailDownloadButton;
      MaterialButton libraryDetailDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryDetailDownloadButton == null) {
        break missingId;
      }

      id = R.id.libraryDetailFavoriteImageButton;
      ImageButton libraryDetailFavoriteImageButton = ViewBindings.findChildViewById(rootView, id);
      if (libraryDetailFavoriteImageButton == null) {
        break missingId;
      }

      id = R.id.meditationListContainer;
      FrameLayout meditationListContainer = ViewBindings.findChildViewById(rootView, id);
      if (meditationListContainer == null) {
        break missingId;
      }

      id = R.id.multipleSpeakerSelectionLayout;
      // Looked up as a plain View because it is the root of the included pill layout, whose own
      // binding checks its children next.
      View multipleSpeakerSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (multipleSpeakerSelectionLayout == null) {
        break missingId;
      }
      // If the pill lacks speakerNameTextView, ViewSpeakerSelectionPillBinding.bind throws its own
      // NullPointerException, and it propagates from here.
      ViewSpeakerSelectionPillBinding binding_multipleSpeakerSelectionLayout = ViewSpeakerSelectionPillBinding.bind(multipleSpeakerSelectionLayout);

      id = R.id.promotedByTextView;
      TextView promotedByTextView = ViewBindings.findChildViewById(rootView, id);
      if (promotedByTextView == null) {
        break missingId;
      }

      id = R.id.singleSpeakerNameTextView;
      TextView singleSpeakerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (singleSpeakerNameTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ControllerLibraryDetailBinding((LinearLayout) rootView, actionButton,
          actionButtonText, brandingLogoImageView, itemDescriptionTextView, itemTitleTextView,
          libraryDetailDownloadButton, libraryDetailFavoriteImageButton, meditationListContainer,
          binding_multipleSpeakerSelectionLayout, promotedByTextView, singleSpeakerNameTextView);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/name
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
