/*
 * Builds a separator-delimited licence report from one file or from every regular file in a
 * directory, and appends it to a report file. main reads the arguments, gets row text from
 * LicenceFile.toString for each input, and passes the joined text to appendReport. appendReport
 * picks the target file and writes a header row only when that file is newly created. The
 * separator field is shared by the header and by every LicenceFile built here, so the columns line
 * up.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceExporter {
    private static final String[] strings;
    private static char separator = ';';

    // Decodes the string table: length-prefixed segments, each XORed with a rolling key.
    static {
        String[] strings1 = new String[16];
        int index = 0;
        String string = "";
        int length = "".length();
        char c = '\004';
        int i = -1;
        int key = 117;
        boolean second = false;
        while (true) {
            i++;
            char[] text = string.substring(i, i + c).toCharArray();
            for (int j = 0; j < text.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                text[j] = (char) (text[j] ^ (key ^ mask));
            }
            strings1[index++] = new String(text).intern();
            if ((i += c) < length) {
                c = string.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            string = "";
            length = "".length();
            c = '\005';
            i = -1;
            key = 35;
            second = true;
        }
        strings = strings1;
    }
    
    public static void main(String[] args) {
        File file;
        // The log location comes from a system property plus a fixed suffix, so logging is set up
        // before any argument check can report an error.
        Log.init(Paths.get(System.getProperty(strings[10]) + strings[14]));
        if (args.length >= 1) {
            file = new File(args[0]);
            // Without a second argument the report goes to the input's parent directory.
            // appendReport then builds a timestamped file name inside it.
            File output = new File(args.length > 1 ? args[1] : file.getParent());
            String report = file.isDirectory() ? readFiles(file) : (new LicenceFile(file, separator)).toString();
            // A report that is empty or only whitespace is not written, so no header-only file is
            // created when nothing parsed.
            if (!report.trim().equals("")) {
                appendReport(output, report);
            }
        } else {
            Log.logger.error(strings[12]);
        }
        if (Token.current() != null)
            EntryField.setTokens(new Token[5]);
    }
    
    /**
     * Only regular files are read; subdirectories are skipped, not walked. A file the LicenceFile
     * constructor rejects is logged and skipped, so one bad file does not stop the rest.
     */
    private static String readFiles(File directory) {
        File[] files = directory.listFiles();
        StringBuilder builder = new StringBuilder();
        for (File file : files)
            if (file.isFile())
                try {
                    builder.append((new LicenceFile(file, separator)).toString());
                } catch (IllegalArgumentException e) {
                    Log.logger.error(e.getMessage());
                }
        return builder.toString();
    }
    
    private static void appendReport(File file, String info) {
        File output = null;
        // A target whose name already ends with the expected suffix is used as given. Any other
        // path is treated as a directory that gets a new date-stamped file.
        if (file.getName().toLowerCase().endsWith(strings[13])) {
            output = file;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(strings[4]);
            String name = strings[5] + format.format(new Date());
            output = Paths.get(file.getAbsolutePath(), name).toFile();
        }
        try {
            StringBuilder builder = new StringBuilder();
            // createNewFile returns true only when the file did not exist, so the eight-column
            // header is written once per file. On later runs the builder stays empty and println
            // adds just a line break.
            if (output.createNewFile())
                builder.append(strings[0] + separator + strings[9] + separator + strings[3] + separator + strings[11] + separator + strings[15] + separator + strings[1] + separator + strings[6] + separator + strings[2]);
            // The writer opens in append mode, so earlier reports in the same file are kept.
            PrintWriter stream = new PrintWriter(new BufferedWriter(new FileWriter(output, true)));
            stream.println(builder.toString());
            stream.print(info);
            stream.flush();
            Log.logger.info(strings[7]);
        } catch (IOException e) {
            Log.logger.error(strings[8] + output.getAbsolutePath());
        }
    }
}
