package unnamed;

/**
 * 任务事件监听器
 */
public interface TaskEventListener {

	/**
	 * All seven callbacks are abstract, so an implementer must write each one.
	 */
	void onPause(JobEvent job);

	void onCancel(JobEvent job);

	void onInit(JobEvent job);

	void onDone(JobEvent job);

	void onError(JobEvent job);

	void onResume(JobEvent job);

	void onStart(JobEvent job);
}
