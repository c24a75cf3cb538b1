/*
 * Translates class, method and field names into replacement names through a salted digest table. A
 * mapping loader fills a map from length-prefixed strings decoded by decryptString. mapTypeName,
 * mapMethodName and mapFieldName each build a lookup key from a name and its context, then pass it
 * to lookupByDigest. lookupByDigest hashes the key, finds the stored entry and unscrambles it with
 * xorWithDigest. Method and field lookups that miss on the declaring class retry on each supertype
 * gathered by getHierarchy. All three public methods return their input unchanged when digest is
 * null, nothing matches, or anything throws.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NameMappingResolver {
   private static int counter;
   private static String salt;
   private static String charsetName;
   /**
    * Shared by lookupByDigest and xorWithDigest, which reset it before each use. When it is null,
    * the three public mapping methods skip every lookup and return their input.
    */
   private static MessageDigest digest;
   /**
    * Keyed by the BigInteger built from a lookup key's signed digest bytes. Values are scrambled
    * names that xorWithDigest turns back into readable text.
    */
   private static ConcurrentHashMap digestToName;
   /**
    * Consulted by getMappedClassName before a parameter type's own internal name, so a present
    * entry replaces the real name inside method keys.
    */
   private static ConcurrentHashMap classNameOverrides;
   private static final boolean verbose = false;
   /**
    * Joins the parts of every lookup key: class name, member name and each parameter type. Type
    * keys end with it too.
    */
   private static String separator;
   /**
    * Lookup key to resolved name, or to "" for keys already known to have no entry.
    */
   private static ConcurrentHashMap resolvedCache;
   /**
    * Class name to the list of supertype internal names, in the order collectSupertypes found
    * them.
    */
   private static ConcurrentHashMap hierarchyCache;
   // value kept in the class's hidden string table; not decoded
   private static String[] encryptedStrings;
   /**
    * Decoded forms of encryptedStrings, filled lazily by decryptString at the same slot index.
    */
   private static String[] decryptedStrings;

   /**
    * Feeds two decoded strings into the target map, from slots 1 and 0 (-32758 ^ -32757 is 1,
    * -32757 ^ -32757 is 0). The second argument of each call only seeds the decoding keys.
    */
   private static void addDefaultMappings(ConcurrentHashMap target) {
      loadMappings(target, decryptString(-32758, -22207));
      loadMappings(target, decryptString(-32757, -29064));
   }

   private static void addMappingGroup2(ConcurrentHashMap target) {
   }

   private static void addMappingGroup3(ConcurrentHashMap target) {
   }

   private static void addMappingGroup4(ConcurrentHashMap target) {
   }

   private static void addMappingGroup5(ConcurrentHashMap target) {
   }

   private static void addMappingGroup6(ConcurrentHashMap target) {
   }

   private static void addMappingGroup7(ConcurrentHashMap target) {
   }

   private static void addMappingGroup8(ConcurrentHashMap target) {
   }

   private static void addMappingGroup9(ConcurrentHashMap target) {
   }

   private static void addMappingGroup10(ConcurrentHashMap target) {
   }

   private static void addMappingGroup11(ConcurrentHashMap target) {
   }

   // Entries are length-prefixed pairs: the mapped name, then its base-36 digest key.
   private static void loadMappings(ConcurrentHashMap target, String data) {
      int length = data.length();
      int offset = 0;

      // The do-while reads at least one pair, so empty data throws at charAt(0). Each length is a
      // single char, so one part holds at most 65535 chars.
      do {
         char nameLength = data.charAt(offset++);
         String name = data.substring(offset, offset + nameLength);
         offset += name.length();
         nameLength = data.charAt(offset++);
         String digestBase36 = data.substring(offset, offset + nameLength);
         offset += digestBase36.length();
         // A later entry with the same key replaces an earlier one. A leading '-' in the base-36
         // text yields a negative key, matching the signed BigInteger that lookupByDigest builds
         // from digest bytes.
         target.put(new BigInteger(digestBase36, 36), name);
      } while (offset < length);
   }

   /**
    * Accepts dotted names, slash names and field-style descriptors, and returns the mapped name in
    * the same style with the same array brackets and L...; wrapping.
    */
   public static String mapTypeName(String input) {
      if (digest == null) {
         return input;
      } else {
         try {
            // arrayDepth is the index just past the last '['; for "[[Ljava.lang.String;" it is 2,
            // and for a plain name it is 0.
            int arrayDepth = input.lastIndexOf("[") + 1;
            String descriptor = input.substring(arrayDepth);
            // A one-char element after brackets is a primitive such as "[I", which is returned
            // unmapped.
            if (arrayDepth > 0 && descriptor.length() == 1) {
               return input;
            } else {
               boolean isClassDescriptor = false;
               // An empty descriptor throws at charAt(0), and the catch below returns the input.
               if (descriptor.charAt(0) == 'L' && descriptor.charAt(descriptor.length() - 1) == ';') {
                  isClassDescriptor = true;
                  descriptor = descriptor.substring(1, descriptor.length() - 1);
               }

               // 46 is '.'. Dotted names become slash form for the key and are turned back
               // afterwards, so the caller gets its own style.
               boolean hasDots = descriptor.indexOf(46) > -1;
               if (hasDots) {
                  descriptor = descriptor.replace('.', '/');
               }

               // Example: "[[Ljava.lang.String;" looks up "java/lang/String" plus separator. If
               // that maps to "a/b", the result is "[[La.b;".
               String mappedDescriptor = lookupByDigest(descriptor + separator);
               if (mappedDescriptor == null) {
                  return input;
               } else {
                  if (hasDots) {
                     mappedDescriptor = mappedDescriptor.replace('/', '.');
                  }

                  StringBuilder result = new StringBuilder();

                  for (int i = 0; i < arrayDepth; ++i) {
                     result.append('[');
                  }

                  if (isClassDescriptor) {
                     result.append('L');
                  }

                  result.append(mappedDescriptor);
                  if (isClassDescriptor) {
                     result.append(';');
                  }

                  return result.toString();
               }
            }
         } catch (Throwable e) {
            return input;
         }
      }
   }

   /**
    * The key is the internal class name, separator, methodName, separator, then each parameter
    * name followed by separator. For String.indexOf(int) it is "java/lang/String", separator,
    * "indexOf", separator, "int", separator.
    */
   public static String mapMethodName(String methodName, Class declaringClass, Class[] paramTypes) {
      if (digest != null && declaringClass != null) {
         try {
            String className = declaringClass.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            sb.append(separator);
            sb.append(methodName);
            sb.append(separator);
            if (paramTypes != null && paramTypes.length > 0) {
               for (int i = 0; i < paramTypes.length; ++i) {
                  // Parameter names go through getMappedClassName, so an override entry changes
                  // the key, not just the class's own name.
                  sb.append(getMappedClassName(paramTypes[i]));
                  sb.append(separator);
               }
            }

            String signature = sb.toString();
            String mapped = lookupByDigest(className + signature);
            if (mapped != null) {
               return mapped;
            } else {
               // The same signature is tried after each supertype name, so a method keyed under a
               // superclass or interface is still found from a subclass.
               mapped = findInHierarchy(declaringClass, signature);
               return mapped == null ? methodName : mapped;
            }
         } catch (Throwable e) {
            return methodName;
         }
      } else {
         return methodName;
      }
   }

   /**
    * The key is class name, separator, fieldName, with no trailing separator, so field keys never
    * collide with method keys, which end in one.
    */
   public static String mapFieldName(Class declaringClass, String fieldName) {
      if (digest != null && declaringClass != null) {
         try {
            String className = declaringClass.getName().replace('.', '/');
            StringBuilder sb = new StringBuilder();
            sb.append(separator);
            sb.append(fieldName);
            String suffix = sb.toString();
            String mapped = lookupByDigest(className + suffix);
            if (mapped == null) {
               mapped = findInHierarchy(declaringClass, suffix);
               return mapped == null ? fieldName : mapped;
            } else {
               return mapped;
            }
         } catch (Throwable e) {
            return fieldName;
         }
      } else {
         return fieldName;
      }
   }

   // Misses are cached as "" so the digest is computed only once per key.
   private static synchronized String lookupByDigest(String input) {
      // Cached hits and cached "" misses skip the digest entirely. Only a key never seen before
      // reaches the hashing below.
      Object result = (String)resolvedCache.get(input);
      if (result == null && result != "") {
         // Reset discards anything left by an earlier digest. Both methods using this object are
         // synchronized on the class, so the sequence is not interleaved.
         digest.reset();

         try {
            // The digest object is shared and reset before use. Callers hold the class lock
            // through its reset, update and digest steps.
            digest.update(input.getBytes(charsetName));
         } catch (UnsupportedEncodingException ignored) {
         }

         // If the charset is unsupported, the exception is swallowed and this is the digest of
         // empty input.
         byte[] hashBytes = digest.digest();
         // BigInteger(byte[]) reads the bytes as signed big-endian two's complement, so a digest
         // whose first byte is 0x80 or above gives a negative key.
         BigInteger hashKey = new BigInteger(hashBytes);
         result = (String)digestToName.get(hashKey);
         if (result != null) {
            // The same input that found the entry also keys its unscrambling, so a stored value
            // only decodes correctly under its own lookup key.
            result = xorWithDigest(input, (String)result);
            resolvedCache.put(input, result);
         } else {
            // Caching the miss means later calls for this key return null without hashing.
            resolvedCache.put(input, "");
         }
      }

      // The "" stored above and the literal compared here are the same interned constant, so ==
      // recognises the miss marker.
      return result == "" ? null : (String)result;
   }

   /**
    * The key stream is the digest of classPrefix plus salt, and each char of data is XORed with
    * one byte of it. Applying the same key twice restores the original, so this both scrambles and
    * unscrambles.
    */
   private static synchronized String xorWithDigest(String classPrefix, String data) {
      digest.reset();

      byte[] saltBytes;
      try {
         saltBytes = (classPrefix + salt).getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
         saltBytes = null;
      }

      digest.update(saltBytes);
      byte[] keyBytes = digest.digest();
      char[] dataChars = data.toCharArray();
      StringBuilder result = new StringBuilder(dataChars.length);

      for (int i = 0; i < dataChars.length; ++i) {
         char encoded = dataChars[i];
         byte keyByte;
         // Both branches pick keyBytes[i] while i is below the digest length. Past it, i % length
         // wraps, so with a 20-byte digest the char at index 25 uses keyBytes[5].
         if (i < keyBytes.length - 1) {
            keyByte = keyBytes[i];
         } else {
            keyByte = keyBytes[i % keyBytes.length];
         }

         // keyByte is sign-extended before the XOR. A negative byte such as -1 flips all 16 bits
         // of the char (0xFFFF), while a positive byte flips only the low 8.
         encoded = (char)(encoded ^ keyByte);
         result.append(encoded);
      }

      return result.toString();
   }

   /**
    * The first supertype whose key matches wins, in getHierarchy order. The declaring class itself
    * is not in the list, since callers try it before calling here.
    */
   private static String findInHierarchy(Class declaringClass, String signature) {
      ArrayList superTypes = getHierarchy(declaringClass);
      int count = superTypes.size();

      for (int i = 0; i < count; ++i) {
         String superType = (String)superTypes.get(i);
         String mapped = lookupByDigest(superType + signature);
         if (mapped != null) {
            return mapped;
         }
      }

      return null;
   }

   /**
    * Parameter names use slash form like other key parts, unless classNameOverrides has an entry
    * for that exact Class.
    */
   private static String getMappedClassName(Class clazz) {
      return classNameOverrides.containsKey(clazz)
              ? (String)classNameOverrides.get(clazz)
              : clazz.getName().replace('.', '/');
   }

   /**
    * Results are cached by class name, so the reflective walk runs once per name. Later calls
    * share the same list object.
    */
   private static ArrayList getHierarchy(Class clazz) {
      String className = clazz.getName();
      ArrayList cached = (ArrayList)hierarchyCache.get(className);
      if (cached != null) {
         return cached;
      } else {
         ArrayList typeList = new ArrayList();
         // Used as a set, so an interface reached through several paths is listed only once, at
         // its first position.
         ConcurrentHashMap visited = new ConcurrentHashMap();
         collectSupertypes(clazz, typeList, visited);
         hierarchyCache.put(className, typeList);
         return typeList;
      }
   }

   /**
    * Depth first, with the superclass chain before interfaces. For C extends B implements I, where
    * B extends A, the list starts B, A, Object, then the interfaces of A and B, then I.
    */
   private static void collectSupertypes(Class clazz, ArrayList types, ConcurrentHashMap visited) {
      Class superClass = clazz.getSuperclass();
      if (superClass != null && !visited.containsKey(superClass)) {
         types.add(internalName(superClass));
         visited.put(superClass, superClass);
         collectSupertypes(superClass, types, visited);
      }

      Class[] interfaces = clazz.getInterfaces();

      for (int i = 0; i < interfaces.length; ++i) {
         Class iface = interfaces[i];
         if (!visited.containsKey(iface)) {
            types.add(internalName(iface));
            visited.put(iface, iface);
            collectSupertypes(iface, types, visited);
         }
      }
   }

   private static String internalName(Class clazz) {
      return clazz.getName().replace('.', '/');
   }

   // Decodes the stored string at the slot derived from index, caching the result.
   private static String decryptString(int index, int shift) {
      // The XOR with a fixed value, then the 16-bit mask, turn the argument into an array slot
      // from 0 to 65535. -32758 gives slot 1.
      index = index ^ -32757;
      index &= 65535;

      // Decoding runs once per slot. Later calls return the cached, interned string.
      if (decryptedStrings[index] == null) {
         char[] buffer = encryptedStrings[index].toCharArray();
         int seed;
         // The low byte of the first encoded char picks a seed from a fixed 256-entry table; 255
         // is served by the default branch.
         switch (buffer[0] & 0xff) {
            case 0: seed = 229; break;
            case 1: seed = 209; break;
            case 2: seed = 185; break;
            case 3: seed = 145; break;
            case 4: seed = 121; break;
            case 5: seed = 3; break;
            case 6: seed = 10; break;
            case 7: seed = 82; break;
            case 8: seed = 124; break;
            case 9: seed = 14; break;
            case 10: seed = 199; break;
            case 11: seed = 130; break;
            case 12: seed = 13; break;
            case 13: seed = 182; break;
            case 14: seed = 220; break;
            case 15: seed = 146; break;
            case 16: seed = 91; break;
            case 17: seed = 139; break;
            case 18: seed = 96; break;
            case 19: seed = 80; break;
            case 20: seed = 132; break;
            case 21: seed = 222; break;
            case 22: seed = 35; break;
            case 23: seed = 177; break;
            case 24: seed = 174; break;
            case 25: seed = 180; break;
            case 26: seed = 134; break;
            case 27: seed = 95; break;
            case 28: seed = 242; break;
            case 29: seed = 172; break;
            case 30: seed = 187; break;
            case 31: seed = 210; break;
            case 32: seed = 169; break;
            case 33: seed = 28; break;
            case 34: seed = 42; break;
            case 35: seed = 79; break;
            case 36: seed = 50; break;
            case 37: seed = 111; break;
            case 38: seed = 20; break;
            case 39: seed = 144; break;
            case 40: seed = 184; break;
            case 41: seed = 40; break;
            case 42: seed = 131; break;
            case 43: seed = 157; break;
            case 44: seed = 100; break;
            case 45: seed = 221; break;
            case 46: seed = 148; break;
            case 47: seed = 198; break;
            case 48: seed = 16; break;
            case 49: seed = 56; break;
            case 50: seed = 215; break;
            case 51: seed = 204; break;
            case 52: seed = 153; break;
            case 53: seed = 233; break;
            case 54: seed = 213; break;
            case 55: seed = 108; break;
            case 56: seed = 160; break;
            case 57: seed = 203; break;
            case 58: seed = 106; break;
            case 59: seed = 158; break;
            case 60: seed = 163; break;
            case 61: seed = 0; break;
            case 62: seed = 45; break;
            case 63: seed = 38; break;
            case 64: seed = 162; break;
            case 65: seed = 67; break;
            case 66: seed = 48; break;
            case 67: seed = 214; break;
            case 68: seed = 76; break;
            case 69: seed = 226; break;
            case 70: seed = 142; break;
            case 71: seed = 206; break;
            case 72: seed = 243; break;
            case 73: seed = 90; break;
            case 74: seed = 94; break;
            case 75: seed = 5; break;
            case 76: seed = 66; break;
            case 77: seed = 250; break;
            case 78: seed = 44; break;
            case 79: seed = 9; break;
            case 80: seed = 212; break;
            case 81: seed = 223; break;
            case 82: seed = 254; break;
            case 83: seed = 78; break;
            case 84: seed = 60; break;
            case 85: seed = 18; break;
            case 86: seed = 159; break;
            case 87: seed = 202; break;
            case 88: seed = 125; break;
            case 89: seed = 196; break;
            case 90: seed = 246; break;
            case 91: seed = 137; break;
            case 92: seed = 135; break;
            case 93: seed = 74; break;
            case 94: seed = 149; break;
            case 95: seed = 88; break;
            case 96: seed = 232; break;
            case 97: seed = 46; break;
            case 98: seed = 247; break;
            case 99: seed = 77; break;
            case 100: seed = 252; break;
            case 101: seed = 154; break;
            case 102: seed = 87; break;
            case 103: seed = 123; break;
            case 104: seed = 231; break;
            case 105: seed = 84; break;
            case 106: seed = 12; break;
            case 107: seed = 170; break;
            case 108: seed = 141; break;
            case 109: seed = 59; break;
            case 110: seed = 241; break;
            case 111: seed = 126; break;
            case 112: seed = 107; break;
            case 113: seed = 224; break;
            case 114: seed = 128; break;
            case 115: seed = 99; break;
            case 116: seed = 43; break;
            case 117: seed = 191; break;
            case 118: seed = 115; break;
            case 119: seed = 105; break;
            case 120: seed = 2; break;
            case 121: seed = 249; break;
            case 122: seed = 207; break;
            case 123: seed = 239; break;
            case 124: seed = 33; break;
            case 125: seed = 57; break;
            case 126: seed = 41; break;
            case 127: seed = 7; break;
            case 128: seed = 205; break;
            case 129: seed = 101; break;
            case 130: seed = 175; break;
            case 131: seed = 25; break;
            case 132: seed = 65; break;
            case 133: seed = 168; break;
            case 134: seed = 51; break;
            case 135: seed = 230; break;
            case 136: seed = 117; break;
            case 137: seed = 236; break;
            case 138: seed = 17; break;
            case 139: seed = 155; break;
            case 140: seed = 75; break;
            case 141: seed = 58; break;
            case 142: seed = 70; break;
            case 143: seed = 15; break;
            case 144: seed = 109; break;
            case 145: seed = 103; break;
            case 146: seed = 235; break;
            case 147: seed = 166; break;
            case 148: seed = 161; break;
            case 149: seed = 83; break;
            case 150: seed = 171; break;
            case 151: seed = 34; break;
            case 152: seed = 11; break;
            case 153: seed = 225; break;
            case 154: seed = 36; break;
            case 155: seed = 120; break;
            case 156: seed = 32; break;
            case 157: seed = 118; break;
            case 158: seed = 190; break;
            case 159: seed = 116; break;
            case 160: seed = 81; break;
            case 161: seed = 62; break;
            case 162: seed = 176; break;
            case 163: seed = 30; break;
            case 164: seed = 211; break;
            case 165: seed = 219; break;
            case 166: seed = 167; break;
            case 167: seed = 244; break;
            case 168: seed = 73; break;
            case 169: seed = 188; break;
            case 170: seed = 24; break;
            case 171: seed = 234; break;
            case 172: seed = 151; break;
            case 173: seed = 26; break;
            case 174: seed = 201; break;
            case 175: seed = 22; break;
            case 176: seed = 197; break;
            case 177: seed = 152; break;
            case 178: seed = 253; break;
            case 179: seed = 173; break;
            case 180: seed = 136; break;
            case 181: seed = 53; break;
            case 182: seed = 194; break;
            case 183: seed = 181; break;
            case 184: seed = 37; break;
            case 185: seed = 189; break;
            case 186: seed = 186; break;
            case 187: seed = 164; break;
            case 188: seed = 245; break;
            case 189: seed = 216; break;
            case 190: seed = 227; break;
            case 191: seed = 72; break;
            case 192: seed = 52; break;
            case 193: seed = 54; break;
            case 194: seed = 129; break;
            case 195: seed = 251; break;
            case 196: seed = 71; break;
            case 197: seed = 193; break;
            case 198: seed = 86; break;
            case 199: seed = 218; break;
            case 200: seed = 98; break;
            case 201: seed = 228; break;
            case 202: seed = 200; break;
            case 203: seed = 192; break;
            case 204: seed = 97; break;
            case 205: seed = 178; break;
            case 206: seed = 113; break;
            case 207: seed = 179; break;
            case 208: seed = 238; break;
            case 209: seed = 114; break;
            case 210: seed = 195; break;
            case 211: seed = 102; break;
            case 212: seed = 49; break;
            case 213: seed = 31; break;
            case 214: seed = 122; break;
            case 215: seed = 89; break;
            case 216: seed = 64; break;
            case 217: seed = 156; break;
            case 218: seed = 61; break;
            case 219: seed = 140; break;
            case 220: seed = 93; break;
            case 221: seed = 237; break;
            case 222: seed = 55; break;
            case 223: seed = 240; break;
            case 224: seed = 63; break;
            case 225: seed = 248; break;
            case 226: seed = 138; break;
            case 227: seed = 104; break;
            case 228: seed = 1; break;
            case 229: seed = 8; break;
            case 230: seed = 127; break;
            case 231: seed = 112; break;
            case 232: seed = 92; break;
            case 233: seed = 208; break;
            case 234: seed = 68; break;
            case 235: seed = 4; break;
            case 236: seed = 21; break;
            case 237: seed = 23; break;
            case 238: seed = 119; break;
            case 239: seed = 39; break;
            case 240: seed = 255; break;
            case 241: seed = 85; break;
            case 242: seed = 110; break;
            case 243: seed = 133; break;
            case 244: seed = 19; break;
            case 245: seed = 27; break;
            case 246: seed = 6; break;
            case 247: seed = 143; break;
            case 248: seed = 183; break;
            case 249: seed = 217; break;
            case 250: seed = 165; break;
            case 251: seed = 147; break;
            case 252: seed = 69; break;
            case 253: seed = 29; break;
            case 254: seed = 47; break;
            default: seed = 150; break;
         }

         // The low byte of shift minus seed, wrapped into 0..255 by adding 256 when negative.
         int evenKey = (shift & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // The second byte of shift minus seed, wrapped the same way.
         int oddKey = ((shift & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate key bytes. After each char, its key byte is rotated
         // right by 3 within 8 bits and XORed with the decoded char. Each char therefore depends
         // on every earlier one at the same parity, and decoding must run from index 0 upward. The
         // first char is decoded as well, after it has already chosen the seed.
         for (int i = 0; i < buffer.length; i++) {
            char current = buffer[i];
            if (i % 2 == 0) {
               buffer[i] = (char)(current ^ evenKey);
               // The & 0xff drops the bits the left shift pushes above 8 and the upper byte of the
               // decoded char, keeping the key in 0..255.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ buffer[i]) & 0xff;
            } else {
               buffer[i] = (char)(current ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ buffer[i]) & 0xff;
            }
         }

         // Interning makes repeated decodes of equal text share one String instance.
         decryptedStrings[index] = (new String(buffer)).intern();
      }

      return decryptedStrings[index];
   }
}
