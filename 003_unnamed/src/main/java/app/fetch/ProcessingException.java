/*
 * Wraps the failure of a numbered task, with a message built from one of three templates in
 * strings that takes the task number, chosen by which constructor is called. The timeout form
 * keeps the TimeoutException itself as the cause. The two other forms record the inner cause,
 * which is null when the given exception has none.
 */
package app.fetch;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtil;

final class ProcessingException extends Exception {
	private static final String[] strings;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = 18;
		int pos = -1;
		while (true) {
			pos++;
			char[] chs = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chs[j] = (char)(chs[j] ^ (29 ^ ((j%7==0)?(69): ((j%7==1)?(4):((j%7==2)?(90): ((j%7==3)?(60): ((j%7==4)?(117): ((j%7==5)?(120):(93)))))))));
				j++;
			}while (j < chs.length);
			decoded[count++] = new String(chs).intern();
			pos += chunkLength;
			if (pos >= blobLength) break;
			chunkLength = blob.charAt(pos);
		}
		strings = decoded;
	}

	public ProcessingException(int taskNumber, TimeoutException cause){
		super(CollectionUtil.format(strings[0], new Object[] {Integer.valueOf(taskNumber)}), cause);
	}

	public ProcessingException(int taskNumber, ExecutionException cause){
		// Unwraps the ExecutionException so the recorded cause is the task's own failure rather
		// than the wrapper.
		super(CollectionUtil.format(strings[1], new Object[] {Integer.valueOf(taskNumber)}), cause.getCause());
	}

	public ProcessingException(int taskNumber, Exception cause){
		super(CollectionUtil.format(strings[2], new Object[] {Integer.valueOf(taskNumber)}), cause.getCause());
	}
}
