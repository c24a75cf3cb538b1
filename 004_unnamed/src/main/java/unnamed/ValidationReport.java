package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Class ValidationReport represents the validation report
 */
public class ValidationReport {
    /* Fields */
    // list of checks, grouped by status
    private Map<CheckStatus, List<Issue>> checksByStatus;
    
    /* Constants used in the report and in its error messages */
    public	static final    String      sectionLabel;
	public	static final    String      recordTag;
	public	static final    String      dateTag;
	public	static final    String      endTag;
    private	static final    String[]    messages;
    	
	// decodes the constant strings
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '\u0003';
		int seed = 85;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 62;
						break;
					case 1:
						key = 101;
						break;
					case 2:
						key = 63;
						break;
					case 3:
						key = 2;
						break;
					case 4:
						key = 40;
						break;
					case 5:
						key = 104;
						break;
					default:
						key = 19;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// continue with the second block
			lastBlock = true;
			data = "";
			dataLength = ""
					.length();
			partLength = '.';
			seed = 64;
			pos = -1;
		}
		messages = decoded;
		recordTag = messages[7];
		sectionLabel = messages[1];
		dateTag = messages[4];
		endTag = messages[8];
	}
    

    /* Constructors */
    public ValidationReport() {
    	CheckStatus.marker();
        this.checksByStatus = new EnumMap<>(CheckStatus.class);
        for (CheckStatus status : CheckStatus.values()) {
            this.checksByStatus.put(status, new LinkedList<>());
        }
    }

    /**
     * Adds a check to the report.
     * @param check
     * {@link Issue} to add to the report
     * @return
     * the added check
     */
    public Issue addCheck(Issue check) {
    	this.checksByStatus.get(check.getType()).add(check);
        return check;
    }

    /**
     * @param type
     * {@link CheckStatus} to return the checks for.
     * @return
     * List of {@link Issue} of the requested type.
     */
    public List<Issue> checksFor(CheckStatus type) {
    	return this.checksByStatus.get(type);
    }

    /**
     * @param checks
     * Returns true if all failed checks have been suppressed.
     * @return
     */
    public static boolean allPassed(List<Issue> checks) {
    	CheckStatus.marker();
        for (Issue c : checks) {
            if (!c.isSuppressed())
                return false;
        }
        return true;
    }

    /**
     * Writes the validation report.
     * @param reportFile
     * File where the report is written.
     * @param date
     * Date written to the report header.
     * @param durationInSeconds
     * Value written to the report header.
     */
    public void writeReport(Path reportFile, Date date, int durationInSeconds) {
    	CheckStatus.marker();
		Files2.ensureDirectory(reportFile);
        try {

            if (!reportFile.toFile().exists()) {
            	try {
            		if (!reportFile.toFile().createNewFile()) {
            			throw new IOException (messages[10] + reportFile);
            		}
            	}
            	catch (IOException e) {
            		throw e;
            	}
            }

            try (PrintWriter w = new PrintWriter(new FileOutputStream(reportFile.toFile(), true))) {
                w.println(messages[3]);
                w.println(date.toString());
                w.println(messages[2] + durationInSeconds);
                w.println();
                writeChecks(w);
            }
            catch (FileNotFoundException e) {
                Log.logger.error(messages[6] + reportFile);
                Log.logger.error(Log.stackTrace(e));
            }
            catch (IOException e) {
                Log.logger.error(messages[5] + reportFile);
                Log.logger.error(Log.stackTrace(e));
            }
        }
        catch (IOException e) {
            Log.logger.error(messages[9] + e.toString());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Iterates over all errors and writes the issue lines for unsuppressed errors
     * @param w
     * {@link PrintWriter} where the validation results are written to.
     */
    private void writeChecks(PrintWriter w) throws IOException {
    	CheckStatus.marker();
    	for (CheckStatus checkType : CheckStatus.values()) {
            List<Issue> checks = checksFor(checkType);

            // collect the unsuppressed checks
            List<Issue> checkArray = new ArrayList<>();
            int numberOfIssues = 0;
            for (Issue c : checks) {
            	if (!c.isSuppressed()) {
            		numberOfIssues++;
            		checkArray.add(c);
            	}
            }

            if (numberOfIssues > 0) {
                w.println(messages[0] + checkType.tag());
                w.println();
                StringBuilder b = new StringBuilder();

                List<Integer> lines = new ArrayList<>();
                String groupName = "";

                b.append("\t" + IssueLabel.countLabel(numberOfIssues));
                for (Issue check: checkArray) {
                	if (!Strings.isEmpty(groupName) && !groupName.equals(check.getGroup())) {
                		if (Strings.isNotEmpty(groupName)) {
                			b.append("\t" + IssueLabel.groupLabel(groupName));
                			b.append("\t" + IssueLabel.listLabel(lines));
                		}
                		lines.clear();
                	}
                	lines.add(check.getLine());
                	groupName = check.getGroup();
                }

    			b.append("\t" + IssueLabel.groupLabel(groupName));
    			b.append("\t" + IssueLabel.listLabel(lines));

    			w.println(b.toString());
                w.println();
            }
        }
    }
}
