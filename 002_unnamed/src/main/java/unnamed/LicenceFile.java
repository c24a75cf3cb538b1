/*
 * Parses one licence file into a list of field maps and renders each map as one
 * separator-delimited row. The constructor checks the file, then calls parseFile. parseFile takes
 * series, number and title from the file name, then hands each non-empty line of the content to
 * parseLine. toString combines these per-file values with every entry, in the same column order as
 * the exporter's header.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LicenceFile {
    private static final String[] strings;
    /**
     * Holds one map per accepted line. Lines that parse to an empty map are never added.
     */
    private ArrayList<Map<EntryField, String>> entries;
    private String series;
    private String number;
    private String title;
    private char separator = ';';
    private File file;
    
    // Decodes the string table: length-prefixed segments, each XORed with a rolling key.
    static {
        String[] strings1 = new String[8];
        int index = 0;
        String string = "";
        int length = "".length();
        char c = '\020';
        int i = -1;
        int key = 2;
        boolean second = false;
        while (true) {
            i++;
            char[] text = string.substring(i, i + c).toCharArray();
            for (int j = 0; j < text.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 57;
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
            c = '\031';
            i = -1;
            key = 57;
            second = true;
        }
        strings = strings1;
    }
    
    /**
     * An IllegalArgumentException is thrown for anything that is not a regular file with the
     * expected name suffix. LicenceExporter.readFiles catches it to skip such files.
     */
    public LicenceFile(File file, char separator) {
        if (!file.isFile() || !file.getName().toLowerCase().endsWith(strings[7]))
            throw new IllegalArgumentException(strings[2] + file);
        Log.logger.info(strings[0] + file.getName());
        this.file = file;
        entries = new ArrayList<Map<EntryField, String>>();
        number = series = title = null;
        this.separator = separator;
        // Parsing runs last, after the file and separator fields are assigned, because parseFile
        // and parseLine read them.
        parseFile();
    }
    
    private void parseFile() {
        String[] titleSplit = file.getName().split("");
        series = titleSplit[0];
        number = titleSplit[1];
        // A title is set only when the name has more than two parts and the third does not contain
        // the marker string. Otherwise title stays null and is printed as "null" in every row.
        if (titleSplit.length > 2 && !titleSplit[2].trim().contains(strings[5]))
        {
            StringBuilder builder = new StringBuilder();
            for (int i = 2; i < titleSplit.length; i++)
            {
                String string = titleSplit[i];
                String end = i == titleSplit.length - 1 ? "" : "";
                builder.append(string + end);
            }
            title = builder.toString();
            // The text from the last '.' onward is cut off, which drops the file extension from
            // the title.
            title = title.substring(0, title.lastIndexOf('.'));
        }
        else
        {
            Log.logger.info(strings[4]);
        }
        try {
            // Content is split on "\n" only. A trailing "\r" on a line reaches parseLine, where
            // trim removes it from the last field.
            String[] data = new String(Files.readAllBytes(file.toPath())).split("\n");
            for (String line : data)
                if (!line.isEmpty())
                {
                    Map<EntryField, String> entry = parseLine(line);
                    if (!entry.isEmpty())
                        entries.add(entry);
                }
        } catch (IOException ex) {
            Log.logger.error(strings[6] + file.getAbsolutePath());
            ex.printStackTrace();
        }
    }
    
    @NonNull
    private Map<EntryField, String> parseLine(String line) {
        Map<EntryField, String> map = new HashMap<EntryField, String>();
        String[] split = line.split("");
        // The part count picks the layout. With 3 parts there is no duration. With 4 or 5 parts
        // the last part is the duration: for example, with 5 parts split[4] is used and split[3]
        // is ignored. Any other count is logged and an empty map is returned, which parseFile
        // discards.
        switch (split.length)
        {
            case 3:
                break;
            case 5:
            case 4:
                map.put(EntryField.DURATION, split[(split.length - 1)].trim());
                break;
            default:
                Log.logger.error(strings[1] + line);
                return map;
        }
        map.put(EntryField.DATE_STARTED, split[0].trim());
        // Part 2 holds the licence and, after the delimiter, an optional end date. Part 1 is never
        // read.
        String[] split2 = split[2].split(strings[3]);
        map.put(EntryField.LICENCE, split2[0].trim());
        if (split2.length <= 1)
            return map;
        
        map.put(EntryField.DATE_ENDED, split2[1].trim());
        return map;
    }
    
    @Override
    public String toString() {
        // Each entry makes one row of eight values, each followed by the separator. A field
        // missing from the map is appended as "null".
        StringBuilder ret = new StringBuilder();
        for (Map<EntryField, String> entry : entries)
        {
            ret.append(series + separator);
            ret.append(number + separator);
            ret.append(entry.get(EntryField.LICENCE) + separator);
            ret.append(entry.get(EntryField.DATE_STARTED) + separator);
            ret.append(entry.get(EntryField.DATE_ENDED) + separator);
            ret.append(entry.get(EntryField.DURATION) + separator);
            ret.append(title + separator);
            ret.append(file.getAbsolutePath() + separator);
            ret.append('\n');
        }
        return ret.toString();
    }
}
