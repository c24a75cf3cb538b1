/*
 * Renders a tool and, when the tool is an AudioContent, first renders each of its enabled,
 * non-skipped entries, spreading a share of progress evenly over them and stopping once the task's
 * panel is cancelled; newTask only builds the RenderTask that carries these render arguments.
 */
package unnamed;

public class ActionDispatcher {
    public static void dispatch(ActiveTool tool, float bufferSize,
                                double startRatio, double endRatio,
                                BackgroundTask task, float initialProgress, boolean rebuild) {
        String engaged = MainFrame2.getSessionKey();
        ProgressPanel panel = task != null ? task.getProgressPanel() : null;
        int initial = task != null ? task.getProgressValue() : 0;
        Counter counter = new Counter();
        if (tool instanceof AudioContent) {
            AudioContent audioContent = (AudioContent) tool;
            audioContent.forEach(s -> {
                if (!s.isSkipped() && !s.isDisabled()) counter.increment();
            });
            final int processTotal = counter.get();
            // With nothing to render, the method ends here, before the tool itself is rendered or
            // any progress is set.
            if (processTotal <= 0) return;
            // Each rendered entry adds an equal slice: a share of 30 over 3 entries moves progress
            // to initial+10, then +20, then +30.
            final float progressPerFile = initialProgress / processTotal;
            Counter fileCount = new Counter();
            audioContent.forEach(s -> {
                // A return here ends only this entry's lambda call, so the loop still visits the
                // remaining entries but renders none of them.
                if (ProgressPanel.isCancelledPanel(panel)) return;
                if (s.isDisabled() || s.isSkipped()) return;
                s.render(bufferSize, startRatio, endRatio, null, 0.0, rebuild);
                fileCount.increment();
                if (task != null)
                    task.setProgress(Float.valueOf(initial + fileCount.get() * progressPerFile));
            });
            // When a session key is present, the tool's own render is skipped after its entries.
            if (engaged != null) return;
        }
        if (ProgressPanel.isCancelledPanel(panel)) return;
        Change renderer = (Change) tool;
        if (!renderer.isDisabled() && !renderer.isSkipped())
            renderer.render(bufferSize, startRatio, endRatio, task, initialProgress, rebuild);
        if (task != null) task.setProgress(Float.valueOf(initial + initialProgress));
    }

    public static BackgroundTask newTask(ActiveTool renderer,
                                         final float bufferSize,
                                         final double startRatio, final double endRatio) {
        AppSettings2 appSettings = AppSettings2.getInstance();
        RenderTask task = new RenderTask(appSettings != null ? appSettings.getOwner() : null, renderer, bufferSize, startRatio, endRatio);
        return task;
    }
}
