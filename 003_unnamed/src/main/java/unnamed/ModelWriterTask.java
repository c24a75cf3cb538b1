/*
 * Supplies WriterBase with a VRML writer set to meters that writes the B-Rep representation but
 * not the polygonal one. The organization and author come from the two decoded strings.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_UTF16String;
import cadex.Base_Writer;
import cadex.VRML_Writer;
import cadex.VRML_WriterParameters;

public class ModelWriterTask extends WriterBase
{
	@Override
	protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException
	{
		VRML_Writer w = new VRML_Writer();
		VRML_WriterParameters wp = w.Parameters();
		wp.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
		wp.SetWriteBRepRepresentation(true);
		wp.SetWritePolyRepresentation(false);
		
		// decodeStrings is called with size 2, so only indices 0 and 1 exist.
		wp.SetOrganization(new Base_UTF16String(strings[0]));
		wp.SetAuthor(new Base_UTF16String(strings[1]));
		
		return w;
	}
	
	/* Encoded strings */
	private static final String[] strings = decodeStrings("", '\u0019', 2);

	/**
	 * Decodes consecutive segments; each segment after the first is preceded by its length character.
	 */
	private static String[] decodeStrings(String encodedString, char key, int size) {
		String[] decodedStrings = new String[size];
		final int length = encodedString.length();
		// The first segment length comes from the key argument: 0x19 gives 25 characters,
		// positions 0 to 24. pos then becomes 25, the character there gives the next length, and
		// the next substring starts at 26.
		int keyLength = key, pos = -1, count = 0, keySeed = 12, textKey = 0x17;
		do {
			pos++;
			char[] fr = encodedString.substring(pos, pos + keyLength).toCharArray();
			int i = 0;
			do {
				// Each character is XORed with keySeed 12 combined with a constant chosen by
				// position modulo 7; position 6 uses textKey.
				fr[i] ^= (keySeed ^ ((i % 7) == 0 ? 0x63
						: (i % 7) == 1 ? 0x61
								: (i % 7) == 2 ? 0x79
										: (i % 7) == 3 ? 0x05
												: (i % 7) == 4 ? 0x55
														: (i % 7) == 5 ? 0x0a
																: textKey));
			} while (++i < fr.length);
			decodedStrings[count++] = new String(fr).intern();
			pos += keyLength;
			if (pos < length)
				keyLength = encodedString.charAt(pos);
		} while (pos < length);
		return decodedStrings;
	}
}
