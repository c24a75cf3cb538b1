/*
 * Holds display settings as instance fields with defaults, plus static size limits and a shared
 * instance. Each setter stores its value and clears the pristine flag. saveToXml writes nothing
 * while the object is pristine; otherwise it appends a child element named by tagName with one
 * child per property, writing booleans as 1 or 0 and leaving out a null label or unit. loadFromXml
 * finds the first matching child, reads each property whose text is present, maps out-of-range
 * scale, thickness, radius and scaleY values back into range, and marks the object non-pristine.
 * Property tag names come from a static table decoded when the class initializes.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configurações de exibição, gravadas e lidas em XML.
 *
 */
public class Settings
{
    /**
     * Lower bound, in centimetres, that loadFromXml applies to the scale value.
     */
    private static final int BASE_SIZE = 20;
    public static final int DEFAULT_SIZE = Settings.BASE_SIZE,
                            MAX_LIMIT = 250;
    public static final int MIN_STEP = 10,
                            UPPER_LIMIT = 300,
                            LARGE_LIMIT = Settings.BASE_SIZE + Settings.MIN_STEP;// 30

    /**
     * Set to 250 by the static initializer; getMaximumSize never reports less than 40.
     */
    private static int maximumSize;
    private static final Settings INSTANCE;

    /** The debug feature, as the plug-in loader reads it from the settings. */
    public static final Feature DebugMode = Feature.DebugMode;

    public static int getBaseSize()
    {
        return Settings.BASE_SIZE;
    }

    public static int getMaximumSize()
    {
        // For example, a stored maximum of 25 yields 40, and the initial 250 yields 250.
        return Math.max(40, Settings.maximumSize);
    }

    public static Settings getInstance()
    {
        return Settings.INSTANCE;
    }

    /**
     * No range check is made here; any value below 40 is raised by getMaximumSize.
     */
    public static void setMaximumSize(final int size)
    {
        Settings.maximumSize = size;
    }

    /**
     * Starting pristine means saveToXml writes nothing until a setter or loadFromXml has run.
     */
    public Settings()
    {
        this.pristine = true;
    }

    public void setVisible(final boolean visible)
    {
        this.visible = visible;
        this.pristine = false;
    }

    public void setWireframe(final boolean wireframe)
    {
        this.wireframe = wireframe;
        this.pristine = false;
    }

    public void setShaded(final boolean shaded)
    {
        this.shaded = shaded;
        this.pristine = false;
    }

    public void setScale(final float scale)
    {
        this.scale = scale;
        this.pristine = false;
    }

    public void setThickness(final float thickness)
    {
        this.thickness = thickness;
        this.pristine = false;
    }

    public void setMaxDistance(final float maxDistance)
    {
        this.maxDistance = maxDistance;
        this.pristine = false;
    }

    public void setTolerancePercent(final float tolerancePercent)
    {
        this.tolerancePercent = tolerancePercent;
        this.pristine = false;
    }

    public void setSpacing(final float spacing)
    {
        this.spacing = spacing;
        this.pristine = false;
    }

    public void setLabel(final String label)
    {
        this.label = label;
        this.pristine = false;
    }

    public void setSelectedIndex(final int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        this.pristine = false;
    }

    public void setRadius(final float radius)
    {
        this.radius = radius;
        this.pristine = false;
    }

    public void setFontSize(final float fontSize)
    {
        this.fontSize = fontSize;
        this.pristine = false;
    }

    // the export's origin: with useOrigin set, positions are given from (originX, originY)
    public void setOriginOffset(final boolean useOrigin, final double originX, final double originY)
    {
        this.useOrigin = useOrigin;
        this.originX = originX;
        this.originY = originY;
        this.pristine = false;
    }

    public void setScaleX(final float scaleX)
    {
        this.scaleX = scaleX;
        this.pristine = false;
    }

    public void setScaleY(final float scaleY)
    {
        this.scaleY = scaleY;
        this.pristine = false;
    }

    public void setGap(final float gap)
    {
        this.gap = gap;
        this.pristine = false;
    }

    public void setUnit(final String unit)
    {
        this.unit = unit;
        this.pristine = false;
    }

    public void setMaxCount(final int maxCount)
    {
        this.maxCount = maxCount;
        this.pristine = false;
    }

    public void setOpacity(final float opacity)
    {
        this.opacity = opacity;
        this.pristine = false;
    }

    public void setMode(final int mode)
    {
        this.mode = mode;
        this.pristine = false;
    }

    /**
     * pristine becomes false on any setter call or a completed load, and it is never set back to
     * true.
     */
    protected boolean pristine, visible = true, wireframe = false, shaded = true;
    /**
     * tolerancePercent is kept as a percentage; getTolerance turns it into a fraction.
     */
    protected float scale = 1f, thickness = 0.1f, maxDistance = 10f, spacing = 2,
                    tolerancePercent = 2, radius = 5f, fontSize = 18f;
    protected String label = null;
    protected int selectedIndex = -1;
    protected float scaleX = 1f, scaleY = 1f, gap = 8f;
    /**
     * This default reads the decoded tag table, so every instance, the shared one included, must
     * be built after tagNames is assigned.
     */
    protected String unit = Settings.tagNames[23];
    protected int maxCount = -1;
    protected float opacity = 1f;
    protected int mode = 0;
    protected boolean useOrigin = false;
    protected double originX = 0, originY = 0;

    public boolean isVisible()
    {
        return this.visible;
    }

    public boolean isWireframe()
    {
        return this.wireframe;
    }

    public boolean isShaded()
    {
        return this.shaded;
    }

    public float getScale()
    {
        return this.scale;
    }

    public float getThickness()
    {
        return this.thickness;
    }

    public float getMaxDistance()
    {
        return this.maxDistance;
    }

    public float getTolerance()
    {
        // Example: the default 2 returns 0.02.
        return this.tolerancePercent * 0.01f;
    }

    public float getSpacing()
    {
        return this.spacing;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public float getRadius()
    {
        return this.radius;
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public float getScaleX()
    {
        return this.scaleX;
    }

    public float getScaleY()
    {
        return this.scaleY;
    }

    public float getGap()
    {
        return this.gap;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public int getMaxCount()
    {
        return this.maxCount;
    }

    public float getOpacity()
    {
        return this.opacity;
    }

    public int getMode()
    {
        return this.mode;
    }

    public void saveToXml(final Element element,
                          final String tagName)
    {
        // Nodes are created through the element's own document so that they can be appended under
        // it.
        final Document document = element.getOwnerDocument();

        // A pristine object appends nothing, not even an empty settings element.
        if (this.pristine) return;

        final Element settingsNode = document.createElement(tagName);
        Element propertyNode = null;

        // The settings element is attached before it is filled; the children added below still end
        // up inside it because it is the same node.
        element.appendChild(settingsNode);

        propertyNode = document.createElement(Settings.tagNames[31]);
        // Booleans are written as the text 1 or 0 rather than true or false.
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.visible ? 1 : 0)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[22]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.wireframe ? 1 : 0)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[16]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.shaded ? 1 : 0)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[28]);
        // Floats are written with String.valueOf, so the default scale appears as 1.0.
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.scale)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[10]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.thickness)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[3]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.maxDistance)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[12]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.spacing)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[5]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.tolerancePercent)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[18]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.radius)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[25]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.fontSize)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[19]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.mode)));
        settingsNode.appendChild(propertyNode);

        // A null label is left out entirely, so a later load keeps whatever label the object
        // already holds.
        if (this.label != null)
        {
            propertyNode = document.createElement(Settings.tagNames[2]);
            propertyNode.appendChild(document.createTextNode(this.label));
            settingsNode.appendChild(propertyNode);
        }

        propertyNode = document.createElement(Settings.tagNames[6]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.selectedIndex)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[4]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.scaleX)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[1]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.scaleY)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[0]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.gap)));
        settingsNode.appendChild(propertyNode);

        // The unit follows the same rule as the label and is omitted when null.
        if (this.unit != null)
        {
            propertyNode = document.createElement(Settings.tagNames[26]);
            propertyNode.appendChild(document.createTextNode(this.unit));
            settingsNode.appendChild(propertyNode);
        }

        propertyNode = document.createElement(Settings.tagNames[11]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.maxCount)));
        settingsNode.appendChild(propertyNode);

        propertyNode = document.createElement(Settings.tagNames[36]);
        propertyNode.appendChild(document.createTextNode(String.valueOf(this.opacity)));
        settingsNode.appendChild(propertyNode);
    }

    public void loadFromXml(final Element element,
                            final String tagName)
    {
        // The flags array is fetched once; the code below only checks whether it is null.
        final String[] flags = FlagHolder.getFlags();

        // Only the first child with the given tag is read; any later duplicates are ignored.
        final Element settingsNode = XmlUtil.findFirstElement(element, tagName);
        String value = null;
        float x, y;

        // With no matching element the method returns at once, so no field changes and pristine
        // keeps its value.
        if (settingsNode == null) return;

        // Each property below is applied only when its text is found; a missing tag leaves the
        // current value unchanged.
        value = XmlUtil.getText(settingsNode, Settings.tagNames[32]);

        if (value != null)
        {
            if (value.equals(""))
            {
                this.visible = true;

                if (flags != null) this.visible = false;
            }
            else
                this.visible = false;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[29]);

        if (value != null)
        {
            if (value.equals(""))
            {
                this.wireframe = true;

                if (flags != null) this.wireframe = false;
            }
            else
                this.wireframe = false;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[34]);

        if (value != null)
        {
            if (value.equals(""))
            {
                this.shaded = true;

                if (flags != null) this.shaded = false;
            }
            else
                this.shaded = false;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[37]);

        if (value != null)
        {
            // The text is read as metres and converted to centimetres for the range check;
            // Float.parseFloat throws NumberFormatException on bad text, which ends the load with
            // earlier fields already changed and pristine still set.
            x = Float.parseFloat(value);
            y = new Quantity<>(LengthUnit.METRE, x)
                .convertTo(LengthUnit.CENTIMETER)
                .floatValue();

            // A value outside BASE_SIZE to getMaximumSize centimetres is treated as a percentage
            // of that span. Example with the maximum at 250: text 50 gives 5000 cm, which is out
            // of range, so y = 20 + 230 × 0.5 = 135 cm and x = 1.35 m. Text 1 gives 100 cm, which
            // is in range and is kept as 1.0.
            if (y < Settings.BASE_SIZE || y > Settings.getMaximumSize())
            {
                y = Settings.BASE_SIZE + (Settings.getMaximumSize() - Settings.BASE_SIZE) * (x / 100f);
                x = new Quantity<>(LengthUnit.CENTIMETER, y).convertTo(LengthUnit.METRE).floatValue();
            }

            this.scale = x;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[21]);

        if (value != null)
        {
            x = Float.parseFloat(value);

            // A thickness outside 0 to 1 is taken as a percentage, divided by 100 and clamped to
            // 0.01 through 0.29999998. Example: 15 becomes 0.15, 50 becomes 0.5 and is clamped to
            // 0.29999998, and -5 becomes -0.05 and is raised to 0.01.
            if (x < 0f || x > 1f)
            {
                x /= 100f;

                if (x < 0.01f) x = 0.01f;
                if (x > 0.29999998f) x = 0.29999998f;
            }

            this.thickness = x;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[24]);

        if (value != null)
            this.maxDistance = Float.parseFloat(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[35]);

        if (value != null)
            this.spacing = Float.parseFloat(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[8]);

        if (value != null)
            this.tolerancePercent = Float.parseFloat(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[17]);

        // Unlike its neighbours, this value goes through setFontSize, which also clears pristine;
        // the result is the same because the load clears pristine at the end anyway.
        if (value != null)
            this.setFontSize(Float.parseFloat(value));

        value = XmlUtil.getText(settingsNode, Settings.tagNames[27]);

        if (value != null)
        {
            x = Float.parseFloat(value);
            y = 1f;
            final float maxRadius = 30f;

            // A radius outside 1 to 30 is read as a percentage of that span. Example: 50 gives 1 +
            // 29 × 0.5 = 15.5, while 12 is kept as 12.
            if (x > maxRadius || x < y)
                x = y + (maxRadius - y) * (x / 100f);

            this.radius = x;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[9]);

        // Integer.parseInt accepts whole numbers only, so text such as 1.0 throws
        // NumberFormatException here and ends the load.
        if (value != null)
            this.mode = Integer.parseInt(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[30]);

        if (value != null)
            this.label = value;

        value = XmlUtil.getText(settingsNode, Settings.tagNames[7]);

        if (value != null)
            this.selectedIndex = Integer.parseInt(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[14]);

        if (value != null)
            this.scaleX = Float.parseFloat(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[38]);

        if (value != null)
        {
            x = Float.parseFloat(value);
            y = 0.19999999f;
            final float maxVal = 2.5f;

            // A scaleY outside roughly 0.2 to 2.5 is mapped as a percentage of that span. Example:
            // 50 gives about 0.2 + 2.3 × 0.5 ≈ 1.35.
            if (x > maxVal || x < y)
                x = y + (maxVal - y) * (x / 100f);

            this.scaleY = x;
        }

        value = XmlUtil.getText(settingsNode, Settings.tagNames[15]);

        if (value != null)
            this.gap = Float.parseFloat(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[33]);

        if (value != null)
            this.unit = value;

        value = XmlUtil.getText(settingsNode, Settings.tagNames[13]);

        if (value != null)
            this.maxCount = Integer.parseInt(value);

        value = XmlUtil.getText(settingsNode, Settings.tagNames[20]);

        if (value != null)
            this.opacity = Float.parseFloat(value);

        // Once a settings element has been found, the object counts as modified even if none of
        // its tags were present, so the next save writes every field.
        this.pristine = false;
    }

    private static final String[] tagNames;

    /**
     * Fills tagNames and then the other static state; INSTANCE must come last because the
     * constructor's unit default reads tagNames.
     */
    static
    {
        // Nomes das tags: dois blocos de trechos cifrados, cada trecho precedido do seu tamanho
        final String[] blocks = { "", "" };
        // The first chunk of each block has the length given here; each later chunk's length is
        // read from the char just before it.
        final int[] firstChunkLengths = { 23, 30 };
        final int[] keys = { 87, 29 };
        final int[] masks = { 61, 6, 34, 93, 84, 10, 96 };
        // Holds the 39 decoded names, which the save and load code index from 0 to 38.
        final String[] names = new String[39];
        int count = 0;

        for (int block = 0; block < blocks.length; block++)
        {
            final String packed = blocks[block];
            final int length = packed.length();
            int chunkLength = firstChunkLengths[block];
            // position starts at -1 so that the increment at the top of the loop lands on the
            // first char of the first chunk.
            int position = -1;

            do
            {
                position++;

                final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;

                do
                {
                    // Each char is XORed with the block's key combined with a mask chosen by its
                    // position in the chunk; the mask cycles every seven chars.
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ masks[index % 7]));
                    index++;
                }
                while (index < chars.length);

                // Interning makes each name share one instance with any equal string literal.
                names[count++] = new String(chars).intern();
                position += chunkLength;

                // After a chunk, position rests on the char that holds the next chunk's length,
                // and the loop's increment then skips past it.
                if (position < length) chunkLength = packed.charAt(position);
            }
            while (position < length);
        }

        tagNames = names;
        // This assignment fixes the starting maximum at 250, the same value as MAX_LIMIT.
        Settings.maximumSize = 250;
        INSTANCE = new Settings();
    }
}
