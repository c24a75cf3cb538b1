/*
 * Maps class, method and field names to replacement names at run time. Each public remap method
 * builds a lookup key from internal (slash-separated) class names, the member name and a
 * separator, then hands it to resolveName. resolveName hashes the key, finds an encoded name in
 * hashToName, decodes it with a second digest of key plus salt, and caches the outcome. Method and
 * field lookups that miss on the class itself retry the same key suffix on every supertype. All
 * lookups share one MessageDigest, so the hashing methods are synchronized, and while digest is
 * null every public method returns its input unchanged.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

// Resolves remapped class, method and field names from hashed lookup tables
public class NameResolver {

	private static int state;
	/**
	 * Appended to the lookup key before hashing in decryptName, so the XOR mask differs from the
	 * digest used as the table key.
	 */
	private static String salt;
	/**
	 * Maps the BigInteger form of a key's digest to its encoded replacement name; resolveName
	 * reads it.
	 */
	private static ConcurrentHashMap hashToName;
	/**
	 * Maps a Class to the name used for it inside method keys; types not present fall back to
	 * their own internal name.
	 */
	private static ConcurrentHashMap classNames;
	private static final boolean DEBUG = false;
	/**
	 * Shared by resolveName and decryptName and reset before each use; a null value makes every
	 * public method return its input unchanged.
	 */
	private static MessageDigest digest;
	/**
	 * Joins the parts of every key: after a class name, after a member name and after each
	 * parameter type in method keys.
	 */
	private static String separator;
	private static String charsetName;
	/**
	 * Maps a full key string to its decoded name, or to "" when the table has no entry, so each
	 * key is hashed at most once.
	 */
	private static ConcurrentHashMap resultCache;
	/**
	 * Maps a class name to its supertype list from superTypeNames, so the recursive walk runs once
	 * per name.
	 */
	private static ConcurrentHashMap hierarchyCache;

	private static void addDefaultMappings(ConcurrentHashMap mappings) {
		// decodeString turns each constant into text in the layout parseMappings expects; both
		// tables go into the same map.
		parseMappings(mappings, decodeString(9045, -6502));
		parseMappings(mappings, decodeString(9044, 30329));
	}
	
	private static void reserveSlotK(ConcurrentHashMap mappings) {}

	private static void reserveSlotJ(ConcurrentHashMap mappings) {}

	private static void reserveSlotI(ConcurrentHashMap mappings) {}

	private static void reserveSlotH(ConcurrentHashMap mappings) {}

	private static void reserveSlotG(ConcurrentHashMap mappings) {}

	private static void reserveSlotF(ConcurrentHashMap mappings) {}

	private static void reserveSlotE(ConcurrentHashMap mappings) {}

	private static void reserveSlotD(ConcurrentHashMap mappings) {}

	private static void reserveSlotC(ConcurrentHashMap mappings) {}

	private static void reserveSlotB(ConcurrentHashMap mappings) {}

	// Each entry: a length-prefixed name, then a length-prefixed base-36 hash key
	private static void parseMappings(ConcurrentHashMap cache, String mappings) {
		// The parse runs at least once, so an empty string throws from charAt(0) instead of adding
		// nothing.
		int length = mappings.length();
		int offset = 0;
		int charIdx;
		int baseLen;
		String original;
		String remapped;
		BigInteger id;
		do {
			// The prefix is a char whose numeric value is the name's length. For example, a char
			// of value 3, then "Foo", then a char of value 2, then "1z" stores 1*36+35 = 71 ->
			// "Foo".
			charIdx = (int) mappings.charAt(offset++);
			original = mappings.substring(offset, offset + charIdx);
			offset += original.length();
			baseLen = (int) mappings.charAt(offset++);
			remapped = mappings.substring(offset, offset + baseLen);
			offset += remapped.length();
			// A later entry with the same key replaces an earlier one, because put overwrites.
			id = new BigInteger(remapped, 36);
			cache.put(id, original);
		} while (offset < length);
	}
	
	/**
	 * Accepts a plain or array descriptor with either dots or slashes, and returns the input
	 * whenever the name is unknown or parsing throws.
	 */
	public static String remapDescriptor(String descriptor) {
		if (digest == null) { // not initialized
			return descriptor;
		}
		try {
			// Because of the increment below, lastSquare ends up as the count of leading '[' and
			// the index where the element type starts. With no '[' it stays -1, so the rebuild
			// loop adds nothing.
			int lastSquare = descriptor.lastIndexOf("[");
			String type;
			boolean isBaseType = false;
			if (lastSquare > -1) {
				lastSquare++;
				type = descriptor.substring(lastSquare, descriptor.length());
				if (type.length() == 1) {
					isBaseType = true;
				}
			} else {
				type = descriptor.substring(0, descriptor.length());
			}
			boolean begin = false;
			// Strips the L...; wrapper so only the class name is hashed; begin records that the
			// wrapper must be put back.
			if (type.charAt(0) == 'L' && type.charAt(type.length() - 1) == ';') {
				type = type.substring(1, type.length() - 1);
				begin = true;
			}
			if (!isBaseType) {
				// Keys always use slashes, so a dotted name is converted for lookup and the result
				// is converted back. For example, "[[Lcom.foo.Bar;" looks up "com/foo/Bar" plus
				// separator, and a result "a/b" is rebuilt as "[[La.b;".
				boolean wasConverted = (type.indexOf('.') > -1);
				if (wasConverted) {
					type = type.replace('.', '/');
				}
				type = resolveName(new StringBuilder().append(type).append(separator).toString());
				if (type == null) {
					return descriptor;
				}
				if (wasConverted) {
					type = type.replace('/', '.');
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lastSquare; i++) {
					sb.append('[');
				}
				if (begin) {
					sb.append('L');
				}
				sb.append(type);
				if (begin) {
					sb.append(';');
				}
				descriptor = sb.toString();
			}
			return descriptor;
		} catch (Throwable e) {}
		return descriptor;
	}
	
	/**
	 * The key is internal class name, separator, name, separator, then each parameter type
	 * followed by a separator. A method run(String) on com.foo.Bar gives "com/foo/Bar" + s + "run"
	 * + s + "java/lang/String" + s.
	 */
	public static String remapMethod(String name, Class current, Class[] parameterTypes) {
		if (digest == null || current == null) {
			return name;
		}
		try {
			String className = current.getName().replace('.', '/');
			StringBuilder sb = new StringBuilder();
			sb.append(separator);
			sb.append(name);
			sb.append(separator);
			// With null or empty parameterTypes the key ends right after the name's trailing
			// separator.
			if (parameterTypes != null && parameterTypes.length > 0) {
				for (int i = 0; i < parameterTypes.length; i++) {
					sb.append(mappedClassName(parameterTypes[i]));
					sb.append(separator);
				}
			}
			String postfix = sb.toString();
			String newName = resolveName(new StringBuilder().append(className).append(postfix).toString());
			if (newName != null) {
				return newName;
			}
			// The same suffix is retried on each supertype, so a method declared higher up
			// resolves through a subclass.
			newName = resolveInHierarchy(current, postfix);
			if (newName == null) {
				return name;
			}
			return newName;
		} catch (Throwable t) {}
		return name;
	}
	
	/**
	 * The key is class name, separator, name with no trailing separator. This keeps it distinct
	 * from a no-argument method key of the same name, which ends in a separator.
	 */
	public static String remapField(Class current, String name) {
		if (digest == null || current == null) {
			return name;
		}
		try {
			String className = current.getName().replace('.', '/');
			StringBuilder sb = new StringBuilder();
			sb.append(separator);
			sb.append(name);
			String postfix = sb.toString();
			String newName = resolveName(new StringBuilder().append(className).append(postfix).toString());
			if (newName != null) {
				return newName;
			}
			newName = resolveInHierarchy(current, postfix);
			if (newName == null) {
				return name;
			}
			return newName;
		} catch (Throwable e) {}
		return name;
	}
	
	// Looks up the name by the digest of the key; misses are cached as ""
	private static synchronized String resolveName(String clazz) {
		// The whole lookup is synchronized because digest is one shared instance that reset,
		// update and digest mutate.
		String newName = (String) resultCache.get(clazz);
		if (newName == null && newName != "") {
			digest.reset();
			try {
				digest.update(clazz.getBytes(charsetName));
			} catch (UnsupportedEncodingException e) {}
			byte[] digestedClass = digest.digest();
			// The digest bytes are read as a signed two's-complement number, so this must match
			// how the table's base-36 keys were written.
			BigInteger hash = new BigInteger(digestedClass);
			newName = (String) hashToName.get(hash);
			if (newName != null) {
				// Only hits are decoded, and the decoded name is what gets cached, so decryptName
				// runs once per key.
				newName = decryptName(clazz, newName);
				resultCache.put(clazz, newName);
			} else {
				resultCache.put(clazz, "");
			}
		}
		// This identity test matches the literal stored on a miss and turns it into null, which
		// every caller treats as "keep the original name".
		if (newName == "") {
			return null;
		}
		return newName;
	}
	
	/**
	 * Callers pass the same key used for the table lookup, so the mask depends on both the key and
	 * salt.
	 */
	private static synchronized String decryptName(String clazz, String name) {
		digest.reset();
		byte[] xor = null;
		try {
			xor = new StringBuilder().append(clazz).append(salt).toString().getBytes(charsetName);
		} catch (UnsupportedEncodingException e1) {}
		digest.update(xor);
		byte[] xorDigest = digest.digest();
		char[] nameChars = name.toCharArray();
		StringBuilder sb = new StringBuilder(nameChars.length);
		// Each char is XORed with one digest byte. Both branches pick byte i while i is below the
		// digest length, and the index then wraps: with a 16-byte digest, char 17 uses byte 1. The
		// (char) cast of a negative byte sign-extends, so a byte of -1 flips all 16 bits.
		for (int i = 0; i < nameChars.length; i++) {
			char nameChar = nameChars[i];
			if (i < (xorDigest.length - 1)) {
				nameChar = (char) (nameChar ^ (char) xorDigest[i]);
			} else {
				nameChar = (char) (nameChar ^ (char) xorDigest[i % xorDigest.length]);
			}
			sb.append(nameChar);
		}
		return sb.toString();
	}

	/**
	 * Returns the first hit in superTypeNames order, so a nearer superclass wins over later
	 * entries. Returns null when no supertype matches.
	 */
	private static String resolveInHierarchy(Class current, String postfix) {
		ArrayList superTypes = superTypeNames(current);
		int size = superTypes.size();
		for (int i = 0; i < size; i++) {
			String superName = (String) superTypes.get(i);
			String newName = resolveName(new StringBuilder().append(superName).append(postfix).toString());
			if (newName != null) {
				return newName;
			}
		}
		return null;
	}

	private static String mappedClassName(Class type) {
		// Checking containsKey first allows a mapped entry to take priority over the class's own
		// name.
		if (classNames.containsKey(type)) {
			return (String) classNames.get(type);
		}
		return type.getName().replace('.', '/');
	}

	/**
	 * The returned list is the cached instance itself, shared by all callers for that class name.
	 */
	private static ArrayList superTypeNames(Class current) {
		String name = current.getName();
		ArrayList cached = (ArrayList) hierarchyCache.get(name);
		if (cached != null) {
			return cached;
		}
		ArrayList superTypes = new ArrayList<>();
		collectSuperTypes(current, superTypes, new ConcurrentHashMap());
		hierarchyCache.put(name, superTypes);
		return superTypes;
	}

	// Walks superclasses and interfaces recursively, skipping types already visited
	private static void collectSuperTypes(Class current, ArrayList superTypes, ConcurrentHashMap visited) {
		// The superclass chain is walked depth-first before the interfaces. For C extends B
		// implements I, with B implementing J, the order is B, Object, J, I.
		Class superclass = current.getSuperclass();
		// visited keeps an interface reachable by several paths from being added twice and stops
		// repeated walks.
		if (superclass != null && !visited.containsKey(superclass)) {
			superTypes.add(internalName(superclass));
			visited.put(superclass, superclass);
			collectSuperTypes(superclass, superTypes, visited);
		}
		Class[] interfaces = current.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Class itf = interfaces[i];
			if (!visited.containsKey(itf)) {
				superTypes.add(internalName(itf));
				visited.put(itf, itf);
				collectSuperTypes(itf, superTypes, visited);
			}
		}
	}

	private static String internalName(Class type) {
		return type.getName().replace('.', '/');
	}
	
	// value kept in the class's hidden string table; not decoded
	private static String[] encodedStrings;

	private static String[] decodedStrings;

	// Decodes a string constant once and caches it
	private static String decodeString(int index, int key) {
		// XOR with 0x2355 turns the caller's index into an array slot: 9045 maps to 0 and 9044 to
		// 1. Each slot is decoded once and then served from decodedStrings.
		int cacheKey = (index ^ 0x2355) & 0xFFFF;
		if (decodedStrings[cacheKey] == null) {
			char[] buffer = encodedStrings[cacheKey].toCharArray();
			int tmpKey = 0;
			// The low byte of the first encoded char picks a per-string offset from the table; the
			// choice uses the char before the loop below changes it.
			switch (buffer[0] & 0xFF) {
				case 0 :
					tmpKey = 210;
					break;
				case 1 :
					tmpKey = 117;
					break;
				case 2 :
					tmpKey = 218;
					break;
				case 3 :
					tmpKey = 20;
					break;
				case 4 :
					tmpKey = 28;
					break;
				case 5 :
					tmpKey = 134;
					break;
				case 6 :
					tmpKey = 162;
					break;
				case 7 :
					tmpKey = 136;
					break;
				case 8 :
					tmpKey = 83;
					break;
				case 9 :
					tmpKey = 201;
					break;
				case 10 :
					tmpKey = 175;
					break;
				case 11 :
					tmpKey = 9;
					break;
				case 12 :
					tmpKey = 45;
					break;
				case 13 :
					tmpKey = 213;
					break;
				case 14 :
					tmpKey = 46;
					break;
				case 15 :
					tmpKey = 226;
					break;
				case 16 :
					tmpKey = 63;
					break;
				case 17 :
					tmpKey = 123;
					break;
				case 18 :
					tmpKey = 224;
					break;
				case 19 :
					tmpKey = 6;
					break;
				case 20 :
					tmpKey = 100;
					break;
				case 21 :
					tmpKey = 154;
					break;
				case 22 :
					tmpKey = 160;
					break;
				case 23 :
					tmpKey = 152;
					break;
				case 24 :
					tmpKey = 119;
					break;
				case 25 :
					tmpKey = 125;
					break;
				case 26 :
					tmpKey = 126;
					break;
				case 27 :
					tmpKey = 243;
					break;
				case 28 :
					tmpKey = 253;
					break;
				case 29 :
					tmpKey = 141;
					break;
				case 30 :
					tmpKey = 166;
					break;
				case 31 :
					tmpKey = 93;
					break;
				case 32 :
					tmpKey = 1;
					break;
				case 33 :
					tmpKey = 235;
					break;
				case 34 :
					tmpKey = 8;
					break;
				case 35 :
					tmpKey = 44;
					break;
				case 36 :
					tmpKey = 94;
					break;
				case 37 :
					tmpKey = 11;
					break;
				case 38 :
					tmpKey = 138;
					break;
				case 39 :
					tmpKey = 87;
					break;
				case 40 :
					tmpKey = 142;
					break;
				case 41 :
					tmpKey = 97;
					break;
				case 42 :
					tmpKey = 255;
					break;
				case 43 :
					tmpKey = 40;
					break;
				case 44 :
					tmpKey = 169;
					break;
				case 45 :
					tmpKey = 12;
					break;
				case 46 :
					tmpKey = 35;
					break;
				case 47 :
					tmpKey = 195;
					break;
				case 48 :
					tmpKey = 60;
					break;
				case 49 :
					tmpKey = 177;
					break;
				case 50 :
					tmpKey = 200;
					break;
				case 51 :
					tmpKey = 233;
					break;
				case 52 :
					tmpKey = 91;
					break;
				case 53 :
					tmpKey = 130;
					break;
				case 54 :
					tmpKey = 5;
					break;
				case 55 :
					tmpKey = 37;
					break;
				case 56 :
					tmpKey = 65;
					break;
				case 57 :
					tmpKey = 178;
					break;
				case 58 :
					tmpKey = 228;
					break;
				case 59 :
					tmpKey = 129;
					break;
				case 60 :
					tmpKey = 146;
					break;
				case 61 :
					tmpKey = 38;
					break;
				case 62 :
					tmpKey = 106;
					break;
				case 63 :
					tmpKey = 187;
					break;
				case 64 :
					tmpKey = 121;
					break;
				case 65 :
					tmpKey = 183;
					break;
				case 66 :
					tmpKey = 247;
					break;
				case 67 :
					tmpKey = 30;
					break;
				case 68 :
					tmpKey = 42;
					break;
				case 69 :
					tmpKey = 59;
					break;
				case 70 :
					tmpKey = 216;
					break;
				case 71 :
					tmpKey = 250;
					break;
				case 72 :
					tmpKey = 208;
					break;
				case 73 :
					tmpKey = 113;
					break;
				case 74 :
					tmpKey = 190;
					break;
				case 75 :
					tmpKey = 49;
					break;
				case 76 :
					tmpKey = 202;
					break;
				case 77 :
					tmpKey = 58;
					break;
				case 78 :
					tmpKey = 225;
					break;
				case 79 :
					tmpKey = 34;
					break;
				case 80 :
					tmpKey = 32;
					break;
				case 81 :
					tmpKey = 25;
					break;
				case 82 :
					tmpKey = 234;
					break;
				case 83 :
					tmpKey = 69;
					break;
				case 84 :
					tmpKey = 157;
					break;
				case 85 :
					tmpKey = 70;
					break;
				case 86 :
					tmpKey = 145;
					break;
				case 87 :
					tmpKey = 62;
					break;
				case 88 :
					tmpKey = 180;
					break;
				case 89 :
					tmpKey = 251;
					break;
				case 90 :
					tmpKey = 115;
					break;
				case 91 :
					tmpKey = 21;
					break;
				case 92 :
					tmpKey = 90;
					break;
				case 93 :
					tmpKey = 140;
					break;
				case 94 :
					tmpKey = 104;
					break;
				case 95 :
					tmpKey = 205;
					break;
				case 96 :
					tmpKey = 167;
					break;
				case 97 :
					tmpKey = 174;
					break;
				case 98 :
					tmpKey = 66;
					break;
				case 99 :
					tmpKey = 0;
					break;
				case 100 :
					tmpKey = 18;
					break;
				case 101 :
					tmpKey = 203;
					break;
				case 102 :
					tmpKey = 168;
					break;
				case 103 :
					tmpKey = 199;
					break;
				case 104 :
					tmpKey = 163;
					break;
				case 105 :
					tmpKey = 159;
					break;
				case 106 :
					tmpKey = 86;
					break;
				case 107 :
					tmpKey = 75;
					break;
				case 108 :
					tmpKey = 150;
					break;
				case 109 :
					tmpKey = 230;
					break;
				case 110 :
					tmpKey = 217;
					break;
				case 111 :
					tmpKey = 23;
					break;
				case 112 :
					tmpKey = 103;
					break;
				case 113 :
					tmpKey = 31;
					break;
				case 114 :
					tmpKey = 161;
					break;
				case 115 :
					tmpKey = 74;
					break;
				case 116 :
					tmpKey = 139;
					break;
				case 117 :
					tmpKey = 120;
					break;
				case 118 :
					tmpKey = 182;
					break;
				case 119 :
					tmpKey = 132;
					break;
				case 120 :
					tmpKey = 7;
					break;
				case 121 :
					tmpKey = 47;
					break;
				case 122 :
					tmpKey = 118;
					break;
				case 123 :
					tmpKey = 114;
					break;
				case 124 :
					tmpKey = 252;
					break;
				case 125 :
					tmpKey = 57;
					break;
				case 126 :
					tmpKey = 231;
					break;
				case 127 :
					tmpKey = 89;
					break;
				case 128 :
					tmpKey = 127;
					break;
				case 129 :
					tmpKey = 229;
					break;
				case 130 :
					tmpKey = 68;
					break;
				case 131 :
					tmpKey = 222;
					break;
				case 132 :
					tmpKey = 143;
					break;
				case 133 :
					tmpKey = 245;
					break;
				case 134 :
					tmpKey = 102;
					break;
				case 135 :
					tmpKey = 232;
					break;
				case 136 :
					tmpKey = 193;
					break;
				case 137 :
					tmpKey = 165;
					break;
				case 138 :
					tmpKey = 4;
					break;
				case 139 :
					tmpKey = 24;
					break;
				case 140 :
					tmpKey = 96;
					break;
				case 141 :
					tmpKey = 221;
					break;
				case 142 :
					tmpKey = 52;
					break;
				case 143 :
					tmpKey = 215;
					break;
				case 144 :
					tmpKey = 153;
					break;
				case 145 :
					tmpKey = 22;
					break;
				case 146 :
					tmpKey = 105;
					break;
				case 147 :
					tmpKey = 133;
					break;
				case 148 :
					tmpKey = 211;
					break;
				case 149 :
					tmpKey = 72;
					break;
				case 150 :
					tmpKey = 137;
					break;
				case 151 :
					tmpKey = 108;
					break;
				case 152 :
					tmpKey = 27;
					break;
				case 153 :
					tmpKey = 64;
					break;
				case 154 :
					tmpKey = 3;
					break;
				case 155 :
					tmpKey = 99;
					break;
				case 156 :
					tmpKey = 124;
					break;
				case 157 :
					tmpKey = 170;
					break;
				case 158 :
					tmpKey = 50;
					break;
				case 159 :
					tmpKey = 184;
					break;
				case 160 :
					tmpKey = 240;
					break;
				case 161 :
					tmpKey = 194;
					break;
				case 162 :
					tmpKey = 53;
					break;
				case 163 :
					tmpKey = 254;
					break;
				case 164 :
					tmpKey = 241;
					break;
				case 165 :
					tmpKey = 109;
					break;
				case 166 :
					tmpKey = 95;
					break;
				case 167 :
					tmpKey = 79;
					break;
				case 168 :
					tmpKey = 16;
					break;
				case 169 :
					tmpKey = 36;
					break;
				case 170 :
					tmpKey = 185;
					break;
				case 171 :
					tmpKey = 2;
					break;
				case 172 :
					tmpKey = 43;
					break;
				case 173 :
					tmpKey = 84;
					break;
				case 174 :
					tmpKey = 55;
					break;
				case 175 :
					tmpKey = 181;
					break;
				case 176 :
					tmpKey = 155;
					break;
				case 177 :
					tmpKey = 189;
					break;
				case 178 :
					tmpKey = 61;
					break;
				case 179 :
					tmpKey = 41;
					break;
				case 180 :
					tmpKey = 14;
					break;
				case 181 :
					tmpKey = 76;
					break;
				case 182 :
					tmpKey = 51;
					break;
				case 183 :
					tmpKey = 238;
					break;
				case 184 :
					tmpKey = 179;
					break;
				case 185 :
					tmpKey = 191;
					break;
				case 186 :
					tmpKey = 192;
					break;
				case 187 :
					tmpKey = 88;
					break;
				case 188 :
					tmpKey = 17;
					break;
				case 189 :
					tmpKey = 116;
					break;
				case 190 :
					tmpKey = 107;
					break;
				case 191 :
					tmpKey = 39;
					break;
				case 192 :
					tmpKey = 236;
					break;
				case 193 :
					tmpKey = 78;
					break;
				case 194 :
					tmpKey = 227;
					break;
				case 195 :
					tmpKey = 131;
					break;
				case 196 :
					tmpKey = 172;
					break;
				case 197 :
					tmpKey = 122;
					break;
				case 198 :
					tmpKey = 80;
					break;
				case 199 :
					tmpKey = 246;
					break;
				case 200 :
					tmpKey = 149;
					break;
				case 201 :
					tmpKey = 81;
					break;
				case 202 :
					tmpKey = 212;
					break;
				case 203 :
					tmpKey = 77;
					break;
				case 204 :
					tmpKey = 156;
					break;
				case 205 :
					tmpKey = 204;
					break;
				case 206 :
					tmpKey = 92;
					break;
				case 207 :
					tmpKey = 110;
					break;
				case 208 :
					tmpKey = 188;
					break;
				case 209 :
					tmpKey = 13;
					break;
				case 210 :
					tmpKey = 249;
					break;
				case 211 :
					tmpKey = 19;
					break;
				case 212 :
					tmpKey = 112;
					break;
				case 213 :
					tmpKey = 248;
					break;
				case 214 :
					tmpKey = 151;
					break;
				case 215 :
					tmpKey = 85;
					break;
				case 216 :
					tmpKey = 242;
					break;
				case 217 :
					tmpKey = 33;
					break;
				case 218 :
					tmpKey = 147;
					break;
				case 219 :
					tmpKey = 54;
					break;
				case 220 :
					tmpKey = 223;
					break;
				case 221 :
					tmpKey = 29;
					break;
				case 222 :
					tmpKey = 71;
					break;
				case 223 :
					tmpKey = 135;
					break;
				case 224 :
					tmpKey = 67;
					break;
				case 225 :
					tmpKey = 209;
					break;
				case 226 :
					tmpKey = 207;
					break;
				case 227 :
					tmpKey = 198;
					break;
				case 228 :
					tmpKey = 73;
					break;
				case 229 :
					tmpKey = 56;
					break;
				case 230 :
					tmpKey = 111;
					break;
				case 231 :
					tmpKey = 197;
					break;
				case 232 :
					tmpKey = 144;
					break;
				case 233 :
					tmpKey = 173;
					break;
				case 234 :
					tmpKey = 220;
					break;
				case 235 :
					tmpKey = 196;
					break;
				case 236 :
					tmpKey = 128;
					break;
				case 237 :
					tmpKey = 10;
					break;
				case 238 :
					tmpKey = 148;
					break;
				case 239 :
					tmpKey = 164;
					break;
				case 240 :
					tmpKey = 176;
					break;
				case 241 :
					tmpKey = 206;
					break;
				case 242 :
					tmpKey = 214;
					break;
				case 243 :
					tmpKey = 171;
					break;
				case 244 :
					tmpKey = 239;
					break;
				case 245 :
					tmpKey = 186;
					break;
				case 246 :
					tmpKey = 82;
					break;
				case 247 :
					tmpKey = 158;
					break;
				case 248 :
					tmpKey = 237;
					break;
				case 249 :
					tmpKey = 244;
					break;
				case 250 :
					tmpKey = 98;
					break;
				case 251 :
					tmpKey = 101;
					break;
				case 252 :
					tmpKey = 15;
					break;
				case 253 :
					tmpKey = 26;
					break;
				case 254 :
					tmpKey = 48;
					break;
				case 255 :
					tmpKey = 219;
					break;
			}
			// Each byte of the key minus the offset is wrapped into 0..255. For example, key
			// 0x1234 with offset 0x40 gives kk = 0x34-0x40+256 = 244 and pp = 0x12-0x40+256 = 210.
			int kk = ((key & 0xFF)) - tmpKey;
			if (kk < 0) {
				kk = kk + 256;
			}
			int pp = ((key & 0xFFFF) >>> 8) - tmpKey;
			if (pp < 0) {
				pp = pp + 256;
			}
			// Even positions use kk and odd positions use pp, including the first char. After each
			// char, its stream byte is rotated right by 3 within eight bits (244 becomes 158),
			// then XORed with the decoded char and masked. Every output char therefore depends on
			// all earlier ones in its half.
			for (int i = 0; i < buffer.length; i++) {
				if (i % 2 == 0) {
					buffer[i] = (char) (buffer[i] ^ kk);
					kk = ((kk >>> 3 | kk << 5) ^ buffer[i]) & 0xFF;
				} else {
					buffer[i] = (char) (buffer[i] ^ pp);
					pp = ((pp >>> 3 | pp << 5) ^ buffer[i]) & 0xFF;
				}
			}
			// Interning makes equal decoded constants share one instance.
			decodedStrings[cacheKey] = new String(buffer).intern();
		}
		return decodedStrings[cacheKey];
	}

}
