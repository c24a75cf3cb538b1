package unnamed;

public class EffectTask extends BackgroundTask2 {
	public Object value;
	public Item2 callback;
	public float f;
	public double d;
	public double d2;
	public EffectTask(Object value, Item2 callback, float f, double d, double d2) {
		this.value = value;
		this.callback = callback;
		this.f = f;
		this.d = d;
		this.d2 = d2;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		EffectUtils.applyEffect(callback, f, d, d2, this, 100f, true);
		// Marks the task complete once the effect has returned; the result is the progress read
		// back.
		updateProgress(100);
		return getProgress();
	}
}
