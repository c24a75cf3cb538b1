/*
 * Pairs a JavaFX extension filter with chooser settings in two public fields.
 */
package unnamed;

public class FileFilterEntry
{
   public javafx.stage.FileChooser.ExtensionFilter filter;
   public ChooserOptions settings;
}
