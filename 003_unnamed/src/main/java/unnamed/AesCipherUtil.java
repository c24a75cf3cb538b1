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

public class AesCipherUtil 
{
    private static final String cipherAlgorithm;
    private static final String cipherTransformation;
    private static final String errorPrefix;
    public static final int keySize = 16;
    private static final String defaultKey;
    private static final String[] strings;
    
    static {
        final String[] decoded = new String[18];
        final int count = unpack(decoded, 0, "", 'S', 70);
        unpack(decoded, count, "", '\u000f', 20);
        strings = decoded;
        cipherAlgorithm = AesCipherUtil.strings[5];
        cipherTransformation = AesCipherUtil.strings[5];
        errorPrefix = AesCipherUtil.strings[4];
        defaultKey = AesCipherUtil.strings[17];
    }
    
    /**
     * Reads the length-prefixed segments of one packed string, unmasks each one and stores it in
     * {@code target} from index {@code count} on. Returns the next free index.
     */
    private static int unpack(final String[] target, int count, final String packed, int length, final int key) {
        int start = 0;
        while (true) {
            final char[] chars = packed.substring(start, start + length).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }
    
    public static String getDefaultPassword() {
        return strings[1];
    }
    
    public static String getDefaultSalt() {
        return strings[10];
    }
    
    public static void main(final String[] args) {
        final String passw = strings[3].concat(strings[0]);
        final String full = passw.concat(strings[14]);
        try {
            final SecretKeySpec secret = deriveKey(full);
            System.out.println(strings[16] + secret.getEncoded().toString());
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
    }
    
    public static SecretKeySpec deriveKey(final String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance(strings[13]);
        byte[] key = digest.digest(secret.getBytes(strings[11]));
        if (key.length >= 16) {
            final int middle = (key.length - 16) / 2;
            key = Arrays.copyOfRange(key, middle, middle + 16);
        }
        return new SecretKeySpec(key, strings[8]);
    }
    
    public static void encrypt(final String password, final InputStream in, final OutputStream out) throws CipherException {
        processStream(1, password, in, out);
    }
    
    public static void decrypt(final String password, final InputStream in, final OutputStream out) throws CipherException {
        processStream(2, password, in, out);
    }
    
    public static void encryptFile(final String password, final File in, final File out) throws CipherException {
        processFile(1, password, in, out);
    }
    
    public static void decryptFile(final String password, final File in, final File out) throws CipherException {
        processFile(2, password, in, out);
    }
    
    public static InputStream decryptToStream(String password, final File in) throws CipherException {
        if (password == null) {
            password = getDefaultPassword();
        }
        return processFileToStream(2, password, in);
    }
    
    public static InputStream decryptStream(String password, final InputStream in) throws CipherException {
        if (password == null) {
            password = getDefaultPassword();
        }
        try {
            return processToBytes(2, password, in);
        }
        catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            throw new CipherException(strings[7], e);
        }
    }
    
    private static void processFile(final int mode, final String password, final File inFile, final File outFile) throws CipherException {
        try (FileInputStream in = new FileInputStream(inFile);
             FileOutputStream out = new FileOutputStream(outFile)) {
            processStream(mode, password, in, out);
        }
        catch (IOException e) {
            throw new CipherException(strings[2], e);
        }
    }
    
    private static void processStream(final int mode, final String password, final InputStream in, final OutputStream out) throws CipherException {
        try {
            final SecretKeySpec secret = deriveKey(password);
            final Cipher cipher = Cipher.getInstance(strings[5]);
            cipher.init(mode, secret);
            final byte[] inBytes = new byte[1024];
            int read = 0;
            while ((read = in.read(inBytes)) > 0) {
                final byte[] outBytes = cipher.update(inBytes, 0, read);
                out.write(outBytes);
            }
            final byte[] finalBytes = cipher.doFinal();
            out.write(finalBytes);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            throw new CipherException(strings[6], e);
        }
    }
    
    private static InputStream processToBytes(final int mode, final String password, final InputStream in) throws CipherException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        processStream(mode, password, in, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
    
    private static InputStream processQuietly(final int mode, final String password, final InputStream in) {
        try {
            return processToBytes(mode, password, in);
        }
        catch (CipherException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }
    }
    
    private static InputStream processFileToStream(final int mode, final String password, final File inFile) throws CipherException {
        try (FileInputStream in = new FileInputStream(inFile)) {
            return processToBytes(mode, password, in);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            throw new CipherException(strings[12], e);
        }
    }
    
    public static String processString(final int mode, final String password, final String s) throws CipherException {
        return processStringWithCharset(mode, password, s, strings[9]);
    }
    
    public static String processStringWithCharset(final int mode, final String password, final String s, final String charset) throws CipherException {
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        try {
            final InputStream is = processQuietly(mode, password, IOUtils.toInputStream(s, charset));
            final InputStreamReader isReader = new InputStreamReader(is);
            reader = new BufferedReader(isReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        catch (IOException e) {
            Log.logger.error(strings[15]);
            Log.logger.error(Log.stackTraceOf(e));
            Log.logger.error(e.getMessage());
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e2) {
                    Log.logger.debug(Log.stackTraceOf(e2));
                }
            }
        }
        return sb.toString();
    }
    
    public static String processFileToString(final int mode, final String password, final File inFile) throws CipherException {
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        try {
            final InputStream is = processFileToStream(mode, password, inFile);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        catch (IOException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e2) {
                    Log.logger.debug(Log.stackTraceOf(e2));
                }
            }
        }
        return sb.toString();
    }
}
