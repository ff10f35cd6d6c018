/*
 * View binding for the cell_library_index_content_card layout, whose root is a MaterialCardView
 * holding text, image and button views. inflate builds the tree and calls bind. bind resolves
 * eleven children by ID one at a time and casts the root to get card. The binding is constructed
 * only once every lookup has succeeded. The first missing child ends the search and is reported in
 * a NullPointerException, so a returned binding always has all thirteen fields set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.raldarel.android.R;

public final class LibraryIndexContentCardBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView contentTypeSpacer;

  @NonNull
  public final ImageView brandingLogo;

  @NonNull
  public final TextView contentType;

  @NonNull
  public final TextView durationSpacer;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final TextView speakerName;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView title;

  /**
   * card is not a child lookup. It is the root cast to MaterialCardView, so it refers to the same
   * object as rootView and getRoot().
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final TextView titleSpacer;

  /**
   * The parameters are positional and several share a type. Swapping two TextView arguments here
   * or at the call below would still compile but bind the wrong views.
   */
  private LibraryIndexContentCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView contentTypeSpacer, @NonNull ImageView brandingLogo,
      @NonNull TextView contentType, @NonNull TextView durationSpacer, @NonNull TextView duration,
      @NonNull ImageView speakerImage, @NonNull TextView speakerName,
      @NonNull ImageView statusImage, @NonNull TextView title, @NonNull MaterialCardView card,
      @NonNull ImageButton favoriteButton, @NonNull TextView titleSpacer) {
    this.rootView = rootView;
    this.contentTypeSpacer = contentTypeSpacer;
    this.brandingLogo = brandingLogo;
    this.contentType = contentType;
    this.durationSpacer = durationSpacer;
    this.duration = duration;
    this.speakerImage = speakerImage;
    this.speakerName = speakerName;
    this.statusImage = statusImage;
    this.title = title;
    this.card = card;
    this.favoriteButton = favoriteButton;
    this.titleSpacer = titleSpacer;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryIndexContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets the card root rather than the parent. When
    // attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_library_index_content_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryIndexContentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // The lookups run in declaration order, and each one overwrites id first. For example, if
    // duration and title are both missing, duration is checked first, so the message names
    // libraryIndexContentCardDurationTextView.
    missingId: {
      id = R.id.contentTypeSpacerTextView;
      TextView contentTypeSpacer = ViewBindings.findChildViewById(rootView, id);
      if (contentTypeSpacer == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardBrandingLogoImageView;
      // Each lookup is cast to its declared type on assignment. A view with the right ID but the
      // wrong class, such as a TextView here, throws ClassCastException instead of the
      // missing-view exception.
      ImageView brandingLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandingLogo == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardContentTypeTextView;
      TextView contentType = ViewBindings.findChildViewById(rootView, id);
      if (contentType == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardDurationSpacerTextView;
      TextView durationSpacer = ViewBindings.findChildViewById(rootView, id);
      if (durationSpacer == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardDurationTextView;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardSpeakerImageView;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardSpeakerNameTextView;
      TextView speakerName = ViewBindings.findChildViewById(rootView, id);
      if (speakerName == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardStatusImageView;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.libraryIndexContentCardTitleTextView;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast happens between lookups and does not change id. If the root is not a
      // MaterialCardView, ClassCastException is thrown before the favorite button and title spacer
      // are checked.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.libraryIndexFavoriteButton;
      // The found view must be an ImageButton, or the assignment cast throws ClassCastException.
      ImageButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.titleSpacerTextView;
      // This is the last lookup. Once it succeeds, all eleven child lookups have found their
      // views.
      TextView titleSpacer = ViewBindings.findChildViewById(rootView, id);
      if (titleSpacer == null) {
        break missingId;
      }

      // rootView is cast a second time here. Since the earlier cast to card already succeeded,
      // this one cannot fail.
      return new LibraryIndexContentCardBinding((MaterialCardView) rootView, contentTypeSpacer,
          brandingLogo, contentType, durationSpacer, duration, speakerImage, speakerName,
          statusImage, title, card, favoriteButton, titleSpacer);
    }
    // Only reached through a break, so id holds the ID of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
