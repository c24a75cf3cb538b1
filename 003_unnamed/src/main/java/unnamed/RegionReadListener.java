package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

// passes the progress of reading a page's image on to its background task; stops the read when the task is cancelled
class RegionReadListener implements IIOReadProgressListener {
    final PageTiler owner;
    private final float progressShare;
    private final BackgroundTask task;
    private final boolean cancelable;
    private final ImageReader reader;

    RegionReadListener(PageTiler owner, float progressShare, BackgroundTask task, boolean cancelable, ImageReader reader) {
        this.owner = owner;
        this.progressShare = progressShare;
        this.task = task;
        this.cancelable = cancelable;
        this.reader = reader;
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        // ImageIO reports 0 to 100; scaled by progressShare, 40 percent done with a share of 0.5
        // adds 20 to owner.progressValue.
        owner.updateProgress(task, true, owner.progressValue, percentageDone * progressShare, null);
        // Cancellation is checked only when progress is reported, and only for a cancelable read
        // with a task. abort makes the reader stop and call readAborted.
        if (cancelable && task != null && task.isCancelled())
            reader.abort();
    }

    @Override
    public void imageStarted(ImageReader source, int imageIndex) {
    }

    @Override
    public void imageComplete(ImageReader source) {
    }

    @Override
    public void readAborted(ImageReader source) {
        // An aborted read is only logged, at debug level.
        Log.logger.debug(String.valueOf(source));
    }

    @Override
    public void sequenceStarted(ImageReader source, int minIndex) {
    }

    @Override
    public void sequenceComplete(ImageReader source) {
    }

    @Override
    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
    }

    @Override
    public void thumbnailProgress(ImageReader source, float percentageDone) {
    }

    @Override
    public void thumbnailComplete(ImageReader source) {
    }
}
