/*
 * Represents an export source backed by a file whose header is read through an Archive3 opened in
 * the constructor. getRecord reads the header for the stored source name. buildName combines the
 * header's primary and secondary names, the source's own name and a padded index into an
 * underscore-joined name, and can trim that name around an index label. formatIndexedName supplies
 * the index part by putting NAME_PREFIX in front of a zero-padded number.
 */
package unnamed;

import java.io.File;

public class PageImageFile extends ExportSource {
    private String sourceName;
    private File file;
    private Archive3 reader;
    private static final String NAME_PREFIX;

    static {
        // decode the name prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 18;
                    break;
            }
            // Each char is XORed with 60 ^ mask, and the mask cycles by index mod 7; at index 0
            // this is 60 ^ 95 = 99.
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        NAME_PREFIX = new String(chars).intern();
    }

    public PageImageFile(ColumnTable owner, File source, String sourceName, String displayName, int id, boolean flag) {
        super(owner, source, FileType2.E57RGBBW, displayName, id, -1, "");
        this.sourceName = sourceName;
        this.file = source;
        // The reader is opened as soon as the object is built, so every later getRecord call goes
        // through this one Archive3.
        this.reader = Archive3.open(this.file, flag);
    }

    public E57Header getRecord() {
        return this.reader.readHeader(this.sourceName);
    }

    /**
     * Each part starts as "_" plus its text, so a part left unset stays exactly "_" and is dropped
     * below. For example, primary name A and index 7 give "_A" and "_" + NAME_PREFIX + "007";
     * these are joined and the leading underscore is stripped, giving "A_" + NAME_PREFIX + "007".
     */
    public String buildName(int index, boolean includeFill, boolean includeStroke, boolean includeIndex, boolean includeRecord, int multiplierFlag, String indexLabel) {
        int flowMode = ExportSource.getFlowMode();
        String baseName = "";
        String fillQualifier = "_";
        boolean removeSuffix = multiplierFlag != 0;
        String indexSuffix = "_";
        String recordSuffix = "_";
        // Header names are only added when the reported file type is E57RGBBW, which is the type
        // this constructor passes to the superclass.
        if(FileType2.E57RGBBW.equals(this.getFileType())) {
            E57Header record = this.getRecord();
            if(includeStroke) {
                fillQualifier = fillQualifier + record.getPrimaryName();
            }

            if(includeIndex) {
                indexSuffix = indexSuffix + record.getSecondaryName();
            }
        }

        if(includeFill) {
            baseName = this.getName();
        }

        if(includeRecord) {
            recordSuffix = recordSuffix + formatIndexedName(index);
        }

        if(baseName.equals("_")) {
            baseName = "";
        }

        if(fillQualifier.equals("_")) {
            fillQualifier = "";
        }

        if(indexSuffix.equals("_")) {
            indexSuffix = "";
        }

        if(recordSuffix.equals("_")) {
            recordSuffix = "";
        }

        String name = baseName + fillQualifier + indexSuffix + recordSuffix;
        if(name.startsWith("_")) {
            name = name.substring(1);
        }

        // With a positive multiplierFlag, the name keeps only the text before indexLabel, minus
        // one more character; for example, "A_B" with label "B" gives pos 2 and the result "A". A
        // negative flag first keeps only the text after the label, and returns it directly when
        // the flow mode is nonzero.
        if(removeSuffix) {
            int pos = name.indexOf(indexLabel);
            if(pos > -1) {
                if(multiplierFlag < 0) {
                    name = name.substring(pos + indexLabel.length());
                    if(flowMode != 0) {
                        return name;
                    }
                }

                name = name.substring(0, pos - 1);
            }
        }

        return name;
    }

    public String formatIndexedName(int value) {
        String number = String.valueOf(value);
        // Pads to at least three digits: 7 becomes "007" and 42 becomes "042", while 1234 stays as
        // it is because the pad count is clamped at zero.
        String paddedNumber = new String(new char[Math.max(0, 3 - number.length())]).replace('\0', '0') + number;
        return NAME_PREFIX + paddedNumber;
    }
}
