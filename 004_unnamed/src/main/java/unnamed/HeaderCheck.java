/*
 * Checks a list of header names against the HeaderField enum. Every required field must appear,
 * there must be no more names than fields, and each required name must sit at its enum position.
 * isSuppressed runs checkHeaderNames first and then walks the names in order. Failures are logged
 * with messages from a static table that is built once at class load.
 */
package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class HeaderCheck verifies the file header for its correctness and completeness.
 */
public class HeaderCheck implements Issue {
	/*
	 * Fields
	 */
	private CheckStatus status = CheckStatus.FILECHECK_HEADER;	// type of the check
	private String name;
	private int line;
	private String[] headerNames = null;	// array of header names to check

	/*
	 *  Private constants for use in error messages
	 */
	private static final String[] messages;

	// decodes the constant strings
	static {
		// Fills messages from two blocks of length-prefixed segments. Each char is XOR-ed with the
		// block seed combined with a key that cycles every seven chars, and the char following
		// each segment gives the next segment's length.
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = ')';
		int seed = 37;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 108;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 46;
						break;
					case 4:
						key = 29;
						break;
					case 5:
						key = 31;
						break;
					default:
						key = 86;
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
			partLength = 'L';
			seed = 23;
			pos = -1;
		}
		messages = decoded;
	}

	public HeaderCheck(String packageName, int line, String[] headerNames) {
		this.name = packageName;
		this.line = line;
		this.headerNames = headerNames;
	}

	@Override
	public boolean isSuppressed() {
		CheckStatus.marker();
		if(!checkHeaderNames()){
			Log.logger.error(messages[1]);
			return false;
		}
		for( int i = 0; i < headerNames.length; i++) {
			try
			{
				// valueOf throws for a name that has no matching constant, and the catch logs this
				// and fails. A required field passes only at the index equal to its ordinal, so
				// the field with ordinal 0 must be the first name, while optional fields may sit
				// anywhere.
				HeaderField hf = HeaderField.valueOf(headerNames[i]);
				if (hf == null||(hf.ordinal() != i && hf.isRequired())){
					return false;
				}
			}
			catch(Exception e) {
				Log.logger.error(messages[0], headerNames[i]);
				return false;
			}
		}
		return true;
	}

	private boolean checkHeaderNames() {
		CheckStatus.marker();
		HeaderField[] hf = HeaderField.values();
		if(CollectionUtils.isEmpty(headerNames)||headerNames.length>hf.length) {
			Log.logger.error(messages[3]);
			return false;
		}
        Set<String> requiredNames = new HashSet<>();
        for(HeaderField f: hf) {
        	if(f.isRequired())
        		requiredNames.add(f.name());
        }
        // Fails early when there are fewer names than required fields. Duplicates can still pass
        // this count, so the set comparison below decides whether every required name is present.
        if(headerNames.length<requiredNames.size()) {
			Log.logger.error(messages[2],headerNames.length,requiredNames.size());
			return false;
        }
        Set<String> checkSet = new HashSet<>(Arrays.asList(headerNames));
        return checkSet.containsAll(requiredNames);
	}

	@Override
	public CheckStatus getType() {
		return this.status;
	}



	@Override
	public Map<String, EventListener> getProperties() {
		return new HashMap<String, EventListener>();
	}



	@Override
	public String getGroup() {
		return this.name;
	}



	@Override
	public int getLine() {
		return this.line;
	}

}
