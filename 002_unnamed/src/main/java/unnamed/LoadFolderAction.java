package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Action that lets the user pick a folder and loads each file of it that the window's filter accepts, as LoadFileAction does.
 */
class LoadFolderAction extends AbstractAction {
    final MainWindow2 frame;
    private final MainWindow2 parent;

    LoadFolderAction(MainWindow2 frame, String name, MainWindow2 parent) {
        super(name);
        this.frame = frame;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // No all-files choice is offered; only folders can be picked.
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Only plain files the window's filter accepts are taken; subfolders are skipped.
        File[] files = chooser.getSelectedFile().listFiles(f -> f.isFile() && MainWindow2.audioFilter.accept(f));
        // listFiles answers null where the folder cannot be read.
        if (files == null) {
            return;
        }
        // Sorting by path loads the files in name order.
        Arrays.sort(files);
        for (File file : files) {
            try (FileInputStream stream = new FileInputStream(file)) {
                // Without a page list each file is still opened, but nothing is loaded.
                if (frame.pageList != null) {
                    // The dirty flag ends up with the result of the last file loaded.
                    frame.dirty = frame.controller.loadFrom(new CountingDataInputStream(stream), null);
                }
            } catch (Exception e) {
                // A failing file is logged and the remaining files still load.
                Log.logger.error(file + ": " + Log.stackTrace(e));
            }
        }
    }
}
