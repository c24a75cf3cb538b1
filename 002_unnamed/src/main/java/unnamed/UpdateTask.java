package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

// the update window's run: asks for a folder, collects its files, lets each prepare itself and runs the
// selected ones on the window's executor while the progress bar follows them
class UpdateTask implements Runnable {
    final UpdateWindow window;
    private final JFrame frame;

    UpdateTask(UpdateWindow window, JFrame frame) {
        this.window = window;
        this.frame = frame;
    }

    @Override
    public void run() {
        // Reset after the confirmation below, so a confirmed update's elapsed time leaves out the
        // dialog; a declined one logs from here.
        long start = Log.currentTime();
        window.progressBar.setValue(0);
        File root = window.chooseDirectory();
        // No folder, or a path that is not a directory, ends the run with the bar left at 0.
        if (root == null || !root.isDirectory()) {
            return;
        }
        window.progressBar.setValue(1);
        ArrayList<FileItem> items = new ArrayList<>();
        window.collectFiles(root, items);
        window.progressBar.setValue(5);
        // Every item prepares before the filter, because the filter reads the selected flag that
        // prepare has left.
        items.forEach(FileItem::prepare);
        items.removeIf(item -> !item.selected);
        if (items.isEmpty()) {
            JOptionPane.showMessageDialog(frame, "No files to update in " + root);
            window.progressBar.setValue(0);
            return;
        }
        String question = String.format("Update %d files?", items.size());
        if (JOptionPane.showConfirmDialog(frame, question, frame.getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            start = Log.currentTime();
            int total = items.size();
            List<Future<?>> running = new ArrayList<>();
            for (FileItem item : items) {
                Future<?> future = UpdateWindow.executor.submit(item::execute);
                // Jobs already finished at submission are never polled.
                if (!future.isDone()) {
                    running.add(future);
                }
            }
            // polls the jobs and reports how many are done until none is left
            do {
                running.removeIf(Future::isDone);
                int done = total - running.size();
                window.statusLabel.setText(String.format("%d / %d", done, total));
                // The bar runs from 0 to 1000, and collecting takes the first tenth: 4 of 10 done
                // gives 1000 × (0.1 + 0.36) = 460.
                window.progressBar.setValue((int) (1000.0F * (0.1F + 0.9F * done / total)));
                window.progressBar.repaint();
                try {
                    // An interrupt is only logged, and polling goes on until every job is done.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Log.logger.debug(Log.describe(e));
                }
            } while (!running.isEmpty());
        }
        Log.logElapsed("update of " + root, start);
        window.progressBar.setValue(1000);
    }
}
