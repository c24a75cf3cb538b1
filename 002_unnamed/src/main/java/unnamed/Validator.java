package unnamed;

import java.awt.Window;

import app.patch.GlyphKind;
import settings.ClDevice;

// opens the patch options dialog for a patch kind; the kinds name the dialog's modes
public class Validator {

  // true when the user accepted the dialog and its option was saved
  public static boolean check(Window owner, GlyphKind kind, boolean modal) {
    for (ClDevice mode : ClDevice.values()) {
      if (mode.name().equals(kind.name())) {
        return PatchOptionsDialog.openDialog(owner, mode, modal);
      }
    }
    Log.logger.error("no patch options for " + kind);
    return false;
  }

  public static void showPatchDialog(Window owner, GlyphKind kind, boolean modal) {
    check(owner, kind, modal);
  }
}
