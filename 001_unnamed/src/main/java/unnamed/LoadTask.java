/*
 * Loads a point-cloud file on a background worker into the document of the given action command,
 * and stores the resulting point count on the owning PointCloudImport. The document's loader must
 * be a FileIndex, or an error is logged and the task ends early. The index is opened with one
 * layer isolating the owner's bounding solid. Outcome messages go to the progress listener, and
 * the panel's components are hidden at the end.
 */
package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;

import app.image.TemplateMethod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class LoadTask extends BackgroundTask
{
	final PointCloudImport owner;
	private final ActionCommand source;
	private final Path file;
	private final ExportFormat options;
	private final ProgressListener2 reporter;
	
	private static final String[] messages;
	
	
	LoadTask(PointCloudImport command, ProgressPanel progressPanel, ActionCommand currentTarget, Path path, 
			 ExportFormat fmt, ProgressListener2 progressListener)
	{
		super(progressPanel);
		
		owner = command;
		source = currentTarget;
		file = path;
		options = fmt;
		reporter = progressListener;
	};
	
	
	@Override
    public Integer doInBackground()
	{
		// Taken first; a null result adds a second message when no points load.
		int[] reentry = ReentryGuard.acquire();
        super.doInBackground();

		int progressValue = 0;
		publish(progressValue);

		if (progressPanel != null)
		{
			progressPanel.updateStatus(true, true, true, Messages.getMessage(messages[3]), 0);
			// Gives the panel a cancel button bound to this task.
			CancelAction cancel = new CancelAction(this, "");
			progressPanel.setButtonAction(cancel);
		}
		
		Flags2 loader = null;
		ProjectDocument document = source.getDocument();
		
		if (document != null)
			loader = document.getLoader();

		// The early return skips the final progress update and the hiding of the panel's
		// components, so progress stays at 0.
		if ((loader == null) || !(loader instanceof FileIndex))
		{
			Log.logger.error(messages[2]);
			return null;
		};
		
		List<IsolationLayer> list = new ArrayList<>();
		IsolationLayer entry = new IsolationLayer(owner.boundingSolid, Isolation.ISOLATE);
		list.add(entry);

		AppContext3 ctx = owner.getAppContext();

		// The context's quality level is used when a context exists, otherwise the pickable-filter
		// point quality.
		PropertyMap result = ((FileIndex) loader).openIndex(list, false, 0, file, this, source,
				(ctx != null) ? ctx.getQualityLevel() : TemplateMethod.pickableFilterPointQuality, options);
		
		// Reset before reading the result, so a null result leaves a count of 0 and no bounds.
		owner.loader = null;
		owner.pointCount = 0L;
		
		if (result != null)
		{
			// The count is read as an Integer and widened into the long field.
			owner.pointCount = ((Integer) result.get(FileIndex.POINT_COUNT)).intValue();
			owner.loader = (BoundingBox) result.get(FileIndex.BOUNDS);
		}
		
		// Zero points reports entry 5 of the message table, and entry 1 as well only when the
		// reentry guard returned null; with points, only entry 1 is reported, with the path
		// abbreviated to 40 characters.
		if (owner.pointCount == 0L)
		{
			reporter.report(Messages.getMessage(messages[5], FileUtils2.abbreviate(file, 40)));
			
			if (reentry == null)
				reporter.report(Messages.getMessage(messages[1], FileUtils2.abbreviate(file, 40)));
		}
		else
		{
			reporter.report(Messages.getMessage(messages[1], FileUtils2.abbreviate(file, 40)));
		}
		
		// Cleared again, so the bounds read above are not kept after the task ends.
		owner.loader = null;
		progressValue = 100;
		setProgress(Math.min(progressValue, 100));
		publish(Integer.valueOf(Math.min(progressValue, 100)));
		reporter.reportProgress(Float.valueOf(progressValue));

		if (progressPanel != null) progressPanel.setComponentsVisible(false);
		return null;
	}
	
	
	/**
	 * Fills the message table by position; the task reads entries 1, 2, 3 and 5.
	 */
	static
	{
		// decodes the message table from two packed blocks
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\f';
		int pos = -1;
		int base = 63;
		boolean secondBlock = false;

		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;

			do
			{
				int mask;

				switch (k % 7)
				{
					case 0: mask = 112; break;
					case 1: mask = 69; break;
					case 2: mask = 77; break;
					case 3: mask = 61; break;
					case 4: mask = 21; break;
					case 5: mask = 116; break;
					default: mask = 36; break;
				}

				chars[k] = (char) (chars[k] ^ (base ^ mask));
				k++;
			}
			while (k < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}

			if (secondBlock)
				break;

			secondBlock = true;
			packed = "";
			packedLength = "".length();
			segmentLength = '\f';
			pos = -1;
			base = 67;
		}
		
		messages = decoded;
	}
}
