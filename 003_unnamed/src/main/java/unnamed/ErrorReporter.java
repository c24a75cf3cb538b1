/*
 * Records failures and builds a support email that describes the installation, then opens it as a
 * mailto link through the desktop. report is static: it logs the error and keeps its message and
 * cause name in shared static fields. sendErrorReport reads installation details from the
 * InstallInfo service, the instance's AppContext summary and the shared status. It joins them with
 * labels from the string table into one body and passes it to openMailto. The static initializer
 * builds the table first, because label and the other static defaults are set from it.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class ErrorReporter {
	public final static String label;
	private AppContext settings = null;
	private static String pendingText;
	private static String pendingName;
	/**
	 * Starts as UNDEFINED; its code is written into every report body.
	 */
	private static ReturnCode status;
	public Settings2 helper;
	
	public static ReturnCode getStatus() {
		return status;
	}

	// logs a failure, and where it was asked from, and keeps it as the text of the next report
	public static void report(String message, Throwable cause, Exception origin) {
		pendingText = message;
		// A null cause is stored as an empty name, not null.
		pendingName = cause != null ? cause.toString() : "";
		Log.logger.error(message, cause);
		// The origin exception is logged only at debug level, carrying the caller's stack without
		// raising the error log's volume.
		Log.logger.debug(message, origin);
	}

	public ErrorReporter(AppContext settings) {
		this.settings = settings;
		this.helper = new Settings2();
	}

	/**
	 * A null config is unavailable; an inactive one is available only when Account.lookup finds an
	 * account for it.
	 */
	public static boolean isAvailable(Config2 c) {
		if(c == null) return false;
		if(!c.isActive()) {
			if(Account.lookup(c, false) == null) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns true once openMailto returns without throwing, whatever its own boolean result; an
	 * exception while building or opening is logged and gives false.
	 */
	private boolean sendErrorReport() {
    	InstallInfo install = Services.getInstance().get(InstallInfo.class);
        String target = install.getSupportAddress();
        String primary = unnamed.ErrorReporter.encodedStrings[9];
        
        try {
            String body = "";
            body += unnamed.ErrorReporter.encodedStrings[15] + install.getAppName() + unnamed.ErrorReporter.encodedStrings[10] + "\n";
            body += ( unnamed.ErrorReporter.encodedStrings[5] + AppInfo.getVersion() + unnamed.ErrorReporter.encodedStrings[16] + AppInfo.getBuildId() + "\n" );
            body += "\n";
            
            body += unnamed.ErrorReporter.encodedStrings[11];
            
            body += unnamed.ErrorReporter.encodedStrings[12] + install.getInstallLocation() + "\n";
            
            body += (unnamed.ErrorReporter.encodedStrings[22] + install.getDataLocation(true) + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[13] + install.getRuntimeInfo() + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[23] + install.getSystemInfo() + "\n");
            body += (unnamed.ErrorReporter.encodedStrings[18] + install.getSystemVersion() + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[4] + install.getMaxMemory() + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[8] + install.getAppName() + unnamed.ErrorReporter.encodedStrings[3] + install.getBuild() + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[21] + install.getProfileName() + unnamed.ErrorReporter.encodedStrings[19] + install.getProfileHost() + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[6] + settings.getSummary() + "\n");
            
            // Fails with an exception, caught below, if status is null.
            body += (unnamed.ErrorReporter.encodedStrings[2] + status.getCode() + "\n");
    
            body += (unnamed.ErrorReporter.encodedStrings[7] + "\n");
            
            body += (unnamed.ErrorReporter.encodedStrings[17] + "\n");
            
            openMailto(target, primary, body);
            return true;
        }
        catch(Exception e) {
            Log.logger.error(unnamed.ErrorReporter.encodedStrings[14] + e.getMessage());
        }
        return false;
    }

	public static boolean openMailto(String to, String subject, String body) throws IOException, URISyntaxException {
	
        // The table entry at index 24 is the format pattern; subject and body are URL-encoded, but
        // the recipient is inserted as given.
        String mailtoUri = String.format(encodedStrings[24], to, urlEncode(subject), urlEncode(body));
        Desktop desktop = null;
        
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }
        // Returns false without throwing when there is no desktop or it cannot browse; a malformed
        // URI or a failed launch throws to the caller.
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(mailtoUri));
            return true;
        }
        else {
            return false;
        }
	}

    private static final String urlEncode(String s) {
        try {
            // Entry 20 is the charset name; an unknown name becomes an unchecked RuntimeException,
            // so callers need no checked handling.
            return URLEncoder.encode(s, encodedStrings[20]).replace("", encodedStrings[1]);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Holds 25 entries and is built by the static initializer before any static method can run.
	 */
	private final static String[] encodedStrings;
	static {
		// decodes the string table: two XOR-masked blocks of length-prefixed entries
		String[] decoded = new String[25];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 10;
		int pos = -1;
		int mask = 82;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int salt;
				switch (i % 7) {
				case 0: salt = 15; break;
				case 1: salt = 100; break;
				case 2: salt = 3; break;
				case 3: salt = 50; break;
				case 4: salt = 24; break;
				case 5: salt = 113; break;
				default: salt = 91; break;
				}
				// With the first block's mask of 82, the first character is XORed with 82 ^ 15 =
				// 93.
				chars[i] = (char) (chars[i] ^ (mask ^ salt));
			} while (++i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			// The second block starts with an entry of 15 characters and uses mask 110.
			chunkLength = 15;
			pos = -1;
			mask = 110;
			lastBlock = true;
		}
		encodedStrings = decoded;
		// These defaults are set after decoding, so the label can be read from entry 0 and the
		// pending report fields start empty rather than null.
		label = encodedStrings[0];
		pendingText = "";
		pendingName = "";
		status = ReturnCode.UNDEFINED;
	}
}
