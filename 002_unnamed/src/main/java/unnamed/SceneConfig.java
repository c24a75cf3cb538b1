/*
 * Holds one scene's settings: a label, a weight, two scales, row and column counts, layers, two
 * offsets, a margin, a spacing and an optional position. The constructor fills every field from
 * the static defaults. describeLines writes one labelled line per setting. describeCompact joins
 * the same values into a single string, and readFrom parses them back from a token array in that
 * same order. Both writers and readFrom apply the same axis mapping to the position, so a position
 * that is written and then read back returns unchanged.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;
import java.util.List;

class SceneConfig {

    private static final double defaultRate = 0.1;
    private static final int defaultLimit = 200;
    private static final int defaultHeight = 100;
    private static final double[] defaultScales = new double[] {0.2,0.2};
    private static final int[] defaultSizes = new int[] {10,10};
    private static final int defaultCount = 10;
    private static final int defaultDepth = 5;
    private static final int defaultMode = 1;
    private String label;
    private double weight;
    private double[] scales;
    private int columns, rows;
    private int layers;
    private int[] offsets;
    private int margin, spacing;
    private Point32 material;
    /**
     * Null means no position. In that case both writers leave out the three coordinates, and
     * describeCompact writes a flag of 0.
     */
    private Vector3 position;

    final double getWeight()
    {
        return weight;
    }

    final double[] getScales()
    {
        return scales;
    }

    final int getRows()
    {
        return rows;
    }

    final int getColumns()
    {
        return columns;
    }

    private Point32 getMaterial()
    {
        return material;
    }

    final int getLayers()
    {
        return layers;
    }

    final int[] getOffsets()
    {
        return offsets;
    }

    final int getMargin()
    {
        return margin;
    }

    final int getSpacing()
    {
        return spacing;
    }

    final String getLabel()
    {
        return label;
    }

    final Vector3 getPosition()
    {
        return position;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    public void setScales(double[] scales)
    {
        this.scales = scales;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public void setMaterial(Point32 material)
    {
        this.material = material;
    }

    public void setLayers(int layers)
    {
        this.layers = layers;
    }

    public void setOffsets(int[] offsets)
    {
        this.offsets = offsets;
    }

    public void setMargin(int margin)
    {
        this.margin = margin;
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setPosition(Vector3 position)
    {
        this.position = position;
    }

    /**
     * Each field gets a default, for example rows from defaultMode and columns from defaultLimit.
     * scales and offsets get the shared static arrays themselves, not copies, so every instance
     * built here starts with the same two array objects until its setter replaces them.
     */
    public SceneConfig(String label)
    {
        setWeight(defaultRate);
        setLayers(defaultCount);
        setScales(defaultScales);
        setOffsets(defaultSizes);
        setRows(defaultMode);
        setMargin(defaultDepth);
        setColumns(defaultLimit);
        setSpacing(defaultHeight);
        setMaterial(null);
        setPosition(null);
        setLabel(label);
    }

    /**
     * Adds entries 1 and 4 of stringTable as the first and last lines. Each value line is prefixed
     * by its own table entry, so all twelve entries are used once each. A null label prints as
     * empty. scales and offsets must each hold at least two elements.
     */
    public void describeLines(List<String> list)
    {
        list.add(stringTable[1]);
        String labelCopy = this.label != null ? this.label : "";
        list.add(stringTable[6] + labelCopy);
        double weightCopy = this.weight;
        list.add(stringTable[0] +
                weightCopy);
        double dim0 = scales[0];
        double dim1 = scales[1];
        list.add(stringTable[9] + dim0 + " " + dim1);
        String rowCopy = String.valueOf(rows);
        list.add(stringTable[3] + rowCopy);
        String colCopy = String.valueOf(columns);
        list.add(stringTable[8] + colCopy);
        // The position line is emitted only when a position is set. It writes -x, then z, then y;
        // for example (1, 2, 3) prints as "-1.0 3.0 2.0".
        if (this.position != null)
        {
            String px = String.valueOf(-this.position.x);
            String py = String.valueOf(this.position.z);
            String pz = String.valueOf(this.position.y);
            list.add(stringTable[11] + px + " " + py + " " + pz);
        }
        String layerCopy = String.valueOf(layers);
        list.add(stringTable[10] + layerCopy);
        String offx = String.valueOf(offsets[0]);
        String offy = String.valueOf(offsets[1]);
        list.add(stringTable[5] + offx+ " " + offy);
        String margCopy = String.valueOf(margin);
        list.add(stringTable[2] + margCopy);
        String spCopy = String.valueOf(spacing);
        list.add(stringTable[7] + spCopy);
        list.add(stringTable[4]);
    }

    /**
     * Concatenates the values with no separator between them. A constant 0 fills the slot that
     * readFrom parses and discards. The 1/0 flag records whether the three position values follow.
     */
    public void describeCompact(List<String> list)
    {
        String features = "";
        features += this.label != null ? this.label : "";
        features += String.valueOf(this.weight);
        features += String.valueOf(this.scales[0]);
        features += String.valueOf(this.scales[1]);
        features += String.valueOf(this.rows);
        features += String.valueOf(this.columns);
        features += String.valueOf(0);
        features += String.valueOf(this.layers);
        features += String.valueOf(this.offsets[0]);
        features += String.valueOf(this.offsets[1]);
        features += String.valueOf(this.margin);
        features += String.valueOf(this.spacing);
        features += String.valueOf(this.position != null ? 1 : 0);
        if (this.position != null)
        {
            features += String.valueOf(-this.position.x);
            features += String.valueOf(this.position.z);
            features += String.valueOf(this.position.y);
        }
        list.add(features);
    }

    /**
     * Reads 13 tokens starting at index, or 16 when the position flag is 1, and returns the index
     * just past the last token read. The caller can use that index to read a following record. A
     * non-numeric token throws NumberFormatException, and a short array throws
     * ArrayIndexOutOfBoundsException.
     */
    public int readFrom(String[] data, int index)
    {
        this.setLabel(data[index++]);
        this.setWeight(Double.parseDouble(data[index++]));
        this.setScales(new double[] {Double.parseDouble(data[index++]),
                Double.parseDouble(data[index++])});
        this.setRows(Integer.parseInt(data[index++]));
        this.setColumns(Integer.parseInt(data[index++]));
        // placeholder field, parsed but not stored
        Integer.parseInt(data[index++]);
        this.setLayers(Integer.parseInt(data[index++]));
        this.setOffsets(new int[] {Integer.parseInt(data[index++]),
                Integer.parseInt(data[index++])});
        this.setMargin(Integer.parseInt(data[index++]));
        this.setSpacing(Integer.parseInt(data[index++]));
        // Only an exact 1 counts as present. With any other value, the current position is kept
        // rather than cleared.
        boolean anchor = Integer.parseInt(data[index++]) == 1;
        if (anchor)
        {
            Vector3 anc = new Vector3();
            // Reverses the writers' mapping: written values "-1.0 3.0 2.0" give x = 1, z = 3, y =
            // 2, which is the original (1, 2, 3).
            anc.x = -Double.parseDouble(data[index++]);
            anc.z = Double.parseDouble(data[index++]);
            anc.y = Double.parseDouble(data[index++]);
            this.setPosition(anc);
        }
        return index;
    }

    private static final String[] stringTable;
    static {
        // Decodes the string table from two packed sources of length-prefixed chunks.
        String[] table = new String[12];
        // count is the next free slot in table, and each decoded chunk fills one slot.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        int salt = 25;
        boolean secondPart = false;
        while (true)
        {
            // Before each chunk, pos points at its length character, or at -1 for the first chunk.
            // This increment steps onto the chunk's first character.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int key;
                // The key cycles through seven values by the character's position within the chunk
                // and is combined with the current pass's salt. The same character position
                // therefore always uses the same mask within a pass.
                switch (j % 7)
                {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ key));
                j++;
            }
            while (j < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk, pos lands on the next length character if any text remains; otherwise
            // the pass ends.
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // The second pass restarts at -1 with its own starting chunk length and salt, and it
            // ends the loop when it is done.
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            salt = 121;
            secondPart = true;
        }

        stringTable = table;
    }

}
