package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Point32;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A task class used for running a batch job.
 * It handles registering/unregistering of task in TaskScheduler2
 * and optional updating of GUI progress monitor.
 * Job progress percentage is calculated based on number of completed task vs. number of all task 
 * to had been done, so all tasks had taken the same time. 
 */
public class BatchJobTask extends ReportingWorker implements TaskRegistrant {

	/** Keeps track of each task's result info. */
	private Map<DetectionContext, Status> itemStates = new HashMap<DetectionContext, Status>();

	/** Keeps track of tasks that were cancelled. */
	private Set<DetectionContext> finishedItems = new HashSet<DetectionContext>();

	private String title2;

	private Consumer<StatusReport> progressListener;

	// the session the jobs' result folders are listed in: the one open when the batch starts, a new one when none is
	// (GUESS)
	final Project output = Project.isAvailable() ? Project.getCurrent() : new Project();
	private static final String STRINGS[];
	static {
		String[] strings = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000b';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 84;
					break;
				}
				chars[index] = (char) (chars[index] ^ (125 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = strings;
	}

	public BatchJobTask(@NonNull List<DetectionContext> items, String title, @Nullable StatusProgressPanel progressPanel, Consumer<StatusReport> progressListener) {
		super(progressPanel);
		registerListener();
		this.title2 = title != null ? title : STRINGS[1];
		for (DetectionContext item : items) {
			this.itemStates.put(item, Status.ONGOING);
			item.owner = this;
			TaskScheduler2.enqueue(item);
		}
		this.progressListener = progressListener;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		StatusProgressPanel context = getContext();
		if (context != null) {
			context.setAction(new CancelAction(this, ""));
		}
		StatusProgressPanel.startProgress(context, title2, 0.0);
		if (context != null) {
			context.setIndeterminate(itemStates.size() == 1);
		}
		// Poll once a second until no item is pending or running any more
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
			if (countActive() == 0) {
				StatusProgressPanel.hideProgress(getContext());
				finishTask();
				return null;
			}
		}
	}

	private int countActive() {
		int count = 0;
		for (Map.Entry<DetectionContext, Status> val : this.itemStates.entrySet()) {
			Status status = val.getValue();
			if (status == Status.ONGOING || status == Status.PENDING) {
				count++;
			}
		}
		return count;
	}

	private void registerListener() {
		TaskScheduler2.addListener(this);
	}

	private void unregisterListener() {
		TaskScheduler2.removeListener(this);
	}

	/**
	 * Attempts to cancel/remove pending and ongoing task associated with this
	 * Batch job.
	 */
	@Override
	public void requestCancel() {
		this.cancelled = true;
		for (Map.Entry<DetectionContext, Status> val : this.itemStates.entrySet()) {
			DetectionContext item = val.getKey();
			Status status = val.getValue();
			if (status == Status.ONGOING || status == Status.PENDING) {
				item.cancel();
				this.finishedItems.add(item);
			}
		}
		if (getContext() != null) {
			getContext().setIndeterminate(true);
			String label = Messages.get(STRINGS[2], new Object[] {});
			getContext().setLabelText(label);
			getContext().setVisibleParts(true, false, true);
		}
	}

	private void finishTask() {
		if (getContext() != null) {
			getContext().setIndeterminate(false);
		}
		unregisterListener();
		super.requestCancel();
	}

	@Override
	public void done() {
		super.done();
		unregisterListener();
	}

	@Override
	public void process2(ReportNotice task) {
		StatusReport payload = task != null ? task.getPayload() : null;
		if (payload == null) {
			return;
		}
		DetectionContext item = payload.getItem();
		if (item != null) {
			boolean cancelled = finishedItems.contains(item);
			Status status = payload.getStatus();
			switch (status) {
			case DONE_SUCCESS:
			case DONE_FAIL:
				if (cancelled) {
					item.discard();
				} else if (item.outputPath != null) {
					Path dDir2 = item.outputPath.resolve(STRINGS[0]);
					item.owner.output.addFile(dDir2.toString());
				}
				this.itemStates.put(item, status);
				break;
			default:
				break;
			}
		}
		setProgress((int) Math.min((double) (100 * (itemStates.size() - countActive())) / itemStates.size(), 100.0));
		if (progressListener != null) {
			progressListener.accept(payload);
		}
	}

	public static ReportingWorker launch(int mode, String prefix, AppearanceProvider cursorListener, Point32 baseGeometry, AppContext6 document, List<SpatialIndexBase> trees, Object extra, Point snapshot,
		FileEntry metadata, DirNode selection, Path destDir, StatusProgressPanel progressPanel, String title, double voxelSize2, double chPixelSize, Consumer<StatusReport> progressListener) {
		List<DetectionContext> items = new ArrayList<DetectionContext>();
		DetectionContext item = TaskScheduler2.createTask(mode, prefix, cursorListener, baseGeometry, document, extra, snapshot, metadata, selection, destDir, progressPanel, title, voxelSize2, chPixelSize);
		if (item != null) {
			items.add(item);
		}
		BatchJobTask batchTask = new BatchJobTask(items, title, progressPanel, progressListener);
		batchTask.execute();
		return batchTask;
	}

}
