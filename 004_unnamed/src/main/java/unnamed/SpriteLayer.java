/*
 * Builds a layer over a Table2. The constructor scans the table's column names to record which
 * column serves each role, then reads size, frame range, matrix and offset children from a sprite
 * XML element, with a default for each missing child. Callers read those indices through
 * getIndices or createRendererOnLayer, which choose between two index triples by useAltIndices,
 * and buildMatrix combines the stored transform and offset. Column and tag names come from the
 * static string table. ControlFlags values read in the constructor and in getIndices change which
 * branches run.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.Matrix3;
import geometry.ModelNode;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteLayer extends Table2 {
    /**
     * First index triple, defaulting to columns 0, 1 and 2; createRendererOnLayer uses it only
     * when useAltIndices is true.
     */
    public final int indexA;
    public final int indexB;
    public final int indexC;
    /**
     * Second index triple, defaulting to columns 9, 10 and 11 when no matching column name is
     * found.
     */
    public final int altIndexA;
    public final int altIndexB;
    public final int altIndexC;
    /**
     * Extra index triple, defaulting to columns 12, 13 and 14.
     */
    public final int extraIndexA;
    public final int extraIndexB;
    public final int extraIndexC;
    /**
     * Set by the constructor only when the column that fills indexA is matched, or when the flag
     * path sets every index.
     */
    public final boolean useAltIndices;
    public final boolean flagSecond;
    public final boolean flagThird;
    public final boolean flagFourth;
    public final boolean flagFifth;
    /**
     * Role indices default to scale 3, speed 4, tint 5, alpha 6, flagIndexA 7 and flagIndexB 8.
     */
    public final int scaleIndex;
    public final int speedIndex;
    public final int tintIndex;
    public final int alphaIndex;
    public final int flagIndexA;
    public final int flagIndexB;
    private final String name;
    private final String key;
    /**
     * Scaled by globalScale when a size element is present; otherwise 255 and 0.
     */
    public float scaleX;
    public float scaleY;
    private float globalScale;
    /**
     * Zero-based frame bounds, with -1 in both as the marker that hasFrameRange checks.
     */
    private int firstFrame;
    private int lastFrame;
    /**
     * Never left null by the constructor: identity when the matrix child is missing, and a zero
     * vector when the offset child is missing.
     */
    Matrix3 transform;
    DoubleVector3 offset2;
    private Node sourceNode;
    private ChannelDescriptor sizeInfo;

    /**
     * Also read by getBaseName for its file name.
     */
    final ControlFlags loader;

    private static final String[] STRINGS;

    // decodes the string table used by this class
    static {
        // Chunks are decoded one by one into decoded, then interned.
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int seed = 89;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // Each char is XORed with seed ^ mask, and mask cycles through seven constants by
                // position within the chunk.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char after a chunk gives the next chunk's length; when the first block runs out,
            // a second block is decoded once with another seed, and then the loop ends.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            pos = -1;
            seed = 32;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public SpriteLayer(ControlFlags loader, Element tableElement, Element spriteNode, String name, String key) throws IOException {
        super(loader, tableElement);
        this.loader = loader;
        this.name = name;
        this.key = key;
        // Non-zero values change the loop entry and the size and frame defaults below.
        int flags = ControlFlags.flowFlag();
        int i = 0;
        int texIndex1 = 0;
        int texIndex2 = 1;
        int texIndex3 = 2;
        int texScaleIndex = 3;
        int texSpeedIndex = 4;
        int texTintIndex = 5;
        int texAlphaIndex = 6;
        int texFlagIndex1 = 7;
        int texFlagIndex2 = 8;
        int texAltIndex1 = 9;
        int texAltIndex2 = 10;
        int texAltIndex3 = 11;
        int texExtraIndex1 = 12;
        int texExtraIndex2 = 13;
        int texExtraIndex3 = 14;
        boolean useAlt = false;
        boolean flagSecond = false;
        boolean flagThird = false;
        boolean flagFourth = false;
        boolean flagFifth = false;
        // a non-zero flag enters the loop body once without the bounds check
        boolean skipBoundsCheck = false;
        if (flags != 0) {
            FlowGuard.mark(new FlowGuard[5]);
            skipBoundsCheck = true;
        }
        // A later column with a matching name overwrites the index set by an earlier one.
        while (skipBoundsCheck || i < this.columnNames.size()) {
            skipBoundsCheck = false;
            String column = this.columnNames.get(i);
            // with a non-zero flag a match also runs every case after it
            boolean matched = false;
            // Example with a zero flag: if column 4 equals STRINGS[21], indexA becomes 4 and
            // useAlt becomes true. With a non-zero flag, a match at column 0 sets indexA through
            // extraIndexC all to 0.
            if (column.equals(STRINGS[21])) {
                useAlt = true;
                texIndex1 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[0])) {
                texIndex2 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[5])) {
                texIndex3 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[26])) {
                // Matching the scale column also sets flagFifth, and the speed, altIndexA and
                // extraIndexA columns set flagFourth, flagSecond and flagThird in the same way.
                texScaleIndex = i;
                flagFifth = true;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[12])) {
                flagFourth = true;
                texSpeedIndex = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[32])) {
                texTintIndex = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[2])) {
                texAlphaIndex = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[24])) {
                texFlagIndex1 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[7])) {
                texFlagIndex2 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[28])) {
                flagSecond = true;
                texAltIndex1 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[27])) {
                texAltIndex2 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[4])) {
                texAltIndex3 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[30])) {
                flagThird = true;
                texExtraIndex1 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[9])) {
                texExtraIndex2 = i;
                matched = flags != 0;
            }
            if (matched || column.equals(STRINGS[18])) {
                texExtraIndex3 = i;
            }
            i++;
        }
        this.indexA = texIndex1;
        this.indexB = texIndex2;
        this.indexC = texIndex3;
        this.altIndexA = texAltIndex1;
        this.altIndexB = texAltIndex2;
        this.altIndexC = texAltIndex3;
        this.useAltIndices = useAlt;
        this.flagSecond = flagSecond;
        this.flagThird = flagThird;
        this.flagFourth = flagFourth;
        this.flagFifth = flagFifth;
        scaleIndex = texScaleIndex;
        speedIndex = texSpeedIndex;
        tintIndex = texTintIndex;
        alphaIndex = texAlphaIndex;
        this.extraIndexA = texExtraIndex1;
        this.extraIndexB = texExtraIndex2;
        this.extraIndexC = texExtraIndex3;
        this.flagIndexA = texFlagIndex1;
        this.flagIndexB = texFlagIndex2;
        // Example: maxValue 2, minValue 1 and scale 10 give scaleX 20 and scaleY 10.
        Element size = (Element) spriteNode.getElementsByTagName(STRINGS[23]).item(0);
        if (size != null) {
            this.sizeInfo = new ChannelDescriptor((Element) size.getElementsByTagName(STRINGS[31]).item(0));
            scaleX = sizeInfo.maxValue;
            scaleY = sizeInfo.minValue;
            globalScale = (float) sizeInfo.scale;
            scaleY *= globalScale;
            scaleX *= globalScale;
            // A zero scaleX after scaling falls back to the text of two child elements, which must
            // exist, since item(0) returns null and getTextContent would then throw
            // NullPointerException.
            if (scaleX == 0) {
                scaleX = ControlFlags.parseFloat(size.getElementsByTagName(STRINGS[14]).item(0).getTextContent(), name + STRINGS[13], false);
                scaleY = ControlFlags.parseFloat(size.getElementsByTagName(STRINGS[22]).item(0).getTextContent(), name + STRINGS[16], false);
                if (flags != 0) {
                    scaleX = 255;
                    scaleY = 0;
                }
            }
        } else {
            scaleX = 255;
            scaleY = 0;
        }
        Element frameNode = (Element) spriteNode.getElementsByTagName(STRINGS[6]).item(0);
        if (frameNode != null) {
            // Both children are required, and Integer.parseInt throws NumberFormatException on
            // non-integer text.
            firstFrame = Integer.parseInt(frameNode.getElementsByTagName(STRINGS[19]).item(0).getTextContent());
            lastFrame = Integer.parseInt(frameNode.getElementsByTagName(STRINGS[33]).item(0).getTextContent());
            if (flags != 0) {
                firstFrame = lastFrame = -1;
            }
        } else {
            firstFrame = lastFrame = -1;
        }
        Element aNode = null;
        Element bNode = null;

        Element matrixNode = (Element) spriteNode.getElementsByTagName(STRINGS[11]).item(0);
        if (matrixNode != null) {
            aNode = (Element) matrixNode.getElementsByTagName(STRINGS[25]).item(0);
            if (aNode != null) {
                // Four floats read from aNode's children feed createMatrix.
                this.transform = ControlFlags.createMatrix(
                        ControlFlags.parseFloat(aNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[20], false),
                        ControlFlags.parseFloat(aNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[29], false),
                        ControlFlags.parseFloat(aNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[15], false),
                        ControlFlags.parseFloat(aNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[8], false));
            }
            bNode = (Element) matrixNode.getElementsByTagName(STRINGS[3]).item(0);
            if (bNode != null) {
                double b0 = ControlFlags.parseDouble(bNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[17], false),
                        b1 = ControlFlags.parseDouble(bNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[10], false),
                        b2 = ControlFlags.parseDouble(bNode.getElementsByTagName("").item(0).getTextContent(), name + STRINGS[1], false);
                // Three doubles read from bNode become the offset vector.
                offset2 = new DoubleVector3(b0, b1, b2);
            }
        }
        // aNode also stays null when the matrix element itself is absent, so this covers both
        // cases.
        if (aNode == null) {
            this.transform = new Matrix3();
            this.transform.setIdentity();
        }

        if (bNode == null) {
            offset2 = new DoubleVector3(0, 0, 0);
        }
    }

    /**
     * v needs length of at least 3. The first triple is left in v only when useAltIndices is true
     * and guardFlag is non-zero; otherwise v ends with altIndexA to altIndexC. The return value is
     * always useAltIndices.
     */
    public boolean getIndices(int[] v) {
        int flags = ControlFlags.guardFlag();
        if (useAltIndices) {
            v[0] = indexA;
            v[1] = indexB;
            v[2] = indexC;
            if (flags != 0) {
                return useAltIndices;
            }
        }
        v[0] = altIndexA;
        v[1] = altIndexB;
        v[2] = altIndexC;
        return useAltIndices;
    }

    /**
     * False when either bound holds the -1 marker.
     */
    public boolean hasFrameRange() {
        return firstFrame >= 0 && lastFrame >= 0;
    }

    /**
     * Converts to one-based: a stored 0 returns 1, and a missing range returns 0.
     */
    public int getFirstFrame() {
        return firstFrame+1;
    }

    public int getLastFrame() {
        return lastFrame+1;
    }

    public Matrix3 getTransform() {
        return transform;
    }

    public DoubleVector3 getOffset() {
        return offset2;
    }

    /**
     * Applies the transform first, then the offset, to a fresh matrix from Matrices.newMatrix.
     */
    public DoubleMatrix4 buildMatrix() {
        DoubleMatrix4 m = Matrices.newMatrix();
        Matrices.applyTransform(m, getTransform());
        Matrices.applyNode(m, (ModelNode) getOffset());
        return m;
    }

    public SpriteRenderer createRenderer(
            Consumer<Double> callback) {
        // Uses ControlFlags.defaultLayer as the layer.
        return createRendererOnLayer(callback, ControlFlags.defaultLayer);
    }

    public SpriteRenderer createRendererOnLayer(
            Consumer<Double> callback,
            int layer) {
        // A null callback is replaced by a no-op consumer, so the renderer never receives null.
        if(callback == null) {
            return createRendererOnLayer(value -> {}, layer);
        }
        // The triple is chosen only by useAltIndices here, with no guardFlag check, unlike
        // getIndices.
        int ia = useAltIndices ? indexA : altIndexA;
        int ib = useAltIndices ? indexB : altIndexB;
        int ic = useAltIndices ? indexC : altIndexC;
        int is = speedIndex;
        int it = tintIndex;
        int ita = alphaIndex;
        int itb = scaleIndex;
        return new SpriteRenderer(this, ia, ib, ic, is, it, ita, itb, flagIndexA, flagIndexB, callback, layer, useAltIndices, flagFourth, flagFifth);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    /**
     * getName drops the directory and FilenameUtils.getBaseName drops the extension, so layer.xml
     * gives layer.
     */
    public String getBaseName() {
        return FilenameUtils.getBaseName(loader.file.getName());
    }

}
