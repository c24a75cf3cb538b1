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

// This is a class for encrypting and decrypting files and memory
public class CipherUtil {

    private static final String DEFAULT_PASSWORD;
    private static final String DEFAULT_ENCODING;
    private static final String AES_ALGORITHM;
    private static final String AES_NAME;

    public static String getDefaultKey() {
        return STRINGS[14];
    }

    public static String getLabel() {
        return STRINGS[10];
    }

    //Run this to get the string that goes with your password
    public static void main(String[] args) {
        String myPassword = STRINGS[6] + STRINGS[3] + STRINGS[13];
        try {
            SecretKeySpec key = deriveKey(myPassword);
            System.out.println(STRINGS[17] + key.getEncoded().toString());
        }
        catch (Exception e) {
            Log.logger.debug(Log.getStackTrace(e));
        }
    }

    public static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = MessageDigest.getInstance(STRINGS[8]).digest(password.getBytes(STRINGS[1]));
        if (keyBytes.length >= KEY_SIZE) { // Use the middle KEY_SIZE bytes of the digest as the key.
            int offsetInBytes = (keyBytes.length - KEY_SIZE) / 2;
            keyBytes = Arrays.copyOfRange(keyBytes, offsetInBytes, offsetInBytes + KEY_SIZE);
        }
        return new SecretKeySpec(keyBytes, STRINGS[12]);
    }

    //Encrypt a stream into another stream
    public static void encrypt(String password, InputStream inputStream, OutputStream outputStream) throws CryptoException {
        cryptStreams(Cipher.ENCRYPT_MODE, password, inputStream, outputStream);
    }

    //Decrypt a stream into another stream
    public static void   decrypt(String password, InputStream inputStream, OutputStream outputStream) throws CryptoException {
        cryptStreams(Cipher.DECRYPT_MODE, password, inputStream, outputStream);
    }

    //Encrypt a file into another file
    public static void
    encrypt(String password, File inputFile, File outputFile) throws CryptoException {
        crypt(Cipher.ENCRYPT_MODE, password, inputFile, outputFile);
    }

    //Decrypt a file into another file
    public static void   decrypt(String password, File inputFile, File outputFile) throws CryptoException {
        crypt(Cipher.DECRYPT_MODE, password, inputFile, outputFile);
    }

    //Decrypt a file; a null password means the default key
    public static InputStream decryptToStream(String password, File inputFile) throws CryptoException {
        if(password == null) {password = getDefaultKey();}
        return cryptFileToStream(Cipher.DECRYPT_MODE, password, inputFile);
    }

    //Decrypt a stream; a null password means the default key
    public static InputStream decryptToStream(String password, InputStream inputStream) throws CryptoException {
        if(password == null) {password = getDefaultKey();}
        try {
            return cryptToStream(Cipher.DECRYPT_MODE, password, inputStream);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            throw new CryptoException(STRINGS[7], e);
        }
    }


    private static void crypt(int mode, String password, File inputFile, File outputFile) throws CryptoException {
        try (FileInputStream inputStream = new FileInputStream(inputFile); FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            cryptStreams(mode, password, inputStream, outputStream);
        } catch (IOException e) {
            throw new CryptoException(STRINGS[15],e);
        }
    }

    private static void cryptStreams(int mode, String password, InputStream inputStream, OutputStream outputStream) throws CryptoException {
        try {
            SecretKeySpec key = deriveKey(password);
            Cipher cipher = Cipher.getInstance(STRINGS[0]);
            cipher.init(mode, key);
            byte[] inputBuffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(inputBuffer)) > 0) {
                outputStream.write(cipher.update(inputBuffer, 0, bytesRead));
            }
            outputStream.write(cipher.doFinal());
        }catch(NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            throw new CryptoException(STRINGS[4], e);
        }
    }

    private static InputStream cryptToStream(int mode, String password, InputStream inputStream) throws CryptoException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        cryptStreams(mode, password, inputStream, outputStream);
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    //Returns null on failure
    private static InputStream cryptQuietly(int mode, String password, InputStream inputStream) throws CryptoException {
        try {
            return cryptToStream(mode, password, inputStream);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException e) {
            Log.logger.error(Log.getStackTrace(e));
            return null;
        }
    }

    private static InputStream cryptFileToStream(int mode, String password, File inputFile) throws CryptoException {
        InputStream r=null;
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            r = cryptToStream(mode, password, inputStream);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
                throw new CryptoException(STRINGS[2],e);
        }
        return r;
    }

    public static String cryptText(int mode, String password, String text) throws CryptoException {
        return cryptTextWithCharset(mode,password,text,STRINGS[16]);
    }

    public static String cryptTextWithCharset(int mode, String password, String text, String toStringCharacterCode) throws CryptoException {
        BufferedReader reader=null;
        StringBuilder sb =new StringBuilder();
        try {
            InputStream in_ = cryptQuietly(mode, password, IOUtils.toInputStream(text, (toStringCharacterCode)));
            InputStreamReader isr=new InputStreamReader(in_);
            reader = new BufferedReader(isr);

            String line="";
            while((line=reader.readLine())!=null){
                sb.append(line);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[5]);
            Log.logger.error(Log.getStackTrace(e));
            Log.logger.error(e.getMessage());
        }finally{
            if(reader!=null)
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.logger.debug(Log.getStackTrace(e));
                }
        }

        return sb.toString();
    }

    public static String cryptFileText(int mode, String password, File file) throws CryptoException {
        BufferedReader reader=null;
        StringBuilder sb =new StringBuilder();

        try {
            InputStream in_ = cryptFileToStream(mode, password, file);
            InputStreamReader isr=new InputStreamReader(in_);
            reader = new BufferedReader(isr);
            String line="";
            while((line=reader.readLine())!=null){
               sb.append(line);
            }
        }catch (IOException e) {
            Log.logger.debug(Log.getStackTrace(e));
        }finally{
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.logger.debug(Log.getStackTrace(e));
                }
            }
        }

        return sb.toString();
    }

    public static final int KEY_SIZE = 16;

    private static final String[] STRINGS;

    // Decodes the string table: two length-prefixed parts, each chunk xor-masked
    static {
        String[] res = new String[18];
        int count = 0;
        String data = "";
        int length = "".length();
        int chunkLength = '\u0003';
        int pos = -1;
        int key = 40;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            res[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                length = "".length();
                chunkLength = '\u0005';
                pos = -1;
                key = 103;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = res;
        AES_ALGORITHM = STRINGS[12];
        DEFAULT_PASSWORD = STRINGS[9];
        DEFAULT_ENCODING = STRINGS[11];
        AES_NAME = STRINGS[12];
    }
}
