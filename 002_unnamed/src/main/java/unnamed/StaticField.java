/*
 * Describes a file format whose queries all return fixed answers: it has no label, is neither
 * hidden nor read-only, and accepts or matches no extension. It creates no document node.
 * Validation records one error entry and reports failure whatever it is given. Its description,
 * display name, error text and single extension all come from a string table built in the static
 * initializer.
 */
package unnamed;

import geometry.Transform;
import java.io.File;

public final class StaticField implements FileFormat2 {
	/**
	 * Holds the single extension spec built from the string table when the class loads.
	 */
	protected static final DefaultFileExtension[] options;
	private static final String[] strings;
	
	@Override
	public String getLabel() 
	{
		return null;
	}

	@Override
	public Messages getFormat() {
		return FORMAT;
	}

	@Override
	public DefaultFileExtension[] getSpecs() {
		return options;
	}

	@Override
	public String getDescription() {
		return strings[2];
	}

	@Override
	public Classifier getKind() {
		return Classifier.NONE;
	}

	@Override
	public boolean isHidden() 
	{
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public String toString() {
		return strings[0];
	}

	@Override
	public boolean accepts(FileExtension candidate) {
		return false;
	}

	@Override
	public boolean matches(FileExtension upgrade) {
		return false;
	}

	@Override
	public Document3 createNode(DocumentLoader docLoader) {
		// Always returns null, so callers get no document from this format.
		return null;
	}

	@Override
	public boolean validate(File documentFile, DataSource2 dataSource, StringMultimap errors,
			Transform transform) {
		
		// Ignores the file, source and transform, adds one error pair and always returns false.
		errors.addEntry(strings[1], strings[4]);
		
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	// Decodes the string table
	static
	{
		final String[] strs = new String[5];
		int i = 0;
		String str = "";
		int n = str.length();
		char c = (char) 19;
		int j = -1;
		int mark = 55;
		int state = -1;
		
		while (true) 
		{
			j++;
			char[] ciphers = str.substring(j, j + c).toCharArray();
			int k = 0;
			
			do 
			{
				int xorKey;
				
				switch (k % 7) 
				{
					case 0:
						xorKey = 66;
						break;
					case 1:
						xorKey = 48;
						break;
					case 2:
						xorKey = 61;
						break;
					case 3:
						xorKey = 17;
						break;
					case 4:
						xorKey = 16;
						break;
					case 5:
						xorKey = 122;
						break;
					default:
						xorKey = 105;
						break;
				}
				
				ciphers[k] = (char) (ciphers[k] ^ (mark ^ xorKey));
				
				k++;
			} 
			while (k < ciphers.length);
			
			strs[i++] = new String(ciphers).intern();
			
			j += c;
			
			if (j < n) 
			{
				c = str.charAt(j);
				
				continue;
			}
			
			if (state == 0) 
			{
				break;
			}
			
			str = "";
			n = str.length();
			c = (char) 9;
			j = -1;
			mark = 23;
			state = 0;
		}
		
		strings = strs;
		// Built after `strings` is assigned, because the extension name is read from that table.
		options = new DefaultFileExtension[] {new DefaultFileExtension(strings[3])};
	}
}
