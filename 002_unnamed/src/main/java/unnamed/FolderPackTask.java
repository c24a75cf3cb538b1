package unnamed;

import java.io.File;

import javax.swing.SwingWorker;

/**
 * Runs the frame's packer on the chosen folder: the primary action merges its layers, the other splits them.
 */
class FolderPackTask extends SwingWorker<Void, Void> {
    private final DirectoryFrame frame;
    private final ConfiguredFileChooser chooser;
    private final String action;

    FolderPackTask(DirectoryFrame frame, ConfiguredFileChooser chooser, String action) {
        this.frame = frame;
        this.chooser = chooser;
        this.action = action;
    }

    @Override
    protected Void doInBackground() {
        // This is read on the worker thread, so the chooser must hold its selection before
        // execute() is called.
        File folder = chooser.getSelectedFile();
        if (frame.isPrimaryAction(action)) {
            frame.packer.processFolder(folder);
        } else {
            frame.packer.splitFolder(folder);
        }
        // SwingWorker keeps any exception from the packer, and it surfaces only through get().
        return null;
    }
}
