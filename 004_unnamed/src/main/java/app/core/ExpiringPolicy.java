package app.core;

/**
 * A condition that holds until a set time has passed.
 *
 * @param <T> the resource type
 */
public class ExpiringPolicy<T> implements RefCondition<T> {

	private long expiryTime;

	public ExpiringPolicy(long duration) {
		expiryTime = System.currentTimeMillis() + duration;
	}

	public void resetExpiry(long duration) {
		expiryTime = System.currentTimeMillis() + duration;
	}

	@Override
	public boolean test(Resource<? extends T> ignored) {
		return System.currentTimeMillis() <= expiryTime;
	}

	@Override
	public boolean isWeak() {
		return true;
	}
}
