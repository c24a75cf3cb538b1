package unnamed;

public class RenderException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final FilterStatus status;
	private final ResultCode code;

	public RenderException(String message, FilterStatus status) {
		this(message, status, null);
	}

	public RenderException(String message, FilterStatus status, Throwable cause) {
		super(message, cause);
		this.status = status;
		// Throws IllegalArgumentException when no ResultCode has the status's name, and
		// NullPointerException for a null status.
		this.code = ResultCode.valueOf(status.name());
	}

	public RenderException(String message, ResultCode code) {
		this(message, code, null);
	}

	public RenderException(String message, ResultCode code, Throwable cause) {
		super(message, cause);
		this.code = code;
		FilterStatus mapped = FilterStatus.UNKNOWN;
		// A code with no status of the same name leaves the status UNKNOWN.
		for (FilterStatus s : FilterStatus.values()) {
			if (s.name().equals(code.name())) mapped = s;
		}
		this.status = mapped;
	}

	public FilterStatus getStatus() {
		return status;
	}

	public ResultCode getCode() {
		return code;
	}
}
