package unnamed;

public class BackgroundTask2 {
	public Object statusPanel;
	public Object name;
	public Object progressValue;
	public boolean cancelled;
	public int key;
	public boolean done;
	public boolean active;
	public Object log;
	public ProgressPanel progressPanel;
	public Object startValue;
	public int progress;
	public ProgressControl progressControl;
	public PropertyBag properties;
	public Object page;
	public static int flowFlag;
	public String keyPrefix;
	public int percent;
	public static int stopAllowed;
	public static int startAllowed;
	public String command;
	public String[] arguments;
	public Object listener;
	public String stepName;
	public boolean started;
	public Settings2 settings;
	public Object reporter;
	public RangeSet progressRanges;
	public Object title;
	public Object rowValue;
	public ProgressScale progressScale;
	public String[] flags;

	public BackgroundTask2(ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
	}

	public BackgroundTask2() {
	}

	public void addControlListener(TaskSequence taskSequence) {
	}

	public void addListener(ResultPanel resultPanel) {
	}

	public Object apply() {
		return null;
	}

	public void attach(TaskScheduler taskScheduler) {
	}

	public void attachTo(TaskTablePanel taskTablePanel) {
	}

	public Object current() {
		return null;
	}

	public void detach(TaskScheduler taskScheduler) {
	}

	public void execute() {
	}

	public String[] getArguments() {
		return arguments;
	}

	public String getCommand() {
		return command;
	}

	public static int getFlowFlag() {
		return flowFlag;
	}

	public int getKey() {
		return key;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public Object getListener() {
		return listener;
	}

	public Object getLog() {
		return log;
	}

	public static void getMode() {
	}

	public Object getName() {
		return name;
	}

	public Object getPage() {
		return page;
	}

	public int getPercent() {
		return percent;
	}

	public int getProgress() {
		return progress;
	}

	public ProgressControl getProgressControl() {
		return progressControl;
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	public RangeSet getProgressRanges() {
		return progressRanges;
	}

	public ProgressScale getProgressScale() {
		return progressScale;
	}

	public Object getProgressValue() {
		return progressValue;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public Object getReporter() {
		return reporter;
	}

	public Object getRowValue() {
		return rowValue;
	}

	public Settings2 getSettings() {
		return settings;
	}

	public Object getStartValue() {
		return startValue;
	}

	public String getStepName() {
		return stepName;
	}

	public Object getTitle() {
		return title;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isDone() {
		return done;
	}

	public static int isStartAllowed() {
		return startAllowed;
	}

	public boolean isStarted() {
		return started;
	}

	public static int isStopAllowed() {
		return stopAllowed;
	}

	public void publish(Integer[] integers) {
	}

	public void publish(int n) {
	}

	public void removeControlListener(TaskSequence taskSequence) {
	}

	public void runTask() {
	}

	public void setActive(boolean flag) {
		this.active = flag;
	}

	public void setFlags(String[] strings) {
		this.flags = strings;
	}

	public void setProgress(Float f) {
	}

	public void setProgress(int n) {
		this.progress = n;
	}

	public Object startTask() {
		return null;
	}

	public Object stopTask() {
		return null;
	}

	public void updateProgress(int n) {
	}

	public Integer doInBackground() {
		return null;
	}

	public void accept(Float progress, String msg) {
	}
}
