package unnamed;

import annotations.NotNull;
import geometry.RgbColor;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

/**
 * A color ramp, as used by a {@link GradientRequest}.
 * @param positions The cumulative end position of each color stop, relative
 *                  to {@code totalLength}. Entries of unused stops are
 *                  negative.
 *
 *                  The number of positions must match the number of colors.
 * @param colorStops The colors that form the gradient.
 * @param blend Whether to blend the gradients.
 * @param colorCount The number of color stops in use.
 * @param totalLength The summed length of all color stops.
 * @param granularity The granularity of the gradient.
 *
 * @implSpec
 * <ul>
 *     <li>{@code positions} and {@code colorStops} must both hold exactly
 *     {@link #MAX_STOPS} elements.</li>
 *     <li>The positions of all but the last used color stop must lie
 *     strictly between {@code 0} and {@code 1}.</li>
 *     <li>The position of the last used color stop must be {@code 1}.</li>
 *     <li>The positions of unused color stops must be negative.</li>
 * </ul>
 */
public record ColorRamp(@NotNull Float[] positions,
                        @NotNull RgbColor[] colorStops,
                        boolean blend,
                        int colorCount,
                        float totalLength,
                        float granularity)
{
    private static final double EPSILON = 0.0001;
    private static final RgbColor BLACK;
    /**
     * The maximum number of color stops supported.
     */
    public static final int MAX_STOPS = 6;
    public static final Float[] SENTINEL_POSITIONS;
    public static final Tuple3f[] SENTINEL_COLORS;

    private static final float EPSILON_F = 0.0001F;

    private static final String[] messages;
    static
    {
        // Decodes the message table, which is stored in two encoded parts.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 'x';
        int offset = -1;
        int key = 61;
        boolean secondPart = false;
        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // Arrays of at most one element get their first char decoded
            // before the bounds check.
            boolean checkBounds = chars.length > 1;
            while (!checkBounds || pos < chars.length)
            {
                int mask;
                switch (pos % 7)
                {
                    case 0: mask = 73; break;
                    case 1: mask = 98; break;
                    case 2: mask = 7; break;
                    case 3: mask = 69; break;
                    case 4: mask = 115; break;
                    case 5: mask = 58; break;
                    default: mask = 14; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
                checkBounds = true;
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength)
            {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0012';
            offset = -1;
            key = 66;
            secondPart = true;
        }
        messages = decoded;
        BLACK = new RgbColor(Color.BLACK);
        SENTINEL_POSITIONS = IntStream.range(1, MAX_STOPS).mapToObj(i -> -1f).toArray(Float[]::new);
        SENTINEL_COLORS = IntStream.range(0, MAX_STOPS).mapToObj(i -> BLACK).toArray(Tuple3f[]::new);
    }

    public ColorRamp(@NotNull Float[] positions,
                     @NotNull RgbColor[] colorStops,
                     boolean blend,
                     int colorCount,
                     float totalLength,
                     float granularity)
    {
        int positionCount = Objects.requireNonNull(positions).length;
        int stopCount = Objects.requireNonNull(colorStops).length;
        if (stopCount != MAX_STOPS)
            throw new IllegalArgumentException(messages[6]);
        if (stopCount != positionCount)
            throw new IllegalArgumentException(messages[12]);
        String positionsMessage = CollectionUtils.format(messages[9],
                new Object[]{Stream.of(positions).map(String::valueOf).collect(Collectors.joining(messages[10])),
                        messages[2], messages[3]});
        for (int i = 0; i < colorStops.length; i++)
        {
            Objects.requireNonNull(colorStops[i]);
            Float position = positions[i];
            CollectionUtils.format(positionsMessage, new Object[]{i, position});
            if (i < colorCount - 1)
            {
                if (position <= 0.0F)
                    throw new IllegalArgumentException(messages[7] + positionsMessage);
                if (position >= 1.0F)
                    throw new IllegalArgumentException(messages[4] + positionsMessage);
            }
            else if (i == colorCount - 1)
            {
                if (!CollectionUtils.approxEquals(position.floatValue(), 1.0, EPSILON))
                    throw new IllegalArgumentException(messages[5] + positionsMessage);
            }
            else if (position >= 0.0F)
            {
                throw new IllegalArgumentException(messages[1] + positionsMessage);
            }
        }
        this.positions = positions;
        this.colorStops = colorStops;
        this.blend = blend;
        this.colorCount = colorCount;
        this.totalLength = totalLength;
        this.granularity = granularity;
    }

    /**
     * Constructs a new instance that uses the provided lengths to calculate
     * the position of each of the provided colors.
     * @param lengthsInMeters The length of each color stop.
     * @param colors The colors to use, at most {@link #MAX_STOPS}.
     * @param blend Whether color blending shall be applied.
     * @param granularity The granularity of the gradient.
     * @see #computePositions(float[])
     */

    public ColorRamp(@NotNull float[] lengthsInMeters,
                     @NotNull Color[] colors,
                     boolean blend,
                     float granularity)
    {
        this(computePositions(lengthsInMeters),
                wrapColors(colors), blend,
                colors.length,
                totalWeight(lengthsInMeters),
                granularity);
    }

    public ColorRamp withGranularity(float granularity)
    {
        return new ColorRamp(
                this.positions,
                this.colorStops,
                this.blend,
                this.colorCount,
                this.totalLength,
                granularity);
    }

    /**
     * Wraps the provided colors in a {@link RgbColor} array of
     * {@link #MAX_STOPS} elements and returns the resulting array. Unused
     * entries are filled with the first color.
     */
    private static RgbColor[] wrapColors(Color[] colors)
    {
        if (colors.length > MAX_STOPS)
            throw new IllegalArgumentException(messages[6]);
        if (colors.length == 0)
            throw new IllegalArgumentException(messages[8]);
        RgbColor[] stops = new RgbColor[MAX_STOPS];
        for (int i = 0; i < colors.length; i++)
        {
            stops[i] = new RgbColor(colors[i]);
        }
        RgbColor first = new RgbColor(colors[0]);
        for (int i = colors.length; i < MAX_STOPS; i++)
        {
            stops[i] = first;
        }
        return stops;
    }

    /**
     * Returns the sum of all elements in the provided array, each
     * non-positive element counted as a small number, as
     * {@link #computePositions(float[])} counts it. If the sum is
     * non-positive, a small number is returned instead.
     */
    private static float totalWeight(float[] weights)
    {
        int l = weights.length;
        double t
                = IntStream.range(0, l)
                .mapToDouble(i -> weights[i] <= 0.0F ? EPSILON_F : weights[i])
                .sum();
        if (t <= 0.0)
            return EPSILON_F * l;
        return (float) t;
    }

    /**
     * Returns a new array that contains the lengths of all color stops in the
     * color ramp.
     * @return A new array that is the length of {@link #colorCount}.
     */
    public float[] segmentLengths()
    {
        float[] result = new float[colorCount()];
        RegistryEntry[] entries = EntryRegistry.getEntries();
        float previous = 0.0F;
        int idx = 0;
        // Without registry entries, the first element is computed before the
        // bounds check.
        boolean checkBounds = entries != null;
        while (!checkBounds || idx < result.length)
        {
            Float position = positions[idx];
            result[idx] = (position - previous) * totalLength();
            previous = position;
            idx++;
            checkBounds = true;
        }
        return result;
    }

    /**
     * Returns an array of all colors that are in color stops of this ramp.
     * @return An array of colors that is as long as {@link #colorCount}.
     */
    public Color[] toColors()
    {
        RegistryEntry[] entries = EntryRegistry.getEntries();
        Color[] f = new Color[colorCount];
        int idx = 0;
        // Without registry entries, the first element is converted before the
        // bounds check.
        boolean checkBounds = entries != null;
        while (!checkBounds || idx < f.length)
        {
            f[idx] = colorStops[idx].toAwtColor();
            idx++;
            checkBounds = true;
        }
        return f;
    }

    /**
     * The colour at a position along the ramp: between two stops linearly blended when the ramp blends, else the
     * lower stop's colour; the end stops' colours outside them.
     */
    public Color colorAt(float position)
    {
        int count = Math.min(colorCount, Math.min(positions.length, colorStops.length));
        if (count == 0)
        {
            return BLACK.toAwtColor();
        }
        if (position <= positions[0])
        {
            return colorStops[0].toAwtColor();
        }
        for (int i = 0; i + 1 < count; i++)
        {
            float from = positions[i], to = positions[i + 1];
            if (position <= to)
            {
                if (!blend || to - from < EPSILON)
                {
                    return colorStops[i].toAwtColor();
                }
                float f = (position - from) / (to - from);
                RgbColor low = colorStops[i], high = colorStops[i + 1];
                return new Color(unit(low.x + f * (high.x - low.x)), unit(low.y + f * (high.y - low.y)),
                        unit(low.z + f * (high.z - low.z)));
            }
        }
        return colorStops[count - 1].toAwtColor();
    }

    private static float unit(float value)
    {
        return Math.min(1f, Math.max(0f, value));
    }

    public @NotNull Float[] positions()
    {
        return positions;
    }

    /**
     * Returns the color stops that make up the color ramp described by
     * {@link #positions}.
     * @return A list of color stops that maps to {@code positions}
     */
    public @NotNull RgbColor[] colorStops()
    {
        return colorStops;
    }

    public @NotNull Float[] getPositions()
    {
        return positions;
    }

    public @NotNull RgbColor[] getColorStops()
    {
        return colorStops;
    }

    /**
     * @return the number of colors in use; the stops after them repeat the first color
     */
    public int getStopCount()
    {
        return colorCount;
    }

    @Override
    public int hashCode()
    {
        return  Objects.hash(Arrays.hashCode(positions), Arrays.hashCode(colorStops), blend);
    }


    @Override
    public boolean equals(Object obj)
    {
        RegistryEntry[] entries = EntryRegistry.getEntries();
        if (obj instanceof ColorRamp other && entries != null)
        {
            if (other.blend != blend)
            {
                return false;
            }
            if (!CollectionUtils.approxEquals(other.totalLength, totalLength, EPSILON))
            {
                return false;
            }
            if (!CollectionUtils.approxEquals(other.granularity, granularity, EPSILON))
            {
                return false;
            }
            if (!Arrays.equals(other.positions, positions))
            {
                return false;
            }
            return Arrays.equals(other.colorStops, colorStops);
        }
        return false;
    }

    @Override
    public String toString()
    {
        return messages[11];
    }

    /**
     * Computes the relative positions of multiple components, based on a set
     * of lengths for each component.
     * @param lengths lengths of the color stops, in any unit you might consider
     * @return An array of size {@link #MAX_STOPS} holding the cumulative
     * relative end position of each component. Unused entries are set to
     * {@code -Float.MAX_VALUE}.
     */
    public static Float[] computePositions(float[] lengths)
    {
        if (lengths.length > MAX_STOPS)
            throw new IllegalArgumentException(messages[0]);

        int l = lengths.length;
        Float[] floats = new Float[MAX_STOPS];

        float total = totalWeight(lengths);
        float sum = 0;
        for (int i = 0; i < l; i++)
        {
            float length = lengths[i];
            if (length <= 0.0F)
                length = EPSILON_F;
            sum += length;
            floats[i] = sum / total;
        }
        for (int i = l; i < MAX_STOPS; i++)
        {
            floats[i] = -Float.MAX_VALUE;
        }

        return floats;
    }
}
