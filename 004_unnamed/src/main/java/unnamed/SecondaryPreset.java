package unnamed;

public enum SecondaryPreset implements SecondaryPart {
	/**
	 * Each constant holds radius, strength (passes) and duration (iterations).
	 */
	SMALL(1, 5, 10), MEDIUM(2, 10, 20), POWERFUL(4, 20, 40);

	/**
	 * The fields are not final, so a setter changes the constant for every user and changes what
	 * matchPreset finds.
	 */
	private int radius;
	private int strength;
	private int duration;

	SecondaryPreset(int radius, int strength, int duration) {
		this.radius = radius;
		this.strength = strength;
		this.duration = duration;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int getPasses() {
		return strength;
	}

	@Override
	public void setPasses(int passes) {
		strength = passes;
	}

	@Override
	public int getIterations() {
		return duration;
	}

	@Override
	public void setIterations(int iterations) {
		duration = iterations;
	}

	@Override
	public SecondaryPart matchPreset() {
		// A preset matches itself without comparing values.
		return this;
	}
}
