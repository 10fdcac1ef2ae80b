/*
 * Wraps a Dialog built elsewhere: onCreateDialog returns whatever setDialog stored, or null if
 * setDialog was never called.
 */
package ph.com.gartevex.raincheck;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class PrebuiltDialogFragment extends DialogFragment {
  private Dialog dialog;

  public PrebuiltDialogFragment() {
      dialog = null;
  }

  public final void setDialog(Dialog d) { dialog = d; }

  @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
    return dialog;
  }
}
