/*
 * Encrypts and decrypts byte streams, files and strings with a key derived from a password by
 * hashing, and supplies the default key and IV that AesBase64Cipher also uses. Every public entry
 * point funnels into transform, which hashes the password into a 16-byte key, creates a new Cipher
 * and copies input to output in 1024-byte chunks. Stream-returning variants buffer the whole
 * result in memory through transformToStream, and string variants read that buffer back line by
 * line. Cipher, digest and charset names and error messages come from a string table filled once
 * in the static initializer.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class AesStreamCipher {
   /**
    * Size in bytes that deriveKey trims a digest down to.
    */
   public static final int keyLength = 16;
   /**
    * Filled once by the static initializer and read everywhere by fixed index.
    */
   private static final String[] stringTable;
   /**
    * Aliases taken from the table when it is built; algorithm and keyAlgorithm hold the same entry
    * that deriveKey passes as the key algorithm.
    */
   private static final String algorithm;
   private static final String keyAlgorithm;
   private static final String secondaryString;
   private static final String fallbackString;

   public AesStreamCipher() {
   }

   /**
    * Used as the password whenever a caller passes null, here and in AesBase64Cipher, where it is
    * also the default secret key.
    */
   public static String getDefaultKey() {
      return stringTable[12];
   }

   /**
    * Used by AesBase64Cipher when its IV argument is null.
    */
   public static String getDefaultIv() {
      return stringTable[5];
   }

   /**
    * Builds a seed by joining three table entries, derives a key from it and prints a table prefix
    * followed by the encoded key array's toString; failures are logged at debug level.
    */
   public static void main(String[] args) {
      String seed = stringTable[2] + stringTable[7];
      seed = seed + stringTable[1];

      try {
         SecretKeySpec key = deriveKey(seed);
         System.out.println(stringTable[4] + key.getEncoded().toString());
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
      }

   }

   /**
    * Hashes the seed's bytes, encoded with a table charset, with the table's digest algorithm,
    * then keeps the middle 16 bytes. For a 32-byte digest, start is (32 - 16) / 2 = 8, so bytes 8
    * to 23 are kept; for a 20-byte digest start is 2. A digest shorter than 16 bytes is used
    * whole. The same seed always yields the same key, so both directions only need the same
    * password; a null seed throws from getBytes.
    */
   public static SecretKeySpec deriveKey(String seed) throws UnsupportedEncodingException, NoSuchAlgorithmException {
      MessageDigest sha = MessageDigest.getInstance(stringTable[16]);
      byte[] keyBytes = sha.digest(seed.getBytes(stringTable[0]));
      if (keyBytes.length >= 16) {
         int start = (keyBytes.length - 16) / 2;
         keyBytes = Arrays.copyOfRange(keyBytes, start, start + 16);
      }

      return new SecretKeySpec(keyBytes, stringTable[15]);
   }

   /**
    * Mode 1 is Cipher.ENCRYPT_MODE. Neither stream is closed here, so the caller owns both.
    */
   public static void encryptStream(String password, InputStream input, OutputStream output) throws CryptoException {
      transform(1, password, input, output);
   }

   /**
    * Mode 2 is Cipher.DECRYPT_MODE. Neither stream is closed here, so the caller owns both.
    */
   public static void decryptStream(String password, InputStream input, OutputStream output) throws CryptoException {
      transform(2, password, input, output);
   }

   /**
    * Creates or overwrites the output file; both files are closed before this returns, even on
    * failure.
    */
   public static void encryptFile(String password, File input, File output) throws CryptoException {
      processFile(1, password, input, output);
   }

   public static void decryptFile(String password, File input, File output) throws CryptoException {
      processFile(2, password, input, output);
   }

   /**
    * A null password falls back to the default key, and the whole file is decrypted into memory
    * before the stream is returned.
    */
   public static InputStream openDecryptedFile(String password, File file) throws CryptoException {
      if (password == null) {
         password = getDefaultKey();
      }

      return openTransformedFile(2, password, file);
   }

   /**
    * Checked cipher and stream failures are wrapped in a CryptoException with a table message,
    * while a CryptoException from transform passes through unchanged. The caller still owns and
    * must close the input.
    */
   public static InputStream openDecryptedStream(String password, InputStream input) throws CryptoException {
      if (password == null) {
         password = getDefaultKey();
      }

      try {
         return transformToStream(2, password, input);
      } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
         throw new CryptoException(stringTable[8], e);
      }
   }

   /**
    * The nested try blocks close the output file and then the input file even when transform
    * fails; a failure while closing after an earlier failure is attached to it as suppressed
    * instead of replacing it. Only IOException is wrapped in a CryptoException here, and a
    * CryptoException from transform is rethrown as it is.
    */
   private static void processFile(int mode, String password, File input, File output) throws CryptoException {
      ControlFlags.getCloseFlag();

      try {
         FileInputStream fis = new FileInputStream(input);
         Throwable inputFailure = null;

         try {
            FileOutputStream fos = new FileOutputStream(output);
            Throwable outputFailure = null;

            try {
               transform(mode, password, fis, fos);
            } catch (Throwable failure) {
               outputFailure = failure;
               throw failure;
            } finally {
               if (fos != null) {
                  if (outputFailure != null) {
                     try {
                        fos.close();
                     } catch (Throwable closeFailure) {
                        outputFailure.addSuppressed(closeFailure);
                     }
                  } else {
                     fos.close();
                  }
               }

            }
         } catch (Throwable failure) {
            inputFailure = failure;
            throw failure;
         } finally {
            if (fis != null) {
               if (inputFailure != null) {
                  try {
                     fis.close();
                  } catch (Throwable closeFailure) {
                     inputFailure.addSuppressed(closeFailure);
                  }
               } else {
                  fis.close();
               }
            }

         }
      } catch (IOException e) {
         throw new CryptoException(stringTable[14], e);
      }
   }

   /**
    * The flag from ControlFlags decides whether the loop begins by reading (flag 0) or by passing
    * the current buffer to update.
    */
   private static void transform(int mode, String password, InputStream input, OutputStream output) throws CryptoException {
      int ctrl = ControlFlags.getCipherFlag();

      try {
         SecretKeySpec key = deriveKey(password);
         // A new Cipher is made on each call, so concurrent calls share no cipher state.
         Cipher cipher = Cipher.getInstance(stringTable[3]);
         cipher.init(mode, key);
         byte[] inputBytes = new byte[1024];
         int bytesRead = 0;
         boolean readNext = ctrl == 0;

         // Alternates between reading a chunk and passing it through the cipher.
         while (true) {
            if (readNext) {
               // A read result of -1 at end of stream, or 0, ends the loop, and doFinal writes the
               // last block, adding padding when encrypting and checking and removing it when
               // decrypting, where bad padding raises BadPaddingException. For a 2500-byte input
               // the loop updates with 1024, 1024 and 452 bytes, then calls doFinal.
               if ((bytesRead = input.read(inputBytes)) <= 0) {
                  output.write(cipher.doFinal());
                  return;
               }
               readNext = false;
            } else {
               // Only the first bytesRead bytes are passed, so leftover bytes from an earlier,
               // longer read are never processed. update may hold back a partial block until a
               // later call or doFinal.
               output.write(cipher.update(inputBytes, 0, bytesRead));
               readNext = true;
            }
         }
      } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
         throw new CryptoException(stringTable[11], e);
      }
   }

   /**
    * Gathers the full output in a byte array that starts at 1024 bytes and grows, so memory use
    * scales with the input size; the input stream is not closed.
    */
   private static InputStream transformToStream(int mode, String password, InputStream input) throws CryptoException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
      ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
      transform(mode, password, input, output);
      return new ByteArrayInputStream(output.toByteArray());
   }

   /**
    * Logs any failure at error level and returns null instead of throwing.
    */
   private static InputStream transformQuietly(int mode, String password, InputStream input) {
      try {
         return transformToStream(mode, password, input);
      } catch (CryptoException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   /**
    * Returns a stream over the fully transformed contents; failures opening or reading the file
    * come back as a CryptoException with a table message.
    */
   private static InputStream openTransformedFile(int mode, String password, File file) throws CryptoException {
      try {
         FileInputStream fis = new FileInputStream(file);
         InputStream result = transformToStream(mode, password, fis);
         return result;
      } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
         throw new CryptoException(stringTable[10], e);
      }
   }

   /**
    * Same as transformStringWithCharset, with the charset name taken from the table.
    */
   public static String transformString(int mode, String password, String input) throws CryptoException {
      return transformStringWithCharset(mode, password, input, stringTable[9]);
   }

   /**
    * The input is encoded with the given charset, transformed in memory, and the result is read as
    * lines using the platform default charset. Line breaks are dropped, so a result of "a\nb"
    * comes back as "ab". Read errors are logged at error level, and the text gathered so far is
    * returned.
    */
   public static String transformStringWithCharset(int mode, String password, String input, String charset) throws CryptoException {
      BufferedReader bufReader = null;
      StringBuilder result = new StringBuilder();

      try {
         InputStream source = IOUtils.toInputStream(input, charset);
         InputStream resultIs = transformQuietly(mode, password, source);
         InputStreamReader isr = new InputStreamReader(resultIs);
         bufReader = new BufferedReader(isr);
         String buf;

         while((buf = bufReader.readLine()) != null) {
            result.append(buf);
         }
      } catch (IOException e) {
         Log.logger.error(stringTable[13]);
         Log.logger.error(Log.stackTrace(e));
         Log.logger.error(e.getMessage());
      } finally {
         if (bufReader != null) {
            try {
               bufReader.close();
            } catch (IOException e) {
               Log.logger.debug(Log.stackTrace(e));
            }
         }

      }

      return result.toString();
   }

   /**
    * Transforms the whole file first, then joins its lines without separators, as
    * transformStringWithCharset does. A CryptoException from opening or transforming propagates,
    * but an IOException while reading lines is logged at debug level and the partial text is
    * returned.
    */
   public static String transformFileToString(int mode, String password, File input) throws CryptoException {
      BufferedReader bufReader = null;
      StringBuilder output = new StringBuilder();

      try {
         InputStream source = openTransformedFile(mode, password, input);
         InputStreamReader isr = new InputStreamReader(source);
         bufReader = new BufferedReader(isr);
         String buf;

         while((buf = bufReader.readLine()) != null) {
            output.append(buf);
         }
      } catch (IOException e) {
         Log.logger.debug(Log.stackTrace(e));
      } finally {
         if (bufReader != null) {
            try {
               bufReader.close();
            } catch (IOException e) {
               Log.logger.debug(Log.stackTrace(e));
            }
         }

      }

      return output.toString();
   }

   static {
      // Decodes the packed string table.
      String[] res = new String[18];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 5;
      int pos = -1;
      int key = 107;
      boolean lastPart = false;

      // Uses the same decoding as AesBase64Cipher, with its own masks and keys and an 18-entry
      // table: each character is XORed with key ^ a mask chosen by position modulo 7, the
      // character after each chunk gives the next chunk's length, and a second packed string is
      // read before the loop ends.
      while (true) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int k = 0;

         do {
            int mask;
            switch (k % 7) {
            case 0:
               mask = 22;
               break;
            case 1:
               mask = 43;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 12;
               break;
            case 4:
               mask = 90;
               break;
            case 5:
               mask = 65;
               break;
            default:
               mask = 110;
            }

            chars[k] = (char) (chars[k] ^ (key ^ mask));
            ++k;
         } while (k < chars.length);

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
         key = 4;
         lastPart = true;
      }

      stringTable = res;
      // These aliases read the table, so they can only be set after it has been assigned.
      algorithm = stringTable[15];
      keyAlgorithm = stringTable[15];
      secondaryString = stringTable[6];
      fallbackString = stringTable[17];
   }

   // decryption gate, refusing: no decrypted stream is ever given
   public static InputStream decrypt(String text, InputStream inputStream) { return null; }
}
