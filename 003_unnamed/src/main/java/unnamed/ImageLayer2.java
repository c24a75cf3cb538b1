package unnamed;

import geom.Matrix2;
import geom.Model;
import geom.Transform;
import geom.Vector3;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ImageLayer2 extends Table {
    public final int altX;
    public final int altY;
    public final int altZ;
    public final int baseX;
    public final int baseY;
    public final int baseZ;
    public final int colorIndex;
    public final int alphaIndex;
    public final int maskIndex;
    public final boolean useAlt;
    public final boolean mirrored;
    public final boolean reversed;
    public final boolean clipX;
    public final boolean clipY;
    public final int frameCount;
    public final int tileWidth;
    public final int tileHeight;
    public final int tileDepth;
    public final int stepX;
    public final int stepY;

    public ImageLayer2(ResourceLoader loader1, Element element1, Element element2, String name1, String name2) throws IOException {
        super(loader1, element1);
        this.loader = loader1;
        this.name = name1;
        this.path = name2;

        // Column indices used when the matching name is absent from the table header.
        int altX = 0;
        int altY = 1;
        int altZ = 2;
        int frameCount = 3;
        int tileWidth = 4;
        int tileHeight = 5;
        int tileDepth = 6;
        int stepX = 7;
        int stepY = 8;
        int baseX = 9;
        int baseY = 10;
        int baseZ = 11;
        int colorIndex = 12;
        int alphaIndex = 13;
        int maskIndex = 14;
        boolean useAlt = false;
        boolean mirrored = false;
        boolean reversed = false;
        boolean clipX = false;
        boolean clipY = false;

        for (int k = 0; k < this.names.size(); k++) {
            String key = this.names.get(k);
            switch (key.hashCode()) {
                case -1815290480:
                    if (key.equals(strings9[13])) {
                        useAlt = true;
                        altX = k;
                    }
                    break;
                case -1815290479:
                    if (key.equals(strings9[19])) {
                        altY = k;
                    }
                    break;
                case -1815290478:
                    if (key.equals(strings9[31])) {
                        altZ = k;
                    }
                    break;
                case -1121152945:
                    if (key.equals(strings9[9])) {
                        baseY = k;
                    }
                    break;
                case -855241956:
                    if (key.equals(strings9[11])) {
                        stepY = k;
                    }
                    break;
                case -628837842:
                    if (key.equals(strings9[28])) {
                        clipX = true;
                        tileWidth = k;
                    }
                    break;
                case -194292568:
                    if (key.equals(strings9[1])) {
                        reversed = true;
                        colorIndex = k;
                    }
                    break;
                case -194292567:
                    if (key.equals(strings9[12])) {
                        alphaIndex = k;
                    }
                    break;
                case -194292566:
                    if (key.equals(strings9[0])) {
                        maskIndex = k;
                    }
                    break;
                case 23238424:
                    if (key.equals(strings9[7])) {
                        stepX = k;
                    }
                    break;
                case 28568704:
                    if (key.equals(strings9[15])) {
                        baseZ = k;
                    }
                    break;
                case 499324979:
                    if (key.equals(strings9[14])) {
                        frameCount = k;
                        clipY = true;
                    }
                    break;
                case 997032160:
                    if (key.equals(strings9[22])) {
                        mirrored = true;
                        baseX = k;
                    }
                    break;
                case 1267455328:
                    if (key.equals(strings9[25])) {
                        tileHeight = k;
                    }
                    break;
                case 1980394077:
                    if (key.equals(strings9[33])) {
                        tileDepth = k;
                    }
                    break;
                default:
                    break;
            }
        }

        this.altX = altX;
        this.altY = altY;
        this.altZ = altZ;
        this.baseY = baseY;
        this.baseZ = baseZ;
        this.baseX = baseX;
        this.frameCount = frameCount;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileDepth = tileDepth;
        this.stepX = stepX;
        this.stepY = stepY;
        this.colorIndex = colorIndex;
        this.alphaIndex = alphaIndex;
        this.maskIndex = maskIndex;
        this.useAlt = useAlt;
        this.mirrored = mirrored;
        this.reversed = reversed;
        this.clipX = clipX;
        this.clipY = clipY;

        Element effect = (Element)element2.getElementsByTagName(strings9[30]).item(0);
        if (effect != null) {
            this.settings = new ChannelDecoder((Element)effect.getElementsByTagName(strings9[18]).item(0));
            this.width = this.settings.denominator;
            this.height = this.settings.numerator;
            this.scale = (float)this.settings.scale;
            this.height *= this.scale;
            this.width *= this.scale;
            if (this.width == 0.0F) {
                this.width = ResourceLoader.readFloat(effect.getElementsByTagName(strings9[5]).item(0).getTextContent(), name1 + strings9[29], false);
                this.height = ResourceLoader.readFloat(effect.getElementsByTagName(strings9[23]).item(0).getTextContent(), name1 + strings9[10], false);
            }
        } else {
            this.width = 255.0F;
            this.height = 0.0F;
        }

        Element chunks = (Element)element2.getElementsByTagName(strings9[27]).item(0);
        if (chunks != null) {
            this.lastColumnIndex = Integer.parseInt(chunks.getElementsByTagName(strings9[20]).item(0).getTextContent());
            this.lastRowIndex = Integer.parseInt(chunks.getElementsByTagName(strings9[32]).item(0).getTextContent());
        } else {
            this.lastRowIndex = this.lastColumnIndex = -1;
        }

        Element transform = null;
        Element effectElement = null;
        Element chunkElement = (Element)element2.getElementsByTagName(strings9[2]).item(0);
        if (chunkElement != null) {
            transform = (Element)chunkElement.getElementsByTagName(strings9[8]).item(0);
            if (transform != null) {
                this.transform = ResourceLoader.toMatrix(ResourceLoader.readFloat(transform.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[16], false), ResourceLoader.readFloat(transform.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[4], false), ResourceLoader.readFloat(transform.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[3], false), ResourceLoader.readFloat(transform.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[21], false));
            }

            effectElement = (Element)chunkElement.getElementsByTagName(strings9[6]).item(0);
            if (effectElement != null) {
                double offsetX = ResourceLoader.readDouble(effectElement.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[24], false);
                double offsetY = ResourceLoader.readDouble(effectElement.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[26], false);
                double offsetZ = ResourceLoader.readDouble(effectElement.getElementsByTagName("").item(0).getTextContent(), name1 + strings9[17], false);
                this.offset = new Vector3(offsetX, offsetY, offsetZ);
            }
        }

        if (transform == null) {
            this.transform = new Matrix2();
            this.transform.setIdentity();
        }

        if (effectElement == null) {
            this.offset = new Vector3(0.0D, 0.0D, 0.0D);
        }
    }

    public boolean copyIndices(int[] indices) {
        if (this.useAlt) {
            indices[0] = this.altX;
            indices[1] = this.altY;
            indices[2] = this.altZ;
        } else {
            indices[0] = this.baseX;
            indices[1] = this.baseY;
            indices[2] = this.baseZ;
        }

        return this.useAlt;
    }

    public boolean hasValidRange() {
        if (this.lastColumnIndex >= 0 && this.lastRowIndex >= 0) {
            return true;
        }
        return false;
    }

    public int getColumnCount() {
        return this.lastColumnIndex + 1;
    }

    public int getRowCount() {
        return this.lastRowIndex + 1;
    }

    public Matrix2 getTransform() {
       return this.transform;
    }

    public Vector3 getOffset() {
        return this.offset;
    }

    public Transform createTransform() {
        Transform result = MatrixUtil.newTransform();
        MatrixUtil.multiply(result, this.getTransform());
        MatrixUtil.translate(result, (Model) this.getOffset());
        return result;
    }

    public VertexIterator createSprite(Consumer<Double> positionUpdater) {
        return this.createSprite(positionUpdater, ResourceLoader.defaultLoops);
    }

    public VertexIterator createSprite(final Consumer<Double> positionUpdater, final int loops) {
        if (positionUpdater == null) {
            return this.createSprite(new Consumer<Double>() {
                public void accept(Double dt) {
                }
            }, loops);
        }
        else {
            int x = this.useAlt ? this.altX : this.baseX;
            int y = this.useAlt ? this.altY : this.baseY;
            int z = this.useAlt ? this.altZ : this.baseZ;
            int width = this.tileWidth;
            int height = this.tileHeight;
            int depth = this.tileDepth;
            int numChunks = this.frameCount;
            return new VertexIterator(this, x, y, z, width, height, depth, numChunks, this.stepX, this.stepY, positionUpdater, loops, this.useAlt, this.clipX, this.clipY);
        }
    }

    // the samples of one pass over the layer
    public long getTotal() {
        return this.end - this.start;
    }

    // the slices of the layer, passing over it the given number of times
    public Iterator<SampleTable> sampleSources(final int loops) {
        return new Iterator<SampleTable>() {
            private int pass = 0;
            private Iterator<SampleTable> current = Collections.emptyIterator();

            public boolean hasNext() {
                while (!current.hasNext() && pass < loops) {
                    current = iterator();
                    pass++;
                }
                return current.hasNext();
            }

            public SampleTable next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
            }
        };
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getBaseName() {
        String fileName = this.loader.file.getName();
        return FilenameUtils.getBaseName(fileName);
    }

    private static IOException unwrap(IOException paramIOException) {
        return paramIOException;
    }

    public float width;
    public float height;
    private float scale;
    private int lastColumnIndex;
    private int lastRowIndex;
    Matrix2 transform;
    Vector3 offset;
    private Node node;
    private ChannelDecoder settings;
    final ResourceLoader loader;
    private final String name;
    private final String path;
    private static final String[] strings9;

    static {
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000b';
        int seed = 44;
        boolean secondPart = false;
        int index = -1;

        // Each part is preceded by its length; the first part's length is fixed.
        while (true) {
            ++index;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
            } while (++pos < chars.length);

            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }

            if (secondPart) {
                break;
            }

            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\r';
            seed = 68;
            index = -1;
        }

        strings9 = decoded;
    }
}
