/*
 * Condition that depends only on wall-clock time: it matches until the deadline set at
 * construction or by resetDeadline has passed, ignores the flags it is given, and reports itself
 * as sticky.
 */
package app.fetch;

/**
 * Holds while the current time has not passed the deadline.
 */
public class TimeoutCondition<T> implements Condition<T>{

	private long expiresAt;

	public TimeoutCondition(long timeoutMillis){
		expiresAt = System.currentTimeMillis() + timeoutMillis;
	}

	public void resetDeadline(long newTimeoutMillis){
		expiresAt = System.currentTimeMillis() + newTimeoutMillis;
	}

	@Override
	public boolean matches(BuildFlags<? extends T> pipelineflag){
		// The test is inclusive, so it still matches in the deadline millisecond itself.
		return (System.currentTimeMillis() <= expiresAt)? true :false;
	}

	@Override
	public boolean isSticky(){ return true; }
}
