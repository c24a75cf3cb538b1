package unnamed;

// what a coordinate dialog is opened for: free editing, or only importing or exporting
public enum DialogMode {
	FREE, IMPORT, EXPORT
}
