// Plain stand-in for the panel that loads a benchmark case while its frame is shown: it names the case and loads it in the background.
package unnamed;

import java.awt.BorderLayout;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Loads a bench case on a background thread and returns the task as its Future, so callers can
 * wait for or cancel the load.
 */
public class MainPanel3 extends JPanel implements TaskRunner2 {
    private final JLabel caseLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();

    MainPanel3() {
        super(new BorderLayout());
        progressBar.setIndeterminate(true);
        add(caseLabel, BorderLayout.NORTH);
        add(progressBar, BorderLayout.SOUTH);
    }

    @Override
    public Future<Boolean> execute(BenchCase benchCase) {
        // The label is set on the calling thread before the worker starts.
        caseLabel.setText(benchCase.getDescriptor().getName());
        FutureTask<Boolean> task = new FutureTask<>(() -> benchCase.load(null));
        Thread worker = new Thread(task, "bench-load");
        // A daemon worker does not keep the JVM alive if the window closes mid-load.
        worker.setDaemon(true);
        worker.start();
        return task;
    }
}
