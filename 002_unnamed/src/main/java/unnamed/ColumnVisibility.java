package unnamed;

/**
 * Two states only: a column is either shown or hidden.
 */
public enum ColumnVisibility {
	SHOW,
	HIDE
}
