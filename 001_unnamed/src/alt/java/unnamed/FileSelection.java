package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class FileSelection
{
   private final List<File> files;
   public List<File> getFiles() { return this.files; }
   
   @ParamMemberTargetAlt
   public File getFirstFile()
   {
      if (hasFiles())
      {
         return files.get(0);
      }
      
      return null;
   }
   
   @ParamMemberTargetAlt
   private final javafx.stage.FileChooser.ExtensionFilter filter;
   public javafx.stage.FileChooser.ExtensionFilter getFilter() { return this.filter; }
   
   /**
    * Returns whether the selection is not empty and its first file is not {@code null}.
    * @return {@code true} if a first file is present.
    */
   public boolean hasFiles()
   {
      return (!CollectionUtils.isEmpty((Collection)this.getFiles()) && this.getFiles().get(0) != null);
   }
   
   public FileSelection(List<File> files, javafx.stage.FileChooser.ExtensionFilter filter)
   {
      this.files = files;
      this.filter = filter;
   } 
}
