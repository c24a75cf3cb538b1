package unnamed;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.patch.GlyphKind;
import settings.ClDevice;

// opens the patch options dialog for a patch kind; the kinds name the dialog's modes
public class Validator {

  // true when the user accepted the dialog and its option was saved
  public static boolean check(Window owner, GlyphKind kind, boolean modal) {
    // A kind maps to the mode whose constant has the same name; case must match exactly.
    for (ClDevice mode : ClDevice.values()) {
      if (mode.name().equals(kind.name())) {
        return PatchOptionsDialog.openDialog(owner, mode, modal);
      }
    }
    // A kind without a same-named mode opens no dialog and gives false.
    Log.logger.error("no patch options for " + kind);
    return false;
  }

  public static void showPatchDialog(Window owner, GlyphKind kind, boolean modal) {
    // The dialog's answer is discarded here.
    check(owner, kind, modal);
  }

  // an import file is valid when it is a file with content that can be read; a read that fails is thrown
  public static boolean validate(String path) throws IOException {
    Path file = Paths.get(path);
    // A missing path or a directory is invalid.
    if (!Files.isRegularFile(file))
      return false;
    try (InputStream in = Files.newInputStream(file)) {
      // Reads a single byte, so an empty file is invalid.
      return in.read() != -1;
    }
  }
}
