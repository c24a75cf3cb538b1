/*
 * Encrypts a string to Base64 text and decrypts such text back, using a key and IV given as
 * strings or, when either is null, the defaults from AesStreamCipher. Each call builds fresh key
 * and IV specs from the strings' bytes, makes a new Cipher and runs it in a single doFinal call.
 * On any failure a call logs the stack trace at debug level and returns null instead of throwing.
 * Algorithm, transformation and charset names come from a string table built once in the static
 * initializer.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesBase64Cipher {
   /**
    * Filled once by the static initializer; the methods read entries by fixed index for charset,
    * algorithm and transformation names and for the demo text.
    */
   private static final String[] aesStrings;

   public AesBase64Cipher() {
   }

   /**
    * Mode 1 is Cipher.ENCRYPT_MODE. The plaintext is encoded with the platform default charset, so
    * text encrypted on one machine can decrypt differently where the default differs. Any error,
    * including a null text, yields null rather than an exception.
    */
   public static String encryptBase64(String secretKey, String iv, String text) {
      try {
         String secretKeyFinal = secretKey == null ? AesStreamCipher.getDefaultKey() : secretKey;
         String ivFinal = iv == null ? AesStreamCipher.getDefaultIv() : iv;
         IvParameterSpec ivSpecs = new IvParameterSpec(ivFinal.getBytes(aesStrings[4]));
         SecretKeySpec secretKeySpecs = new SecretKeySpec(secretKeyFinal.getBytes(aesStrings[5]), aesStrings[0]);
         Cipher cipher = Cipher.getInstance(aesStrings[1]);
         cipher.init(1, secretKeySpecs, ivSpecs);
         return Base64.encodeBase64String(cipher.doFinal(text.getBytes()));
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return null;
      }
   }

   /**
    * Mode 2 is Cipher.DECRYPT_MODE. The Base64 input is decoded to bytes before doFinal; a wrong
    * key, IV or padding makes doFinal throw, which yields null. The decrypted bytes are turned
    * into text with the platform default charset.
    */
   public static String decryptBase64(String secretKey, String iv, String encryptedString) {
      try {
         String secretKeyFinal = secretKey == null ? AesStreamCipher.getDefaultKey() : secretKey;
         String ivFinal = iv == null ? AesStreamCipher.getDefaultIv() : iv;
         IvParameterSpec ivSpecs = new IvParameterSpec(ivFinal.getBytes(aesStrings[5]));
         SecretKeySpec secretKeySpecs = new SecretKeySpec(secretKeyFinal.getBytes(aesStrings[5]), aesStrings[6]);
         Cipher cipher = Cipher.getInstance(aesStrings[3]);
         cipher.init(2, secretKeySpecs, ivSpecs);
         byte[] decryptedBytes = cipher.doFinal(Base64.decodeBase64(encryptedString));
         return new String(decryptedBytes);
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return null;
      }
   }

   /**
    * Prints the default key's length in bits, so a 16-byte key prints 16 * 8 = 128, then
    * round-trips a table string through encryptBase64 and decryptBase64 with key and IV both null,
    * so both defaults are used.
    */
   public static void main(String[] args) {
      String testKey = AesStreamCipher.getDefaultKey();

      try {
         byte[] key = testKey.getBytes(aesStrings[5]);
         System.out.println(key.length * 8);
      } catch (UnsupportedEncodingException e) {
         Log.logger.debug(Log.stackTrace(e));
      }

      String modesString = encryptBase64((String)null, (String)null, aesStrings[2]);
      System.out.println(decryptBase64((String)null, (String)null, modesString));
   }

   static {
      // Decodes the packed string table.
      String[] res = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 3;
      int pos = -1;
      int key = 33;
      boolean lastPart = false;

      // Each chunk's characters are XORed with key ^ a mask chosen by the character's position
      // modulo 7, and the character right after a chunk gives the next chunk's length. When the
      // first packed string is used up, a second one is read with its own key and starting length,
      // and the loop ends after that second pass.
      while (true) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int k = 0;

         do {
            int mask;
            switch (k % 7) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 102;
               break;
            case 2:
               mask = 59;
               break;
            case 3:
               mask = 92;
               break;
            case 4:
               mask = 33;
               break;
            case 5:
               mask = 13;
               break;
            default:
               mask = 85;
            }

            chars[k] = (char) (chars[k] ^ (key ^ mask));
            ++k;
         } while (k < chars.length);

         // count indexes res directly, so the two passes together must produce no more than seven
         // chunks; interning lets equal table strings share one instance.
         res[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = 5;
         pos = -1;
         key = 81;
         lastPart = true;
      }

      aesStrings = res;
   }
}
