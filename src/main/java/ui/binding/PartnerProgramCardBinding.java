/*
 * View binding for the cell_library_index_partner_program_card layout. It has a MaterialCardView
 * root with two ImageViews and a RestrictedTextView title. inflate builds the tree and calls bind,
 * which resolves the three children in order. The binding is built only when all three are
 * present, and otherwise bind throws naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import de.raldarel.android.R;
import de.raldarel.android.view.RestrictedTextView;

public final class PartnerProgramCardBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final RestrictedTextView title;

  private PartnerProgramCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView logoImage,
      @NonNull RestrictedTextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.logoImage = logoImage;
    this.title = title;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PartnerProgramCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the card root is passed to bind. Attaching by hand with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_library_index_partner_program_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartnerProgramCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      // The lookup order is background, logo, title. For example, with both the logo and the title
      // missing, the message names libraryIndexPartnerProgramCardLogoImageView.
      id = R.id.libraryIndexPartnerProgramCardBackgroundImageView;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.libraryIndexPartnerProgramCardLogoImageView;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.libraryIndexPartnerProgramCardTitleTextView;
      // The title must be a RestrictedTextView, not just any TextView. The cast on assignment
      // throws ClassCastException if the view with this ID has another class.
      RestrictedTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MaterialCardView.
      return new PartnerProgramCardBinding((MaterialCardView) rootView, backgroundImage, logoImage,
          title);
    }
    // Builds the message from the resource name of the ID recorded before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
