package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

// the read progress of a tile export's source image (TileExporter.readRegion; twin of 002 ReadProgressListener for ImageTiler):
// the reader's percentage, scaled to the read's share, goes to the exporter's progress; a partial read ends at the first report
class TileReadProgressListener implements IIOReadProgressListener {
	final TileExporter exporter;
	private final float share;
	private final BackgroundTask task;
	private final boolean partial;
	private final ImageReader reader;

	TileReadProgressListener(TileExporter exporter, float share, BackgroundTask task, boolean partial, ImageReader reader) {
		this.exporter = exporter;
		this.share = share;
		this.task = task;
		this.partial = partial;
		this.reader = reader;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		// percentageDone runs 0..100 and is scaled by the share: 50 with share 0.4 gives 20.
		exporter.updateProgress(task, true, exporter.progress, percentageDone * share, null);
		if (partial) {
			// The progress is passed on before the abort, so even a partial read reports it.
			reader.abort();
		}
	}

	/**
	 * The remaining callbacks exist for the interface and do nothing.
	 */
	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void imageComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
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
