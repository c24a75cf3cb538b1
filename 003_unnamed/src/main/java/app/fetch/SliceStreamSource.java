/*
 * Serves the slice of a file given by its entry's offset and length attributes. It opens the file,
 * skips to the offset, reads the slice into a byte array and returns it as an in-memory stream;
 * try-with-resources closes the file before the return. A short skip or a short read is thrown,
 * then logged and turned into a null return, as is any other failure such as a missing file.
 */
package app.fetch;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import annotations.Nullable;
import unnamed.FilterFactory;
import unnamed.Log;

/**
 * Reads a byte range of a file into memory.
 */
class SliceStreamSource implements StreamSource {
	final FileEntry source;
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = 46;
		int pos = -1;
		while (true) {
			pos++;
			char[] chs = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chs[j] = (char)(chs[j] ^ (9 ^ ((j%7==0)?(66): ((j%7==1)?(32):((j%7==2)?(95): ((j%7==3)?(85): ((j%7==4)?(38): ((j%7==5)?(83):(105)))))))));
				j++;
			}while (j < chs.length);
			decoded[count++] = new String(chs).intern();
			pos += chunkLength;
			if (pos >= blobLength) break;
			chunkLength = blob.charAt(pos);
		}
		strings = decoded;
	}
	SliceStreamSource(FileEntry source){ this.source = source; }

	@Override
	@Nullable
	public InputStream openStream(){
		int flag = BuildFlags.traceFlag();
		try (FileInputStream fileinputstream = new FileInputStream(source.file)){
			long skipped = fileinputstream.skip(source.attributes.offset());
			// skip can move fewer bytes than asked, for example when the offset lies past the end
			// of the file, and that case counts as a failure.
			if(skipped != source.attributes.offset()){
				throw new Exception(String.format(strings[0], Long.valueOf(source.attributes.offset()), Long.valueOf(skipped), source.file));
			}
			// The length is cast to int, so the slice must fit in one array; the whole slice is
			// held in memory.
			byte[] data = new byte[(int)source.attributes.length()];
			// The buffer is filled by a single read call, and any count below the full length
			// counts as a failure; no further read is attempted.
			long read = fileinputstream.read(data);
			if(read != source.attributes.length()){
				throw new Exception(String.format(strings[1], Long.valueOf(source.attributes.offset()), Long.valueOf(source.attributes.length()), Long.valueOf(read), source.file));
			}
			return new ByteArrayInputStream(data);
		}
		catch (Exception e){
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}

	@Override
	public FilterFactory getMetadata(){ return source.identity; }

}
