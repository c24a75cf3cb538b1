package unnamed;

// the second pass over a scene item in the background (ActionBuilder.createSecondTask): runs the item's own action
// (as the item's command entry does, Item2.execute); GUESS: that is the pass the first task leaves to it
public class SecondBackgroundTask extends BackgroundTask2 {
	private final Item2 scene;

	public SecondBackgroundTask(ProgressPanel panel, Item2 scene) {
		super(panel);
		this.scene = scene;
	}

	@Override
	public Integer doInBackground() {
		// Progress jumps from 0 straight to 100, with nothing reported in between.
		setProgress(0);
		// A null scene is skipped, but the task still finishes with 100.
		if (scene != null)
			scene.execute();
		setProgress(100);
		return 100;
	}
}
