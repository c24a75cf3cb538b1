package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Result {

	/**
	 * shared instances: a code set on one is seen by every holder of it
	 */
	public static final Result SUCCESS = new Result(ResultCode.OK);
	public static final Result FAILED = new Result(ResultCode.FAILED);

	private ResultCode code;
	private File file;
	private String summary;
	private String statistics;
	private final List<String> lines = new ArrayList<>();
	private final Reporter log = new Reporter() {
		@Override
		public void report(String msg, Object... args) {
			// without args the message is kept as is, so a lone % is not read as a format; with
			// args String.format rules apply
			lines.add(args.length == 0 ? msg : String.format(msg, args));
		}

		@Override
		public void report(Throwable throwable, String msg, Object... args) {
			report(msg, args);
			// the throwable's text follows the message; its stack trace is not kept
			lines.add(String.valueOf(throwable));
		}
	};

	public Result() {
		this(ResultCode.NONE);
	}

	public Result(ResultCode code) {
		this.code = code;
	}

	public ResultCode getCode() {
		return code;
	}

	public void setCode(ResultCode code) {
		this.code = code;
	}

	public ResultCode getStatus() {
		return code;
	}

	public void setStatus(ResultCode code) {
		this.code = code;
	}

	public Reporter getLog() {
		return log;
	}

	public Reporter getReporter() {
		return log;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStatistics() {
		return statistics;
	}

	// the messages logged while the result was made
	public String getDetails() {
		// one message per line with the platform separator; empty when nothing was logged
		return String.join(System.lineSeparator(), lines);
	}
}
