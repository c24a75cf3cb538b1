package unnamed;

import java.nio.file.Path;

// the shared workspace a review dialog files its documents in: its content folder, its names and its owner
public interface ShareSpace {
  Path getContentFolder();

  String getName();

  String getDisplayName();

  String getOwner();
}
