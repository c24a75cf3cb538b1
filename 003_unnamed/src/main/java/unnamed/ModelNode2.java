/*
 * Builds a name, colour and kind node from an assembly, instance, part or representation. The name
 * comes from Name() and the colour from ModelExporter2.colorOf, except that representations get no
 * colour. Every constructor goes through the compact constructor. It compares the name with entry
 * 0 of a two-entry string table and calls Diagnostics.initialize on a match. The static
 * initializer fills that table during class initialization, before any instance exists.
 */
package unnamed;

import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Part;
import cadex.ModelData_Representation;

import java.awt.Color;

record ModelNode2(String name, Color color, ElementKind kind) {
	/**
	 * Two-entry table, set once at the end of the static initializer.
	 */
	private static final String[] strings;

	public ModelNode2(final ModelData_Assembly theAssembly) {
		this(theAssembly.Name().toString(), ModelExporter2.colorOf(theAssembly), ElementKind.ASSEMBLY);
	}

	public ModelNode2(final ModelData_Instance theAssembly) {
		this(theAssembly.Name().toString(), ModelExporter2.colorOf(theAssembly), ElementKind.INSTANCE);
	}

	public ModelNode2(final ModelData_Part thePart) {
		this(thePart.Name().toString(), ModelExporter2.colorOf(thePart), ElementKind.PART);
	}

	public ModelNode2(final ModelData_Representation theRep) {
		// A representation has no colour, so describe prints the text null for it, through
		// String.valueOf.
		this(theRep.Name().toString(), null, ElementKind.forRepresentation(theRep));
	}

	/**
	 * Matches by name alone, so two distinct assemblies with equal names both match.
	 */
	public boolean matchesAssembly(ModelData_Assembly assembly) {
		return assembly.Name().toString().equals(name);
	}

	void describe(StringBuilder builder) {
		// Writes the kind name, the name in double quotes, table entry 1, then the colour text.
		builder.append("").append(kind.name()).append("").append('"').append(name).append('"')
			.append(strings[1]).append(String.valueOf(color));
	}

	ModelNode2 {
		if (strings[0].equals(name)) {
			Diagnostics.initialize();
		}
	}

	static {
		// decodes the string table
		String[] decoded = new String[2];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
			.length();
		// The first chunk length comes from this char, and each later length is read from the
		// encoded text itself.
		char chunkLength = '7';
		int position = -1;
		outer:
		while (true) {
			// Steps past the length char, so the chunk starts right after it.
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int charIndex = 0;
			int limit = charCount;
			char[] buffer = chars;
			int seed = 97;
			int state;
			// State 0 transforms one char, and state 1 checks whether the whole chunk is done.
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = key;
						char current = target[targetIndex];
						int mask;
						// The mask cycles with period 7 over the char index. For example, index 9
						// uses case 2, so that char is XORed with 97 ^ 60 = 93.
						switch (charIndex % 7) {
							case 0:
								mask = 54;
								break;
							case 1:
								mask = 54;
								break;
							case 2:
								mask = 60;
								break;
							case 3:
								mask = 121;
								break;
							case 4:
								mask = 28;
								break;
							case 5:
								mask = 85;
								break;
							default:
								mask = 13;
								break;
						}
						out[outIndex] = (char) (current ^ (outKey ^ mask));
						charIndex++;
						// The seed is fixed at 97, so each pass transforms exactly one char and
						// goes back to the limit check.
						if (seed != 0) {
							break;
						}
						key = seed;
						target = buffer;
						targetIndex = seed;
					}
					state = 1;
					continue;
				}
				int currentLimit = limit;
				char[] currentBuffer = buffer;
				int currentSeed = seed;
				limit = currentLimit;
				if (currentLimit <= charIndex) {
					String value = new String(buffer).intern();
					int storedLimit = limit;
					decoded[index++] = value;
					// If text remains, the char at the new position is the next chunk's length and
					// the outer loop restarts; otherwise the table is published.
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}
}
