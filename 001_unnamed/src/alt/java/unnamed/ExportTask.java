/*
 * Runs a file import on a background worker through the given PointCloudImport, publishing
 * progress 0 before and 100 after, then hides the progress panel's components when a panel exists.
 */
package unnamed;

import java.nio.file.Path;

class ExportTask extends BackgroundTask
{
	final Manager owner;
	private final PointCloudImport exporter;
	private final Path target;
	
	ExportTask(Manager app, ProgressPanel progressPanel, PointCloudImport command, Path path)
	{
		super(progressPanel);
		
		owner = app;
		exporter = command;
		target = path;
	}
	
	
	@Override
    public Integer doInBackground()
	{
        super.doInBackground();
		int progressValue = 0;
		publish(progressValue);
		
		// Runs on the worker thread; this task is passed so the import can report progress through
		// it.
		exporter.importFile(target, this, true);
		
		progressValue = 100;
		setProgressValue(Math.min(progressValue, 100));
		publish(Integer.valueOf(Math.min(progressValue, 100)));
		
		if (progressPanel != null) progressPanel.setComponentsVisible(false);
		return null;
	}
}
