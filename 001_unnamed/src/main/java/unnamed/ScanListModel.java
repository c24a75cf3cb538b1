package unnamed;

import java.nio.file.Path;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

// the scan files the import dialog offers to choose from
public class ScanListModel extends DefaultComboBoxModel<Path> {

   private static final long serialVersionUID = 1L;

   final ScanImportDialog owner;

   public ScanListModel(ScanImportDialog owner, Collection<Path> paths) {
      this.owner = owner;
      if (paths != null) {
         addAll(paths);
      }
   }
}
