/*
 * Registration contract for Runnable tasks, implemented here by RunQueue.
 */
package unnamed;

public interface RunnableRegistry {
	void register(Runnable task);
	void unregister(Runnable task);
}
