package unnamed;

import annotations.NonNull;
import geometry.Geometry2;
import geometry.Matrix4;

import java.io.File;
import java.nio.file.Path;

public class FileImporter {
	/**
	 * Static helper class, prevent calls to constructor
	 */
	protected FileImporter() {}

	/**
	 * Create tiles for a page.
	 * @param page scan page
	 * @param taskContext the associated task entry
	 * @return tiles reference
	 */
	public static ImageTiler createSession(final @NonNull FileEntry page, final @NonNull ReportingWorker taskContext) {
		try {
			final ImageTiler tiler = new ImageTiler(page, taskContext.getReporter());
			if (!tiler.exportTiles(taskContext))
				return null;
			return tiler;
		}
		catch (final Exception ex) {
			Log.logger.error(Log.formatException(ex));
		}
		return null;
	}

	/**
	 * Create tiles for a page.
	 * @param identifier the page identifier
	 * @param projectName the name of the current project
	 * @param imageData the image file
	 * @param textData the data path
	 * @param description the identifying text for the page
	 * @param origin the position of the origin of the image
	 * @return tiles reference
	 */
	@Deprecated
	public static ImageTiler createFileSessionWithListener(final int identifier, final @NonNull String projectName, final @NonNull File imageData, final @NonNull Path textData, final String description, final Geometry2 origin) {
		try {
			final ImageTiler tiler = new ImageTiler(identifier, projectName, PixelFormat.UHD, imageData, textData);
			tiler.description = description;
			/* set standard processing parameters */
			tiler.blend = true;
			tiler.saveIntermediate = false;
			tiler.tileSize = 4096;
			tiler.minTileSize = 4096;
			tiler.setOrigin(origin);
			/* perform the tiling process without a task context */
			if (!tiler.exportTiles((ReportingWorker)null))
				return null;
			return tiler;
		}
		catch (final Exception ex) {
			Log.logger.error(Log.formatException(ex));
		}
		return null;
	}

	/**
	 * Create tiles for a page.
	 * @param identifier the page identifier
	 * @param projectName the name of the current project
	 * @param imageData the image file
	 * @param textData the data path
	 * @param description the identifying text for the page
	 * @return tiles reference
	 */
	@Deprecated
	public static ImageTiler createFileSession(final int identifier, final @NonNull String projectName, final @NonNull File imageData, final @NonNull Path textData, final String description) {
		return createFileSessionWithListener(identifier, projectName, imageData, textData, description, new Geometry2());
	}

	/**
	 * Read and process a scanned file.
	 * @param page scan page
	 * @param viewContext the associated ProjectContext
	 * @param taskContext the associated task entry
	 * @return true if importing succeeded
	 */
	public static boolean start(final @NonNull ScanFile page, final @NonNull ProjectContext viewContext, final @NonNull ReportingWorker taskContext) {
		/* report processing start */
		taskContext.getReporter().setStatus(decodedStrings[5]);

		/* check the page for a validation error */
		final String errMsg = page.getValidationError();
		if (!errMsg.isEmpty()) {
			taskContext.getReporter().setError(decodedStrings[2], errMsg);
			Log.logger.error(errMsg);
			return false;
		}

		if (!FileImporter.importFile(page, viewContext, taskContext))
			return false;
		viewContext.getPages().refresh();
		return true;
	}

	/**
	 * Read and process a file.
	 * @param page scan page
	 * @param viewContext the associated ProjectContext
	 * @param taskContext the associated task entry
	 * @return true if importing succeeded
	 */
	public static boolean importFile(final @NonNull ScanFile page, final @NonNull ProjectContext viewContext, final @NonNull ReportingWorker taskContext) {
		JobType oldType = JobType.UNDEFINED;
		boolean createTiles = false;

		try {
			oldType = page.getJobType();
			page.setJobType(page.getImportJobType());

			/* get the raw location path */
			final Path pageTextPath = viewContext.getPagePath(page, PageState.LOC_RAW);
			/* update input path with new location */
			page.accepts(pageTextPath, false);

			/* shortened directory for the status message */
			final String imagePath = FileUtils2.abbreviate(pageTextPath.getParent(), 50);
			final String statusMessage = decodedStrings[6] + imagePath;

			taskContext.getReporter().setStatus(statusMessage);
			final ImageTiler session = createSession(page, taskContext);
			if (session != null) {
				/* attach the session to the page */
				page.setSession(session);
				/* set resulting state of processing operation */
				page.setState(PageState.LOC_RAW);
				viewContext.getView().update(new Matrix4(page.getTransform()));
				viewContext.addPage(page);
				createTiles = true;
			}
		}
		catch (final Exception ex) {
			Log.logger.error(Log.formatException(ex));
		}

		boolean completed = false;

		if (createTiles && !page.hasState(new PageState[] {PageState.UNCONVERTED}))
			completed = true;

		if (completed) {
			taskContext.getReporter().setStatus(decodedStrings[1] + viewContext.getName() + decodedStrings[3]);
			return true;
		}

		/* restore job type to original value */
		page.restoreJobType(oldType);

		/* report the import failure */
		taskContext.getReporter().setFailure(decodedStrings[4] + viewContext.getName() + decodedStrings[0]);
		return false;
	}

	private static final String[] decodedStrings;

	static {
		int index = 0;
		String[] strings = new String[7];
		String value = "";
		int cursor = -1;
		char length = 17;
		int key = 40;
		String temp = value.substring(++cursor, cursor + length);
		int flag = -1;
		loop: while (true) {
			char[] chars = temp.toCharArray();
			int size = chars.length;
			int i = 0;
			boolean hasMore = (size > 1);
			while (true) {
				if (hasMore) {
					if (size <= i) {
						break;
					} else {
						hasMore = false;
						continue;
					}
				} else {
					while (true) {
						char c = chars[i];
						char m;
						switch (i++ % 7) {
							case 0:
								m = 37;
								break;
							case 1:
								m = 20;
								break;
							case 2:
								m = 57;
								break;
							case 3:
								m = 119;
								break;
							case 4:
								m = 116;
								break;
							case 5:
								m = 45;
								break;
							default:
								m = 70;
								break;
						}
						chars[i - 1] = (char)(c ^ (key ^ m));
						if (hasMore = !hasMore)
							break;
					}
				}
			}
			final String output = new String(chars).intern();
			switch (flag) {
				default:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						value = "";
						length = 24;
						cursor = -1;
						key = 29;
						flag = 0;
					}
					break;
				case 0:
					strings[index++] = output;
					if ((cursor += length) < value.length()) {
						length = value.charAt(cursor);
					} else {
						break loop;
					}
			}
			temp = value.substring(++cursor, cursor + length);
		}
		decodedStrings = strings;
	}
}
