package unnamed;

// a scene loader that counts the entries it has processed, for the loader's report
public interface CountingSceneLoader {
	/**
	 * How many entries the loader has processed at the moment it is asked.
	 */
	int getProcessedCount();
}
