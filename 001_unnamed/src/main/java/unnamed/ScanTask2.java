package unnamed;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

// checks each job of the progress window on its executor and reports how far it got
class ScanTask2 implements Runnable {
    private final ProgressWindow window;
    private final List<CopyJob> jobs;

    ScanTask2(ProgressWindow window, List<CopyJob> jobs) {
        this.window = window;
        this.jobs = jobs;
    }

    @Override
    public void run() {
        int failed = 0;
        for (int i = 0; i < jobs.size(); i++) {
            CopyJob job = jobs.get(i);
            // get blocks on each check in turn, so the jobs are checked one at a time and in list
            // order.
            Future<Boolean> check = ProgressWindow.executor.submit(job::hasFailed);
            try {
                if (check.get()) {
                    failed++;
                    Log.logger.warn(job.describe());
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the run stops without the final summary.
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException e) {
                // A check that throws counts as a failure.
                failed++;
                Log.logger.error(e.getMessage());
            }
            // Integer percent: three jobs report 33, 66 and 100. An empty list skips the loop and
            // never divides.
            report(job.describe(), (i + 1) * 100 / jobs.size());
        }
        // Prints as "succeeded / total", for example "2 / 3". With no jobs this is "0 / 0".
        report(jobs.size() - failed + " / " + jobs.size(), 100);
    }

    private void report(String status, int percent) {
        // Without a frame the status goes to the log, unless the window is quiet.
        if (window.frame == null) {
            if (!window.quiet)
                Log.logger.info(status + " " + percent + "%");
            return;
        }
        // Swing components are updated on the event thread.
        SwingUtilities.invokeLater(() -> {
            window.setStatus(status);
            window.progressBar.setValue(percent);
        });
    }
}
