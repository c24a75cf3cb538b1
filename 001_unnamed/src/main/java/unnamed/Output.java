/*
 * Declares a sink for text and numbers with flush, plus helpers that open a log file named
 * Log.logName plus .log in the project path and log runtime info.
 */
package unnamed;

import java.nio.file.Path;

import org.apache.logging.log4j.Level;

public interface Output {
	void writeText(String text);

	void writeNumber(double val);

	void flush();

	static Path createLogFile(ProjectInfo project, AppContext context, InstallInfo info, Level level) {
		return Log.openLogFile(context.getProjectPath(info, true).resolve(Log.logName + ".log"), level);
	}

	static void redirect(AppContext context) {
		Log.logger.info(AppContext.getRuntimeInfo());
	}
}
