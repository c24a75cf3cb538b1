/*
 * Describes one data channel read from an XML element (its type, bit width, value range, scale,
 * bias, signedness and an optional constant) and turns a raw sample buffer into a supplier of
 * physical values. The constructor picks one of three branches by the element's type attribute,
 * and each branch fills the range, width and constant that type needs; any other type only logs a
 * warning. createView depends on the type and width the constructor set. Float samples are read
 * directly, whole-byte integers are widened to unsigned, and other widths go to a
 * StridedBufferView over packed words. toPhysical and applyBias run inside the returned suppliers
 * as each value is pulled.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

class ChannelDescriptor {

    String nodeName;
    private String typeName;
    /**
     * Stays 0 unless a constructor branch sets it; createView dispatches on it.
     */
    private int bitWidth = 0;
    /**
     * Multiplier used in toPhysical; the default of 1 leaves values unscaled.
     */
    double scale = 1;
    /**
     * minValue is added to every raw value before scaling, so it is the offset from raw counts to
     * the low end of the range.
     */
    long minValue=0;
    long maxValue=0;
    private double bias = 0;
    private boolean signed = false;

    /**
     * Starts as 0 and is replaced only when the element's text content gives a value.
     */
    private Number constantValue;


    public ChannelDescriptor(Element channelNode) {
        nodeName = channelNode.getNodeName();
        constantValue = 0;
        // Without this attribute the descriptor keeps only its node name and a zero constant, and
        // typeName stays null.
        if (!channelNode.hasAttribute(types[8])) return;
        typeName = channelNode.getAttribute(types[21]);
        final String content = channelNode.getTextContent();
        if (channelNode.hasAttribute(types[0])) {
            // Double.valueOf throws NumberFormatException out of the constructor on non-numeric
            // text.
            bias = Double.valueOf(channelNode.getAttribute(types[5]));
        }
        if (typeName.equals(types[19]))
        {
            if (channelNode.hasAttribute(types[4]) &&
                channelNode.hasAttribute(types[22]))
            {
                minValue = Long.parseLong(channelNode.getAttribute(types[12]));
                maxValue = Long.parseLong(channelNode.getAttribute(types[14]));
                // The width is derived from the range, so a channel that lacks both range
                // attributes keeps width 0.
                bitWidth =
                LogicVisitor.painterResolve(minValue, maxValue);
                long min = Long.parseLong(channelNode.getAttribute(types[12]));
                // A negative lower bound marks the channel signed, which adds one to the packed
                // sample count in createView.
                if (min < 0) signed = true;
            }
            if ((content != null) && (content.length() > 0))
            {
                // A non-empty text body is a fixed integer value for the channel; Long.parseLong
                // throws on anything else.
                constantValue = Long.parseLong(content);

            }
            return;

        } else if (typeName.equals(types[24]))
        {
            if (channelNode.hasAttribute(types[11]))
            {
                // Two precision names map to 32 and 64 bits; any other value falls back to 64 with
                // a warning, and a missing attribute also gives 64.
                String precision = channelNode.getAttribute(types[10]);
                if (precision.equals(types[2])) {
                    bitWidth = 32;
                } else if (precision.equals(types[1])) {
                    bitWidth = 64;
                } else {
                    bitWidth = 64;
                    Logger logger = LoggingSetupAction.logger;
                    String format = types[16];
                    logger.warn(format + precision);
                }
            } else {
                bitWidth = 64;
            }
            // The constant is parsed by LogicVisitor.parseNumber with a label built from the node
            // name; this branch always marks the channel signed.
            constantValue = LogicVisitor.parseNumber(content, nodeName + types[6],
                                    false);
            signed = true;
            return;

        } else if (typeName.equals(types[9]))
        {
            // All three attributes are required; otherwise only a warning is logged and the width
            // stays 0.
            if (channelNode.hasAttribute(types[12]) &&
                channelNode.hasAttribute(types[14]) &&
                channelNode.hasAttribute(types[7])) {
                minValue = Long.parseLong(channelNode.getAttribute(types[12]));
                maxValue = Long.parseLong(channelNode.getAttribute(types[14]));
                if (minValue < 0) signed = true;
                scale = Double.parseDouble(channelNode.getAttribute(types[23]));
                bitWidth = LogicVisitor.painterResolve(minValue, maxValue);
                if ((content != null) && (content.length() > 0))
                {
                    // The constant is bias times the text value times scale, e.g. bias 2, content
                    // 5 and scale 0.5 give 5.0.
                    constantValue = bias * Long.parseLong(content) * scale;
                }
            } else {
                Logger logger = LoggingSetupAction.logger;
                String format = types[18];
                String type = channelNode.toString();
                logger.warn(format + type);
            }
            return;
        } else {
            LoggingSetupAction.logger.warn(types[13] + typeName);
        }
    }

    /**
     @param buf ByteBuffer containing all the Samples.
     @param merge previous data as a StridedBufferView, or null.
     @return a supplier of the decoded values, or null for an unsupported type.
     */
    public NumberSupplier createView(final ByteBuffer buf, NumberSupplier merge) throws IOException {
        // Float channels read 32-bit or 64-bit IEEE values in the buffer's current byte order and
        // pass each through toPhysical; the value count is the view's capacity.
        if (typeName.equals(types[20]))
        {
            if (bitWidth == 32)
            {
                final FloatBuffer fb = buf.asFloatBuffer();
                return new NumberSupplier(() -> toPhysical(Float.valueOf(fb.get())), fb.capacity());
            } else if (bitWidth == 64)
            {
                final DoubleBuffer db = buf.asDoubleBuffer();
                return new NumberSupplier(() -> toPhysical(Double.valueOf(db.get())), db.capacity());
            } else
            {
                // With assertions on, an unsupported float width fails at once; otherwise the
                // caller gets null.
                if (!assertionsDisabled) throw new AssertionError(types[17]);
                return null;
            }
        }
        // Only two integer type names go on from here; every other type yields null.
        if (!typeName.equals(types[3]) && !typeName.equals(types[15]))
        {
            return null;
        }

        Supplier<Number> wider;
        int nValues;
        switch (bitWidth)
        {
            case 8:
            {
                // Masking with 0xff widens a signed byte to its unsigned value, e.g. byte -1 reads
                // as 255.
                wider = () -> buf.get() & 0xff;
                nValues = buf.limit();
                break;
            }
            case 16:
            {
                // Setting the order changes buf itself, so any later view of the same buffer is
                // little-endian too.
                ShortBuffer sb = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                wider = () -> sb.get() & 0xffff;
                nValues = sb.limit();
                break;
            }
            case 32:
            {
                IntBuffer ib = buf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                // toUnsignedLong keeps the full 32-bit range non-negative, e.g. int -1 becomes
                // 4294967295.
                wider = () -> Integer.toUnsignedLong(ib.get());
                nValues = ib.limit();
                break;
            }
            case 64:
            {
                // Each long is read as is, signed, in the buffer's current byte order.
                LongBuffer lb = buf.asLongBuffer();
                wider = () -> lb.get();
                nValues = lb.limit();
                break;
            }
            default:
            {
                // values are packed tightly into words of the next larger size
                Supplier<Number> widest;
                // wordBits is the size of the storage word the packed values are read from: the
                // smallest of 8, 16, 32 and 64 above bitWidth.
                int wordBits;
                if (bitWidth < 8)
                {
                    widest = () -> buf.get() & 0xff;
                    wordBits = 8;
                } else if (bitWidth < 16)
                {
                    ShortBuffer sb = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    widest = () -> sb.get() & 0xffff;
                    wordBits = 16;
                } else if (bitWidth < 32)
                {
                    IntBuffer ib = buf.asIntBuffer();
                    widest = () -> ib.get() & ~0;
                    wordBits = 32;
                } else
                {
                    LongBuffer lb = buf.asLongBuffer();
                    // Building a BigInteger from the unsigned string keeps 64-bit words above
                    // Long.MAX_VALUE positive.
                    widest = () -> new BigInteger(Long.toUnsignedString(lb.get()));
                    wordBits = 64;
                }
                StridedBufferView mergeView = null;
                int nSamples;
                // When the previous data are a StridedBufferView, its bit offset is counted in so
                // that samples split across the two buffers continue; e.g. 3 bytes at width 12
                // with offset 4 give (24 + 4) / 12 = 2 samples.
                if (merge instanceof StridedBufferView) {
                    mergeView = (StridedBufferView)merge;
                    nSamples = (8 * buf.limit() + mergeView.bitOffset) / bitWidth + (signed ? 1 : 0);
                } else
                {
                    // Without merge data, e.g. 3 bytes at width 12, unsigned, give 24 / 12 = 2
                    // samples; a signed channel gets one more.
                    nSamples = 8 * buf.limit() / bitWidth + (signed ? 1 : 0);
                }
                // Bias and scale are handed to the view itself; minValue and toPhysical are not
                // applied on this path.
                return new StridedBufferView(bitWidth, widest, nSamples, wordBits, mergeView, bias, scale);
            }
        }
        // Copied into an effectively final local so the lambdas below can capture it.
        final Supplier<Number> source = wider;
        // One integer type has bias added after toPhysical; the other gets toPhysical alone.
        if (types[3].equals(typeName))
        {
            return new NumberSupplier(() -> applyBias(toPhysical(source.get())), nValues);
        }
        return new NumberSupplier(() -> toPhysical(source.get()), nValues);
    }

    /**
     * Example: minValue -10, raw value 5 and scale 0.5 give (-10 + 5) * 0.5 = -2.5.
     */
    public Number toPhysical(Number raw) {
        return (minValue + raw.doubleValue()) * scale;
    }

    /**
     * Adds bias after any scaling, e.g. 7.5 with bias 2 gives 9.5.
     */
    public Number applyBias(Number biased) {
        return biased.doubleValue() + bias;
    }

    public Number getConstantValue() {
        return constantValue;
    }
    /**
     * True when LogicVisitor's desired assertion status is off; set at the end of the static
     * block.
     */
    static final boolean assertionsDisabled;
    private static final String[] types;

    // decodes the packed string table (two parts, each with its own key)
    static
    {
        // Each chunk's characters are XORed with the part's key and a positional mask. The
        // character after a chunk gives the next chunk's length. When the first part is used up,
        // the second part is read with its own key and starting length, and then the loop ends.
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 18;
        boolean lastPart = false;
        while (true)
        {
            pos += 1;
            // pos starts at -1 and steps past each length character, so every substring begins
            // just after it.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                // Position modulo 7 picks the mask, so the mask pattern repeats every seven
                // characters within a chunk.
                chars[i] ^= key ^ mask;
                i += 1;
            }
            while (i < chars.length);
            // intern returns the pooled canonical instance of each string.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // A further character means another chunk follows, with its length given by that
            // character's code.
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            pos = -1;
            key = 124;
            lastPart = true;
        }
        types = decoded;
        assertionsDisabled = !LogicVisitor.class.desiredAssertionStatus();
    }
}
