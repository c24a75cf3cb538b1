/*
 * Describes one animation track read from XML. It finds which record-table columns hold the color,
 * start position, frame and index values, and it reads a value range, a grid position, a transform
 * matrix and an offset from the track element. The constructor does all parsing after the
 * RecordTable2 superclass is built from the schema element, and it matches column names against
 * LOOKUP_TABLE strings built once in the static initializer. After that, callers read the object
 * through getters, fillColorComponents, toTransformNode and createAnimation, which hands the
 * chosen column indices and flags to an AnimationPlayer. Whether Archive3.getLoggers() returns
 * null changes which slots are written, both while mapping columns and while filling color
 * components.
 */
package unnamed;

import geometry.ClipItem;
import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnimationTrack extends RecordTable2 {

    /**
     * Column positions within this record table's columnNames, not color or coordinate values;
     * they are set once by the constructor's name matching.
     */
    public final int altRed, altGreen, altBlue, baseRed, baseGreen, baseBlue;
    public final int indexA, indexB, indexC;
    /**
     * Flags raised when a particular column name is present; createAnimation uses useAlt to choose
     * between the alt and base color columns.
     */
    public final boolean useAlt;
    public final boolean flagS, flagT, flagU, flagV;
    public final int startFrame, startX, startY, startZ;
    public final int frameWidth, frameHeight;
    private final String name, displayName;
    /**
     * Value range after scaling by the settings element, or 0 to 255 when the track has no
     * settings element.
     */
    public float maxValue, minValue;
    private float scale;
    /**
     * Zero-based grid position from the track XML, or -1 for both when absent.
     */
    private int rowIndex, columnIndex;
    Matrix2 transform;
    Vector3 offset;
    private Node rootNode;
    private ElementValue settings;
    final Archive3 loader;

    /**
     * Thirty-four interned strings, used as column names, tag names and parse labels; they are
     * indexed by fixed positions throughout the constructor.
     */
    private static final String[] LOOKUP_TABLE;

    static {
        // Builds the table block by block: each fragment's length comes from the character before
        // it, and each character is XORed with the block seed combined with one of seven masks
        // chosen by its position mod 7.
        String[] stringPool = new String[34];
        int poolIndex = 0;
        String cipherText = "";
        int cipherLength = "".length();
        char fragmentLength = '\n';
        int fragmentIndex = -1;
        int seed = 16;
        boolean secondPart = false;
        while (true) {
            fragmentIndex++;
            char[] chars = cipherText.substring(fragmentIndex, fragmentIndex + fragmentLength).toCharArray();
            int scrambleIndex = 0;
            do {
                int mask;
                switch (scrambleIndex % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[scrambleIndex] = (char) (chars[scrambleIndex] ^ (seed ^ mask));
                scrambleIndex++;
            } while (scrambleIndex < chars.length);
            // Interning lets equal table entries share one String instance.
            stringPool[poolIndex++] = new String(chars).intern();
            // After a fragment, the next character gives the following fragment's length, and the
            // loop goes on while that position lies inside the current block.
            if ((fragmentIndex += fragmentLength) < cipherLength) {
                fragmentLength = cipherText.charAt(fragmentIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            // second encoded block, decoded with its own seed
            cipherText = "";
            cipherLength = "".length();
            fragmentLength = '\b';
            fragmentIndex = -1;
            seed = 121;
            secondPart = true;
        }
        LOOKUP_TABLE = stringPool;
    }

    public AnimationTrack(Archive3 loader, final Element schemaElement, final Element track, String name, String displayName) throws IOException {
        super(loader, schemaElement);
        this.loader = loader;
        // Null when no loggers are configured; the column switch below and fillColorComponents
        // both branch on this.
        final Logger2[] enabled = Archive3.getLoggers();
        this.name = name;
        this.displayName = displayName;
        // Each slot defaults to its fixed position from 0 to 14, so if no column name matches,
        // that slot points at the column in that position; for example, startX stays 4.
        int altRedIdx = 0, altGreenIdx = 1, altBlueIdx = 2, startFrameIdx = 3, startXIdx = 4, startYIdx = 5, startZIdx = 6,
                frameWidthIdx = 7, frameHeightIdx = 8, baseRedIdx = 9, baseGreenIdx = 10, baseBlueIdx = 11, indexAIdx = 12,
                indexBIdx = 13, indexCIdx = 14;
        // Each flag stays false unless its triggering column name appears among the table's
        // columns.
        boolean foundUseAlt = false, foundFlagS = false, foundFlagT = false, foundFlagU = false, foundFlagV = false;

        // The first matching lookup string decides a column's kind; a name matching none gives -1,
        // and the switch then leaves every slot untouched.
        for (int ci = 0; ci < this.columnNames.size(); ci++) {
            final String col = this.columnNames.get(ci);
            final int columnKind;
            if (col.equals(LOOKUP_TABLE[2])) {
                columnKind = 0;
            } else if (col.equals(LOOKUP_TABLE[22])) {
                columnKind = 1;
            } else if (col.equals(LOOKUP_TABLE[0])) {
                columnKind = 2;
            } else if (col.equals(LOOKUP_TABLE[11])) {
                columnKind = 3;
            } else if (col.equals(LOOKUP_TABLE[28])) {
                columnKind = 4;
            } else if (col.equals(LOOKUP_TABLE[29])) {
                columnKind = 5;
            } else if (col.equals(LOOKUP_TABLE[14])) {
                columnKind = 6;
            } else if (col.equals(LOOKUP_TABLE[13])) {
                columnKind = 7;
            } else if (col.equals(LOOKUP_TABLE[10])) {
                columnKind = 8;
            } else if (col.equals(LOOKUP_TABLE[17])) {
                columnKind = 9;
            } else if (col.equals(LOOKUP_TABLE[9])) {
                columnKind = 10;
            } else if (col.equals(LOOKUP_TABLE[18])) {
                columnKind = 11;
            } else if (col.equals(LOOKUP_TABLE[6])) {
                columnKind = 12;
            } else if (col.equals(LOOKUP_TABLE[12])) {
                columnKind = 13;
            } else if (col.equals(LOOKUP_TABLE[3])) {
                columnKind = 14;
            } else {
                columnKind = -1;
            }
            // without loggers each column sets only its own slot; otherwise the cases fall through
            switch (columnKind) {
                // Only kinds 0, 3, 4, 9 and 12 raise a flag: useAlt, flagV, flagU, flagS and flagT
                // respectively.
                case 0:
                    altRedIdx = ci;
                    foundUseAlt = true;
                    if (enabled == null) break;
                case 1:
                    altGreenIdx = ci;
                    if (enabled == null) break;
                case 2:
                    altBlueIdx = ci;
                    if (enabled == null) break;
                case 3:
                    startFrameIdx = ci;
                    foundFlagV = true;
                    if (enabled == null) break;
                case 4:
                    foundFlagU = true;
                    startXIdx = ci;
                    if (enabled == null) break;
                case 5:
                    startYIdx = ci;
                    if (enabled == null) break;
                case 6:
                    startZIdx = ci;
                    if (enabled == null) break;
                case 7:
                    frameWidthIdx = ci;
                    if (enabled == null) break;
                case 8:
                    frameHeightIdx = ci;
                    if (enabled == null) break;
                case 9:
                    foundFlagS = true;
                    baseRedIdx = ci;
                    if (enabled == null) break;
                case 10:
                    baseGreenIdx = ci;
                    if (enabled == null) break;
                case 11:
                    baseBlueIdx = ci;
                    if (enabled == null) break;
                case 12:
                    foundFlagT = true;
                    indexAIdx = ci;
                    if (enabled == null) break;
                case 13:
                    indexBIdx = ci;
                    if (enabled == null) break;
                case 14:
                    indexCIdx = ci;
                    if (enabled == null) break;
            }
        }
        // The locals are copied into final fields only after the loop, because a final field can
        // be assigned just once.
        this.altRed = altRedIdx;
        this.altGreen = altGreenIdx;
        this.altBlue = altBlueIdx;
        this.baseGreen = baseGreenIdx;
        this.baseBlue = baseBlueIdx;
        this.baseRed = baseRedIdx;
        this.startFrame = startFrameIdx;
        this.startX = startXIdx;
        this.startY = startYIdx;
        this.startZ = startZIdx;
        this.frameWidth = frameWidthIdx;
        this.frameHeight = frameHeightIdx;
        this.indexA = indexAIdx;
        this.indexB = indexBIdx;
        this.indexC = indexCIdx;

        this.useAlt = foundUseAlt;
        this.flagS = foundFlagS;
        this.flagT = foundFlagT;
        this.flagU = foundFlagU;
        this.flagV = foundFlagV;
        final String eS = LOOKUP_TABLE[15], eT = LOOKUP_TABLE[20];
        // Only the first element with this tag is used; item(0) yields null when there is none,
        // which selects the default range.
        Element tsEl = (Element) track.getElementsByTagName(eS).item(0);
        if (tsEl != null) {
            // The range is scaled: for example, rangeMin 2, rangeMax 10 and scale 0.5 give
            // minValue 1 and maxValue 5.
            this.settings = new ElementValue((Element) tsEl.getElementsByTagName(eT).item(0));
            this.maxValue = this.settings.rangeMax;
            this.minValue = this.settings.rangeMin;
            this.scale = (float) this.settings.scale;
            this.minValue *= this.scale;
            this.maxValue *= this.scale;
        } else {
            this.maxValue = 255;
            this.minValue = 0;
        }
        // This branch can only be reached through the settings branch, since the default range has
        // a maximum of 255; it then reads both bounds from separate child elements instead.
        if (this.maxValue == 0) {
            this.maxValue  = Archive3.parseFloat(tsEl.getElementsByTagName(LOOKUP_TABLE[26]).item(0).getTextContent(), name + LOOKUP_TABLE[27], false);
            this.minValue = Archive3.parseFloat(tsEl.getElementsByTagName(LOOKUP_TABLE[1]).item(0).getTextContent(), name + LOOKUP_TABLE[8], false);
        }
        String wI = LOOKUP_TABLE[30], rName = LOOKUP_TABLE[7], cName = LOOKUP_TABLE[23];
        Element wiEl = (Element) track.getElementsByTagName(wI).item(0);
        // Integer.parseInt throws NumberFormatException when the row or column text is not a plain
        // integer.
        if (wiEl != null) {
            this.rowIndex = Integer.parseInt(wiEl.getElementsByTagName(rName).item(0).getTextContent());
            this.columnIndex = Integer.parseInt(wiEl.getElementsByTagName(cName).item(0).getTextContent());
        } else {
            this.columnIndex = -1;
            this.rowIndex = -1;
        }
        Element tfEl = null, toEl = null;
        final String mE = LOOKUP_TABLE[33], tE = LOOKUP_TABLE[32], componentKey1 = LOOKUP_TABLE[4],
                componentKey2 = LOOKUP_TABLE[24], componentKey3 = LOOKUP_TABLE[21], componentKey4 = LOOKUP_TABLE[16];

        // The transform and offset are looked for only inside this element; if it is missing, both
        // take the defaults below.
        Element mtmNode = (Element) track.getElementsByTagName(mE).item(0);
        if (mtmNode != null) {
            tfEl = (Element) mtmNode.getElementsByTagName(tE).item(0);
            if (tfEl != null) {
                // Four floats build the matrix, and each parse call gets the track name joined
                // with a component key as its second argument.
                this.transform = Archive3.createMatrix(
                        Archive3.parseFloat(tfEl.getElementsByTagName("").item(0).getTextContent(), name + componentKey1, false),
                        Archive3.parseFloat(tfEl.getElementsByTagName("").item(0).getTextContent(), name + componentKey2, false),
                        Archive3.parseFloat(tfEl.getElementsByTagName("").item(0).getTextContent(), name + componentKey3, false),
                        Archive3.parseFloat(tfEl.getElementsByTagName("").item(0).getTextContent(), name + componentKey4, false)
                );
            }
            final String offsetTag = LOOKUP_TABLE[5], offsetKeyX = LOOKUP_TABLE[31], offsetKeyY = LOOKUP_TABLE[25], offsetKeyZ = LOOKUP_TABLE[19];
            toEl = (Element) mtmNode.getElementsByTagName(offsetTag).item(0);
            if (toEl != null) {
                // The three offset components are parsed as doubles, each with the track name
                // joined with its own key.
                double x = Archive3.parseDouble(toEl.getElementsByTagName("").item(0).getTextContent(), name + offsetKeyX, false),
                        y = Archive3.parseDouble(toEl.getElementsByTagName("").item(0).getTextContent(), name + offsetKeyY, false),
                        z = Archive3.parseDouble(toEl.getElementsByTagName("").item(0).getTextContent(), name + offsetKeyZ, false);
                this.offset = new Vector3(x, y, z);
            }
        }
        // With no transform element, the matrix is a new identity; with no offset element, the
        // offset is the origin; so a track lacking both gives toTransformNode an identity matrix
        // and zero translation.
        if (tfEl == null) {
            this.transform = new Matrix2();
            this.transform.setIdentity();
        }
        if (toEl == null) {
            this.offset = new Vector3(0, 0, 0);
        }
    }

    /**
     * Writes three column indices into buffer[0] to buffer[2], so the buffer needs at least three
     * slots, and returns useAlt. With useAlt set and no loggers, the alt indices stay; in every
     * other case the base indices are written last.
     */
    public boolean fillColorComponents(int[] buffer) {
        final Logger2[] enabled = Archive3.getLoggers();
        boolean matchesFirst = this.useAlt;
        if (matchesFirst) {
            buffer[0] = this.altRed;
            buffer[1] = this.altGreen;
            buffer[2] = this.altBlue;
            if (enabled == null) return matchesFirst;
        }
        buffer[0] = this.baseRed;
        buffer[1] = this.baseGreen;
        buffer[2] = this.baseBlue;
        return matchesFirst;
    }

    /**
     * False when the track XML had no position element, because the constructor then sets both
     * indices to -1.
     */
    public boolean hasPosition() {
        return this.rowIndex >= 0 && this.columnIndex >= 0;
    }


    /**
     * Converts the zero-based index to a one-based number, so a track without a position reports
     * 0.
     */
    public int getRowNumber() {
        return this.rowIndex + 1;
    }

    public int getColumnNumber() {
        return this.columnIndex + 1;
    }

    public Matrix2 getTransform() {
        return transform;
    }

    public Vector3 getOffset() {
        return offset;
    }

    /**
     * The matrix is applied to the new transform node first, and then the offset as a translation.
     */
    public Transform toTransformNode() {
        final Transform transformNode = MatrixFactory.createTransform();
        MatrixFactory.applyMatrix(transformNode, this.getTransform());
        MatrixFactory.applyTranslation(transformNode, (ClipItem) this.getOffset());
        return transformNode;
    }

    /**
     * Uses Archive3.defaultMode as the mode argument.
     */
    public AnimationPlayer createAnimation(Consumer<Double> consumer) {
        return createAnimation(consumer, Archive3.defaultMode);
    }

    /**
     * Passes the alt or base color columns as chosen by useAlt, together with the start,
     * frame-size columns and the U and V flags.
     */
    public AnimationPlayer createAnimation(Consumer<Double> consumer, int i) {
        if (consumer == null) {
            // A null consumer is replaced by a no-op, so the player always gets a callback to
            // call.
            return createAnimation(ignored -> {}, i);
        } else {
            final int red = this.useAlt ? this.altRed : this.baseRed,
                    green = this.useAlt ? this.altGreen : this.baseGreen,
                    blue = this.useAlt ? this.altBlue : this.baseBlue,
                    x = this.startX, y = this.startY, z = this.startZ, frame = this.startFrame;
            return new AnimationPlayer(this, red, green, blue, x, y, z, frame, this.frameWidth, this.frameHeight,
                    consumer, i, this.useAlt, this.flagU, this.flagV);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * FilenameUtils.getBaseName drops the directory and the extension, so a source named clip.xml
     * gives clip.
     */
    public String getBaseFileName() {
        return FilenameUtils.getBaseName(loader.source.getName());
    }
}
