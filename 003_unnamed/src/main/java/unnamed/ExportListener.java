package unnamed;

import java.util.EventListener;

// follows an export from its start through each page and image to its end
public interface ExportListener extends EventListener {

	/**
	 * Implementers must write all six callbacks, since none has a default.
	 */
	void onStart(ExportEvent event);

	void onFinish(ExportEvent event);

	void onPageReady(PageEvent event);

	void onImageReady(ImageEvent event);

	void onPageFailed(PageEvent event);

	void onPageSkipped(PageEvent event);
}
