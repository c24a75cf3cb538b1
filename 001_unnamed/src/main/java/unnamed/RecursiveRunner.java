package unnamed;

/**
 * A single abstract method, so a lambda can implement it.
 */
interface RecursiveRunner
{
	void execute(boolean recursive, boolean silent, BackgroundTask task);
}
