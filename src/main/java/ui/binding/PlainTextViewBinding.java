/*
 * Binding for a layout whose root view is itself the TextView, so no child lookup is done.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class PlainTextViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private PlainTextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static PlainTextViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so null is rejected explicitly here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and rootView are the same object. The cast throws ClassCastException for any view that
    // is not a TextView.
    TextView text = (TextView) rootView;
    return new PlainTextViewBinding((TextView) rootView, text);
  }

}
