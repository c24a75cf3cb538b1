package unnamed;

import java.nio.file.Path;

/**
 * The command the application runs as: its title, release, vendor and build,
 * the folder of its properties, and whether it may run now.
 */
public interface ActionCommand {

   String getTitle();

   String getRelease();

   String getVendor();

   String getBuild();

   boolean isAvailable();

   Path getPropertiesDir();

   // reads the command's state anew before its values are used
   void refresh();
}
