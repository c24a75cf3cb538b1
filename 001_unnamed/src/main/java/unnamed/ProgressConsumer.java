/*
 * Forwards progress reports. Each accept call first passes both values to BackgroundTask. It then
 * sets the panel's progress when a value and a panel are present, and logs any non-null message.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

class ProgressConsumer extends BackgroundTask {
    
    final ProgressSource progressSource;

    ProgressConsumer(ProgressSource progressSource, ProgressPanel progressPanel) {
        super(progressPanel);
        this.progressSource = progressSource;
    }

    @Override
    public void accept(@ParamMemberTargetAlt Float progress, @ParamMemberTargetAlt String message) {
        super.accept(progress, message);
        if (progress != null && this.progressPanel != null) {
            this.progressPanel.setProgress((float)progress);
        }
        if (message != null) {
            Dockable2.logMessage(message);
        }
    }
}
