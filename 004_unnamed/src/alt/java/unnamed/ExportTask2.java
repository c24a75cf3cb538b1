package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.util.List;

public class ExportTask2 extends Project3 {
    private static final String EXPORT_TAG;
    private static List<Path> paths;

    public static List<Path> getPaths() {
        return paths;
    }

    public static void setPaths(List<Path> paths) {
        ExportTask2.paths = paths;
    }

    public ExportTask2() {
        super(strings[5], Files2.locate(null, EXPORT_TAG));
    }

    @Override
    public boolean exportFiles(@NotNull BackgroundTask2 task) {
        super.exportFiles(task);

        List<String> extensions = List.of(strings[0], strings[6], strings[3], strings[1], strings[2], strings[7]);

        Files2.collect(getSourceDir(), extensions);

        Files2.process(targetPath.toFile());

        return true;
    }

    private static final String[] strings;

    static {
        String[] localStrings = new String[8];

        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 49;
        boolean lastPart = false;

        // Decodes the packed string table in two parts; every character is XORed
        // with the part key and a repeating seven-value mask.
        while (true) {
            offset++;

            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 39;

                        break;

                    case 1:
                        mask = 94;

                        break;

                    case 2:
                        mask = 107;

                        break;

                    case 3:
                        mask = 125;

                        break;

                    case 4:
                        mask = 6;

                        break;

                    case 5:
                        mask = 7;

                        break;

                    default:
                        mask = 106;

                        break;
                }

                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);

            localStrings[count++] = new String(data).intern();

            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);

                continue;
            }

            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0007';
            offset = -1;
            key = 10;
            lastPart = true;
        }

        strings = localStrings;
        EXPORT_TAG = strings[4];
    }
}
