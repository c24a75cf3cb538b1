package unnamed;

import annotations.NotNull;

import geom.Color3;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

/**
 * A data class representing the state of a color gradient.
 * <p>
 * This record holds the color stops, their cumulative positions, the blending style and the total length the
 * gradient covers.
 * </p>
 *
 * @param fractions   Cumulative stop positions; slots past {@link #colorCount} hold negative values.
 *
 * @param colors      The color node of each stop, always {@link #MAX_STOPS} entries.
 *
 * @param blend       Specifies whether the gradient should blend between color stops.
 *
 * @param colorCount  Indicates the number of color stops in use.
 *
 * @param totalLength The total length, in meters, that this gradient configuration represents.
 *
 * @param granularity The granularity of the gradient.
 */
public record ColorGradient(
    @NotNull Float[] fractions,
    @NotNull Color3[] colors,
    boolean blend,
    int colorCount,
    float totalLength,
    float granularity
) {

    // The epsilon used for floating point comparisons.
    private static final double EPSILON = 0.0001d;

    public ColorGradient {
        int fractionCount = Objects.requireNonNull(fractions).length;
        int colorsCount = Objects.requireNonNull(colors).length;

        if (colorsCount != MAX_STOPS) {
            throw new IllegalArgumentException(strings[3]);
        }
        if (colorsCount != fractionCount) {
            throw new IllegalArgumentException(strings[8]);
        }

        String s = Utils.format(
            strings[9],
            new Object[]{
                Stream.of(fractions)
                    .map(String::valueOf)
                    .collect(Collectors.joining(strings[0])),
                strings[12],
                strings[4]
            }
        );

        for (var i = 0; i < colors.length; i++) {
            Objects.requireNonNull(colors[i]);
            Float fraction = fractions[i];

            Utils.format(s, new Object[]{i, fraction});

            if (i < colorCount - 1) {
                // Stops before the last one must lie strictly between 0 and 1.
                if (fraction <= 0f) {
                    throw new IllegalArgumentException(strings[2] + s);
                }
                if (fraction >= 1f) {
                    throw new IllegalArgumentException(strings[6] + s);
                }
            } else if (i == colorCount - 1) {
                // The last stop in use must be at 1.0.
                if (!Utils.approxEquals(fraction, 1d, EPSILON)) {
                    throw new IllegalArgumentException(strings[11] + s);
                }
            } else if (fraction >= 0f) {
                // Unused slots must hold a negative value.
                throw new IllegalArgumentException(strings[7] + s);
            }
        }
    }

    /**
     * Creates a gradient from segment lengths and colors.
     *
     * @param lengthsInMeters The segment lengths; non-positive lengths count as {@link #MIN_SEGMENT}.
     * @param colors          The color array.
     * @param blend           The blend state.
     * @param granularity     The granularity.
     */
    public ColorGradient(
        @NotNull float[] lengthsInMeters,
        @NotNull Color[] colors,
        boolean blend,
        float granularity
    ) {
        this(
            computeFractions(lengthsInMeters),
            buildColorNodes(colors),
            blend,
            colors.length,
            sumLengths(lengthsInMeters),
            granularity
        );
    }

    public ColorGradient granularity(float newGranularity) {
        return new ColorGradient(
            fractions,
            colors,
            blend,
            colorCount,
            totalLength,
            newGranularity
        );
    }

    private static Color3[] buildColorNodes(Color[] colors) {
        if (colors.length > MAX_STOPS) {
            throw new IllegalArgumentException(strings[5]);
        }
        if (colors.length == 0) {
            throw new IllegalArgumentException(strings[10]);
        }
        Color3[] nodes = new Color3[MAX_STOPS];
        for (var i = 0; i < colors.length; i++) {
            nodes[i] = new Color3(colors[i]);
        }
        // Unused slots are filled with the first color.
        Color3 lastNode = new Color3(colors[0]);
        for (int length = colors.length; length < MAX_STOPS; length++) {
            nodes[length] = lastNode;
        }
        return nodes;
    }

    /**
     * One black point per possible color stop.
     */
    public static final Tuple3f[] points;

    /**
     * The maximum number of distinct color stops supported by a single color gradient.
     */
    public static final int MAX_STOPS = 6;

    /**
     * Minimum distance assigned to zero-length segments.
     */
    private static final float MIN_SEGMENT = 0.0001f;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer:
        while (true) {
            int key = 26;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int modeCopy = mode;
                int modeSpare = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] chars1 = chars;
                int keyCopy = key;
                int pass;
                if (charCount <= 1) {
                    pass = 0;
                } else {
                    pass = 1;
                }
                while (true) {
                    if (pass != 0) {
                        int endCopy = end;
                        char[] chars2 = chars1;
                        int keySpare = keyCopy;
                        end = endCopy;
                        if (endCopy <= index) {
                            String text = new String(chars1).intern();
                            int endSpare = end;
                            switch (modeCopy) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    blackNode = new Color3(Color.BLACK);
                                    SENTINEL_FRACTIONS = IntStream.range(1, ColorGradient.MAX_STOPS)
                                        .mapToObj(i -> -1f)
                                        .toArray(Float[]::new);
                                    points = IntStream.range(0, ColorGradient.MAX_STOPS)
                                        .mapToObj(i -> ColorGradient.blackNode)
                                        .toArray(Tuple3f[]::new);
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = ';';
                                    offset = -1;
                                    break;
                            }
                            key = 81;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pass = 0;
                        continue;
                    }
                    int keyCopy2 = keyCopy;
                    char[] chars2 = chars1;
                    int pos = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int slot = pos;
                        int mixKey = keyCopy2;
                        char ch = chars2[pos];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 74;
                                break;
                            case 1:
                                salt = 22;
                                break;
                            case 2:
                                salt = 60;
                                break;
                            case 3:
                                salt = 15;
                                break;
                            case 4:
                                salt = 112;
                                break;
                            case 5:
                                salt = 116;
                                break;
                            default:
                                salt = 61;
                                break;
                        }
                        chars3[slot] = (char) (ch ^ (mixKey ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            pass = 1;
                            break;
                        }
                        keyCopy2 = keyCopy;
                        chars2 = chars1;
                        pos = keyCopy;
                    }
                }
            }
        }
    }

    private static final String[] strings;

    private static final Color3 blackNode;

    /**
     * Five placeholder fractions of {@code -1}.
     */
    public static final Float[] SENTINEL_FRACTIONS;

    @Override public int hashCode() {
        return Objects.hash(Arrays.hashCode(fractions), Arrays.hashCode(colors), blend);
    }

    @Override public boolean equals(Object obj) {
        if (Profile.isEnabled() && obj instanceof ColorGradient o) {
            return (o.blend == blend && Utils.approxEquals(o.totalLength, totalLength, EPSILON) && Utils.approxEquals(o.granularity, granularity, EPSILON))
                && Arrays.equals(o.fractions, fractions)
                && Arrays.equals(o.colors, colors);
        }
        return false;
    }

    @Override public String toString() {
        return strings[1];
    }

    /**
     * Computes normalized cumulative gradient fractions from an array of segment lengths.
     * <p>
     * Each fraction is the running sum of the lengths divided by the total length. Non-positive lengths count as
     * {@link #MIN_SEGMENT}. Slots past the input length are filled with {@code -Float.MAX_VALUE}.
     * </p>
     *
     * @param distances An array of segment lengths.
     *
     * @return A {@code Float[]} of {@link #MAX_STOPS} fractions.
     *
     * @throws IllegalArgumentException If the input {@code distances} array length exceeds {@link #MAX_STOPS}.
     */
    public static Float[] computeFractions(float[] distances) {
        if (distances.length > MAX_STOPS) {
            throw new IllegalArgumentException(strings[5]);
        }

        int elementCount = distances.length;
        Float[] fractions = new Float[MAX_STOPS];

        float totalLength = sumLengths(distances);

        float cumulativeLength = 0f;
        for (int i = 0; i < elementCount; i++) {
            float val = distances[i];
            if (val <= 0f) {
                val = MIN_SEGMENT;
            }
            cumulativeLength += val;
            fractions[i] = cumulativeLength / totalLength;
        }
        for (int i = elementCount; i < MAX_STOPS; i++) {
            fractions[i] = -Float.MAX_VALUE;  // flag for unused entry
        }
        return fractions;
    }

    private static float sumLengths(float[] lengths) {
        int elementCount = lengths.length;
        double totalLength = IntStream.range(0, elementCount).mapToDouble(i -> lengths[i]).sum();
        if (totalLength <= 0.0) {
            // This also handles the potential "0 / 0 = NaN" divide-by-zero error.
            return MIN_SEGMENT * elementCount;
        }
        return (float) totalLength;
    }

    /**
     * Calculates the individual segment lengths between color stops in metric units (meters).
     *
     * @return One length per color stop in use.
     */
    public float[] getSegmentLengths() {
        float[] lengths = new float[colorCount()];
        float previousFraction = 0f;

        for (var i = 0; i < lengths.length; i++) {
            Float currentFraction = fractions[i];

            // The length is the distance traveled in fractional space multiplied by the physical total.
            lengths[i] = (currentFraction - previousFraction) * totalLength();

            previousFraction = currentFraction;
        }

        return lengths;
    }

    /**
     * Reconstructs an array of {@link Color} objects from the internal color stop nodes.
     *
     * @return An array of AWT {@link Color} entries corresponding to the count of defined color stops.
     */
    public Color[] sampleColors() {
        Color[] extractedColors = new Color[colorCount];
        for (var i = 0; i < extractedColors.length; i++) {
            extractedColors[i] = colors[i].toColor();
        }
        return extractedColors;
    }

    @NotNull public Float[] fractions() {
        return fractions;
    }

    @NotNull public Color3[] colors() {
        return colors;
    }
}
