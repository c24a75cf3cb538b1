/*
 * Describes how a glyph looks: style, width, spacing, scale, offset, spread, weight, detail and
 * fill and stroke colors, tagged with a GlyphKind. Constructors take values from a kind's preset,
 * from explicit arguments, from a text description, or from another glyph. The kind constructor
 * first calls applyPreset for colors, width, spacing, style and scale, then setLayout for offset,
 * spread, weight and detail, so together the two calls fill every field. writeTo prints the fields
 * as text, and writeBinary packs most of them into a fixed-size buffer record.
 */
package app.patch;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

import unnamed.Log;

public class Glyph {
    /**
     * Marker for a float with no value yet; the kind constructor passes it as the scale to
     * applyPreset.
     */
    public static final float UNSET = -1.0f;

    protected GlyphKind kind;

    protected byte style = 0;

    public Glyph setStyle(byte style) {
        this.style = style;
        return this;
    }
    public byte getStyle() {
        return this.style;
    }

    protected float width;

    public Glyph setWidth(float width) {
        this.width = width;
        return this;
    }
    public float getWidth() {
        return this.width;
    }

    protected float spacing;

    public Glyph setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }
    public float getSpacing() {
        return this.spacing;
    }

    protected Color fillColor;

    public Glyph setFillColor(Color color) {
        this.fillColor = color;
        return this;
    }
    public Color getFillColor() {
        return this.fillColor;
    }

    protected Color strokeColor;

    public Glyph setStrokeColor(Color color) {
        this.strokeColor = color;
        return this;
    }
    public Color getStrokeColor() {
        return this.strokeColor;
    }

    protected float scale;

    public Glyph setScale(float scale) {
        this.scale = scale;
        return this;
    }
    public float getScale() {
        return this.scale;
    }

    protected float offset;

    public Glyph setOffset(float offset) {
        this.offset = offset;
        return this;
    }
    public float getOffset() {
        return this.offset;
    }


    protected float spread;

    public Glyph setSpread(float spread) {
        this.spread = spread;
        return this;
    }
    public float getSpread() {
        return this.spread;
    }

    protected byte weight;

    public Glyph setWeight(byte weight) {
        this.weight = weight;
        return this;
    }
    public byte getWeight() {
        return this.weight;
    }

    protected byte detail;
    public Glyph setDetail(byte detail) {
        this.detail = detail;
        return this;
    }

    public byte getDetail() {
        return detail;
    }

      public Glyph setKind(GlyphKind kind) {
        this.kind = kind;
          return this;
}

    public GlyphKind getKind() {
        return kind;
    }

    public Glyph() {
        this(GlyphKind.VIRTUAL);
    }
        public Glyph(GlyphKind kind) {
            this.kind = kind;

     // Each case sets colors through applyPreset and layout through setLayout. For example,
     // DEMO_PATCH takes preset 2 with offset 1.2 and spread 1.0, and DEMO_HQ_FLATTEN takes preset
     // 0 with offset 1.3. DISABLED logs an error but then builds the same values as the default
     // case.
     switch (kind) {
         case DISABLED:
             Log.instance.error(STRINGS[2]);
         applyPreset(0, UNSET);
         setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
         break;
         case DEMO_PATCH:
             applyPreset(2, UNSET);
             setLayout(1.2f, 1.0f, (byte) 2, (byte) 10);
             break;
         case DEMO_HQ_FLATTEN:
                 applyPreset(0, UNSET);
                 setLayout(1.3f, 1.0f, (byte) 2, (byte) 10);
             break;

         default:
         applyPreset(0, UNSET);
         setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
     }
      }
        /**
         * Sets only the six given fields; scale, offset, spread, weight and detail stay at 0 until
         * set.
         */
        public Glyph(GlyphKind kind, byte style, float width, float spacing, Color fillColor, Color strokeColor) {
            this.kind = kind;
            this.style = style;
            this.width = width;
            this.spacing = spacing;
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
        }

        public Glyph(GlyphKind kind, String description) {
            this.kind = kind;

            // The fields are read in a fixed order: scale, width, spacing, offset, weight, detail,
            // style, fill RGB, stroke RGB, then an optional spread. A missing or non-numeric field
            // makes the parse calls throw.
            String[] params = description.substring(description.indexOf("") + 1, description.lastIndexOf("")).split("");
            int i = 0;

            this.scale = Float.parseFloat(params[i++]);
            this.width = Float.parseFloat(params[i++]);
            this.spacing = Float.parseFloat(params[i++]);
            this.offset = Float.parseFloat(params[i++]);
            this.weight = Byte.parseByte(params[i++]);
            this.detail = Byte.parseByte(params[i++]);
            this.style = Byte.parseByte(params[i++]);
            // The true flag keeps the top byte of the int as alpha, as getRGB gives it in writeTo.
            this.fillColor= new Color(Integer.parseInt(params[i++]), true);
            this.strokeColor = new Color(Integer.parseInt(params[i++]), true);
            // Descriptions without a tenth field get a spread of 1.0.
            if (i<params.length) {
                this.spread = Float.parseFloat(params[i++]);
            } else {this.spread = 1.0f;}

        }
        public Glyph(Glyph g) {
            // Both colors of the source must be non-null, because getRGB is called on them; the
            // copy gets its own Color objects built from the ARGB ints.
            this(g.kind, g.style, g.width, g.spacing, new Color(g.fillColor.getRGB(), true), new Color(g.strokeColor.getRGB(), true));
            this.setScale(g.scale).setOffset(g.offset).setSpread(g.getSpread()).setWeight(g.weight).setDetail(g.detail);

        }

            /**
             * Presets 0 to 3 choose the fill and stroke colors. Any other number logs an error,
             * uses translucent red and is stored as style 0. For example, applyPreset(7, UNSET)
             * leaves style 0 and scale -1. Every preset also sets width 0.20 and spacing 0.05.
             */
            public void applyPreset(int preset, float scale) {
                switch (preset) {
                    case 0:
                        fillColor = new Color(64,64,64,64);
                        strokeColor = new Color(64,64,64,64);
                        break;
                                     case 1:
                       fillColor = new Color(16,160,16,50);
                       strokeColor = new Color(16,16,16,16);

                    break;
                case 2: fillColor = new Color(64,64,64,64); strokeColor = new Color(160,160,160,160);break;
                    case 3: fillColor = new Color(64,64,64,64); strokeColor = new Color(153,153,0,100) ;break;

                    default:
                        Log.instance.error(STRINGS[0] + preset);
                        fillColor = new Color(255,0,0,100); strokeColor = new Color(255,0,0,100);
                        preset = 0;
                }

                float width = 0.20f;
                float spacing = 0.05f;
                this.width = width;
                this.spacing = spacing;
                // The preset number becomes the style byte, so style records which color preset
                // was used.
                this.style = (byte) preset;
                this.scale = scale;

            }

    /**
     * Sets offset, spread, weight and detail in that order; together with applyPreset it covers
     * every field the kind constructor fills.
     */
    public void setLayout( float off, float range, byte weightVal, byte detval) {
        this.offset = off;
        this.spread = range;
        this.weight = weightVal;
        this.detail = detval;
    }


    public void writeTo(PrintWriter writer) {
            writer.print(STRINGS[1] + this.kind.name() + STRINGS[3]);
            // Fields are printed in the same order the description constructor reads them, with
            // colors as signed ARGB ints.
            writer.print(scale + "" + width + "" + spacing + ""+ offset + ""+ weight + "" + detail + "" + style + ""+ fillColor.getRGB() + ""
                    + strokeColor.getRGB() + ""+ spread );
            writer.println("");

    }

    public void writeBinary(ByteBuffer b) {
            // Record layout: style and weight bytes, two zero padding bytes, width and spacing
            // floats, fill and stroke ARGB ints, then scale and spread floats, for 28 bytes in
            // all. The buffer must have that much room left, or put throws.
            b.put(this.style).put(weight).put(((byte)0)).put(((byte)0)).putFloat(width).putFloat(this.spacing).putInt(this.fillColor.getRGB()).putInt(this.strokeColor.getRGB())
                    .putFloat(this.scale).putFloat(spread);
    }



    private static final String[] STRINGS;
            // decodes the string table from two encoded blocks of length-prefixed chunks
            static {
                String[] decoded = new String[4];
                int count = 0;
                String blob = "";
                int blobLength = "".length();
                char chunkLength = '\'';
                int key = 33;
                int pos = -1;
                boolean secondBlock = false;
                while (true) {
                    pos++;
                    char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        int salt;
                        switch (i % 7) {
                            case 0: salt = 1; break;
                            case 1: salt = 20; break;
                            case 2: salt = 4; break;
                            case 3: salt = 92; break;
                            case 4: salt = 122; break;
                            case 5: salt = 27; break;
                            default: salt = 17; break;
                        }
                        chars[i] = (char) (chars[i] ^ (key ^ salt));
                    }
                    decoded[count++] = new String(chars).intern();
                    if ((pos += chunkLength) < blobLength) {
                        chunkLength = blob.charAt(pos);
                        continue;
                    }
                    if (secondBlock) {
                        break;
                    }
                    blob = "";
                    blobLength = "".length();
                    chunkLength = 'C';
                    pos = -1;
                    key = 102;
                    secondBlock = true;
                }
                STRINGS = decoded;
            }


}
