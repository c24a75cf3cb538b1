package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

// MainWindow2's open button: a map file the user picks is read into the window's project and the calendar is laid out
// again (the reverse of SaveMapAction; 003 OpenFileAction does the same for MainWindow4, and MainWindow2.loadFile for
// the command's own file)
class OpenMapAction extends AbstractAction {
   final MainWindow2 window;
   /**
    * Parent of the file dialog, kept separate from the window that receives the file.
    */
   private final MainWindow2 parent;

   OpenMapAction(MainWindow2 window, String name, MainWindow2 parent) {
      super(name);
      this.window = window;
      this.parent = parent;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ConfiguredFileChooser chooser = new ConfiguredFileChooser();
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Only the document filter and the all-files filter are offered, with the document filter
      // preselected.
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(MainWindow2.documentFilter);
      chooser.addChoosableFileFilter(MainWindow2.allFilesFilter);
      chooser.setFileFilter(MainWindow2.documentFilter);
      if (chooser.showOpenDialog(this.parent) != JFileChooser.APPROVE_OPTION)
         return;
      // Try-with-resources closes the file even when loading fails.
      try (FileInputStream in = new FileInputStream(chooser.getSelectedFile())) {
         CountingDataInputStream stream = new CountingDataInputStream(in);
         // Without a page list the file is opened and closed, but nothing is loaded.
         if (this.window.pageList != null) {
            // The window's dirty flag takes whatever loadFrom returns.
            this.window.dirty = this.window.controller.loadFrom(stream, null);
            this.window.controller.updateLayout(CalendarPane.firstRowTop, CalendarPane.secondRowTop,
                  CalendarPane.headerWidth, CalendarPane.itemBaseHeight,
                  CalendarPane.itemHeight, CalendarPane.textHeight);
         }
      } catch (Exception ex) {
         // Any failure is only logged; the window is still shown.
         Log.LOGGER.error(Log.format(ex));
      }
      // Reached after both success and failure, but not after a cancelled dialog.
      this.window.setVisible(true);
   }
}
