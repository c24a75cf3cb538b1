package unnamed;

/**
 * A selection of files bound to the job (profile) whose files it selects.
 */
public interface Filter3 {
	CopyJob profile();
}
