package unnamed;

import java.io.File;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;

public class FileCollector2 {
    private static final String[] strings;

    static {
        // decodes the string table: length-prefixed segments, each character xor-masked
        final String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0016';
        int pos = -1;
        int key = 35;
        boolean lastPart = false;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            key = 68;
            lastPart = true;
        }
        strings = decoded;
    }

    public static ArrayList<File> collectFiles(final File val) {
        final int c = ErrorCode.flag();
        final ArrayList<File> list = new ArrayList<File>();
        try {
            found: {
                try {
                    if (!val.isDirectory()) {
                        return list;
                    }
                    if (hasMarkerFiles(val)) {
                        break found;
                    }
                }
                catch (NullPointerException ex) {
                    throw passThrough(ex);
                }
                final Logger logger = Log.logger;
                final StringBuilder sb = new StringBuilder();
                final String[] strings = FileCollector2.strings;
                final int n = 0;
                sb.append(strings[n]);
                sb.append(val.getName());
                logger.info(sb.toString());
                final File[] listFiles;
                final int length = (listFiles = val.listFiles()).length;
                int n2 = 0;
                boolean check = c == 0;
                while (true) {
                    if (check) {
                        if (n2 >= length) {
                            if (c != 0) {
                                break;
                            }
                            return list;
                        }
                        check = false;
                    }
                    else {
                        list.addAll(collectFiles(listFiles[n2]));
                        ++n2;
                        check = true;
                    }
                }
            }
            final Logger logger2 = Log.logger;
            final StringBuilder sb2 = new StringBuilder();
            final String[] strings2 = FileCollector2.strings;
            final int n4 = 1;
            sb2.append(strings2[n4]);
            sb2.append(val.getName());
            sb2.append("");
            logger2.info(sb2.toString());
            list.add(val);
            return list;
        }
        catch (NullPointerException ex) {
            return list;
        }
    }
    
    private static boolean hasMarkerFiles(final File file) throws NullPointerException {
        final int b2 = ErrorCode.branchFlag();
        final File[] listFiles;
        final int length = (listFiles = file.listFiles()).length;
        int n = 0;
        boolean check = b2 != 0;
        while (true) {
            if (check) {
                if (n >= length) {
                    return false;
                }
                check = false;
                continue;
            }
            final File file2 = listFiles[n];
            if (file2.isFile()) {
                try {
                    if (file2.getName().equalsIgnoreCase(file.getName() + FileCollector2.strings[3])) {
                        return true;
                    }
                }
                catch (NullPointerException ex) {
                    throw passThrough(ex);
                }
                try {
                    if (file2.getName().equalsIgnoreCase(file.getName() + FileCollector2.strings[4])) {
                        return true;
                    }
                }
                catch (NullPointerException ex2) {
                    throw passThrough(ex2);
                }
                try {
                    if (file2.getName().equalsIgnoreCase(file.getName() + FileCollector2.strings[2])) {
                        return true;
                    }
                }
                catch (NullPointerException ex3) {
                    throw passThrough(ex3);
                }
            }
            ++n;
            check = true;
        }
    }
    
    private static NullPointerException passThrough(final NullPointerException ex) {
        return ex;
    }
}
