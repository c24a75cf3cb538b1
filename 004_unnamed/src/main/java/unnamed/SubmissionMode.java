package unnamed;

public enum SubmissionMode {
	DEFAULT
}
