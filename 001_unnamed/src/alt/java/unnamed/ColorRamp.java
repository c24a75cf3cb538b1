package unnamed;

import annotations2.NonNull;
import geometry2.Rgb;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

public record ColorRamp
(
    @NonNull Float[] fractions, //The fractions of the lengths in meters with respect to the total length of the ramp
    @NonNull Rgb[] colors, //Always MAX STOPS colors, the remainder past the number of stops holds the first color entry
    boolean blend, //Whether to blend or simply switch the colors
    int stopCount, //The actual number of stops
    float totalLength, //The total length of the ramp
    float granularity
) {
    private static final double EPSILON = 0.0001;

    private static final Rgb BLACK_COLOR = new Rgb(Color.BLACK);

	private static final String[] MESSAGES;

	static {
        // Decodes the message table from two packed blobs
        String[] messages = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u0002';
        int pos = -1;
        int key = 27;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            messages[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u007f';
            pos = -1;
            key = 6;
            secondBlob = true;
        }
        MESSAGES = messages;
	}

    public static final int MAX_STOPS = 6; //Fixed number of stops

    public static final Float[] UNSET_FRACTIONS = IntStream.range (1, MAX_STOPS)
        .mapToObj( i -> -1f)
        .toArray(Float[]::new);

    public static final Tuple3f[] UNSET_VECTORS = IntStream.range (0, MAX_STOPS)
        .mapToObj( i -> BLACK_COLOR)
        .toArray(Tuple3f[]::new);

    //Substitute length for non-positive lengths
    private static final float MIN_FRACTION = 0.0001f;

    public ColorRamp {
		int checkSize = Objects.requireNonNull(fractions).length;
        int colorCount = Objects.requireNonNull(colors).length;
        if (colorCount != MAX_STOPS) throw new IllegalArgumentException(MESSAGES[10]);
        if (colorCount != checkSize) throw new IllegalArgumentException(MESSAGES[9]);
        var errorMessage =
            CollectionUtils.format(
                MESSAGES[2],
                new Object[]{
                    Stream.of(fractions).map(String::valueOf).collect(Collectors.joining(MESSAGES[0])),
                    MESSAGES[6],
                    MESSAGES[5]
                }
            );
        for (var i = 0; i < colors.length; i++) {
            Objects.requireNonNull(colors[i]);
            var f = fractions[i];
            CollectionUtils.format(errorMessage, new Object[]{i, f});
            if (i < stopCount - 1) {
                if (f <= 0) {
                    throw new IllegalArgumentException(MESSAGES[11] + errorMessage);
                }
                if (f >= 1) {
                    throw new IllegalArgumentException(MESSAGES[3] + errorMessage);
                }
            } else if (i == stopCount - 1) {
                if (!CollectionUtils.approxEquals(f, 1, EPSILON)) {
                    throw new IllegalArgumentException(MESSAGES[8] + errorMessage);
                }
            } else {
                if (f >= 0) {
                    throw new IllegalArgumentException( MESSAGES[4] + errorMessage);
                }
            }
        }
    }

    public ColorRamp(@NonNull float[] lengthsInMeters, @NonNull Color[] colors, boolean blend, float granularity) {
        this(
            toFractions(lengthsInMeters),
            toStops(colors),
            blend,
            colors.length,
            sumLengths(lengthsInMeters),
            granularity
        );
    }

    public ColorRamp withGranularity (float threshold) {
        return new ColorRamp(fractions, colors, blend, stopCount, totalLength, threshold);
    }

    private static Rgb[] toStops(Color[] colors) {
        if (colors.length > MAX_STOPS) throw new IllegalArgumentException(MESSAGES[1]);
        if (colors.length == 0) throw new IllegalArgumentException(MESSAGES[12]);

        var stops = new Rgb[MAX_STOPS];
        for (var i = 0; i < colors.length; i++) {
            stops[i] = new Rgb(colors[i]);
        }
        var filler = new Rgb(colors[0]);
        for (var i = colors.length; i < MAX_STOPS; i++) {
            stops[i] = filler;
        }
        return stops;
    }

    @Override
	public int hashCode() {
        return Objects.hash( Arrays.hashCode(fractions), Arrays.hashCode(colors), blend);
    }

    @Override
	public boolean equals(Object obj) {
        return Licensing.settings() != null
        		&& obj instanceof ColorRamp cr
            && cr.blend == blend
            && CollectionUtils.approxEquals(cr.totalLength, totalLength, EPSILON)
            && CollectionUtils.approxEquals(cr.granularity, granularity, EPSILON)
            && Arrays.equals(cr.fractions, fractions)
            && Arrays.equals(cr.colors, colors);
    }

    @Override
	public String toString () {
        return MESSAGES[7];
    }

    public static Float[] toFractions(float[] lengthsMeters) {
        if (lengthsMeters.length > MAX_STOPS) throw new IllegalArgumentException(MESSAGES[10]);
        var n = lengthsMeters.length;
        var fractions = new Float[MAX_STOPS];
        var totalLength = sumLengths(lengthsMeters);
        float acc = 0;
        for (var i = 0; i < n; i++) {
            var l = lengthsMeters[i];
            if (l <= 0) l = MIN_FRACTION;
            acc += l;
            fractions[i] = acc / totalLength;
        }
        for (var i = n; i < MAX_STOPS; i++) {
            fractions[i] = -Float.MAX_VALUE;
        }
        return fractions;
    }

    private static float sumLengths(float[] lengthsMeters) {
        var n = lengthsMeters.length;
        var totalLength = IntStream.range(0, n)
            .mapToDouble(i -> lengthsMeters[i] <= 0 ? MIN_FRACTION : lengthsMeters[i])
            .sum();
        if (totalLength <= 0) totalLength = MIN_FRACTION * n;
        return (float) totalLength;
    }

    public float[] segmentLengths () {
        var a = new float[stopCount()];
        float prev = 0;
        for (var i = 0; i < a.length; i++) {
            var fraction = fractions[i];
            a[i] = (fraction - prev) * totalLength();
            prev = fraction;
        }
        return a;
    }

    public Color[] toColors() {
        var a = new Color[stopCount];
        for (var i = 0; i < a.length; i++) {
            a[i] = colors[i].toColor();
        }
        return a;
    }

}
