/*
 * Binds three views inside a ConstraintLayout root that already exists: two TextViews and an
 * ImageView. There is no inflate or getRoot here, so a caller must obtain the view tree elsewhere
 * and pass it to bind.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.raldarel.android.R;

public final class CellDialogBulletPointBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final ImageView bulletImage;

  @NonNull
  public final TextView bulletText;

  private CellDialogBulletPointBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView helperText, @NonNull ImageView bulletImage,
      @NonNull TextView bulletText) {
    this.rootView = rootView;
    this.helperText = helperText;
    this.bulletImage = bulletImage;
    this.bulletText = bulletText;
  }

  @NonNull
  public static CellDialogBulletPointBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // The lookups run in field order, and the first null leaves the block. Only that ID is
    // reported, even when later views are also missing. For example, with both the image and the
    // bullet text absent, the message names cellDialogBulletPointImageView.
    missingId: {
      id = R.id.cellDialogBulletPointAlignHelperTextView;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.cellDialogBulletPointImageView;
      // The result is cast to ImageView on assignment, so a view with this ID of another type
      // throws ClassCastException.
      ImageView bulletImage = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage == null) {
        break missingId;
      }

      id = R.id.cellDialogBulletPointTextView;
      TextView bulletText = ViewBindings.findChildViewById(rootView, id);
      if (bulletText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new CellDialogBulletPointBinding((ConstraintLayout) rootView, helperText, bulletImage,
          bulletText);
    }
    // The ID used here is the one that failed, because each step overwrites id before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
