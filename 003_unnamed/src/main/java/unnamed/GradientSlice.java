/*
 * Pairs a scene node with an optional array of gradient distances, the ColorGradient that colors
 * them, and a flag saying whether any distance is positive. The canonical constructor requires a
 * node, and it requires a config only when there are distances. The one-argument constructor
 * builds a bare slice, and the three-argument one derives the flag through anyPositive. isEmpty
 * and size both defer to Utils.isEmpty, and toString puts a prefix built once by the static
 * initializer in front of the node's text.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * @param hasPositiveDistance Indicates whether any of the {@link #distances} are greater than 0.
 */
public record GradientSlice(
    Element3 node,
    float[] distances,
    ColorGradient config,
    boolean hasPositiveDistance
) {
    public GradientSlice {
        Objects.requireNonNull(node);

        // A config is needed only when there are distances for it to color, so an empty slice may
        // carry a null config.
        if (!Utils.isEmpty(distances)) {
            Objects.requireNonNull(config);
        }
    }

    /**
     * Builds a slice for a node alone, with no distances, no config and the flag false.
     */
    public GradientSlice(CachedSceneNode rvPointCloudOctreeNode) {
        this(rvPointCloudOctreeNode, null, null, false);
    }

    /**
     * The flag follows from the distances: {0, 0.5} gives true and {0, 0} gives false.
     */
    public GradientSlice(Element3 node, float[] distances01, ColorGradient config) {
        this(node, distances01, config, anyPositive(distances01));
    }

    @Override public int hashCode() {
        return Objects.hash(Arrays.hashCode(this.distances), node, config);
    }

    /**
     * Nodes are compared by reference and configs through Utils.areEqual. hasPositiveDistance
     * plays no part here, which matches hashCode.
     */
    @Override public boolean equals(Object obj) {
        if (!Profile.isDisabled() && obj instanceof GradientSlice o) {
            return o.node == node
                && Arrays.equals(o.distances, distances)
                && Utils.areEqual(o.config, config);
        }
        return false;
    }

    @Override public String toString() {
        return prefix + node.toString();
    }

    private static final String prefix;

    static {
        // Builds prefix by XOR-ing each character of the literal with key 44 and a mask chosen by
        // position modulo 7, one character per pass, then interns the result once index reaches
        // end.
        char[] chars = "".toCharArray();
        int len = chars.length;
        int index = 0;
        int end = len;
        char[] chars1 = chars;
        int key = 44;
        int pass;
        if (len <= 1) {
            pass = 0;
        } else {
            pass = 1;
        }
        while (true) {
            if (pass == 0) {
                int mode = key;
                char[] chars2 = chars1;
                int copy = index;
                while (true) {
                    char[] chars3 = chars2;
                    int pos = copy;
                    int keyCopy = mode;
                    char ch = chars2[copy];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 118;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 122;
                            break;
                        case 3:
                            mask = 45;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 71;
                            break;
                        default:
                            mask = 79;
                            break;
                    }
                    chars3[pos] = (char) (ch ^ (keyCopy ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    mode = key;
                    chars2 = chars1;
                    copy = key;
                }
                pass = 1;
                continue;
            }
            int mode = end;
            char[] chars2 = chars1;
            int copy = key;
            end = mode;
            if (mode <= index) {
                String decoded = new String(chars1).intern();
                int pos = end;
                prefix = decoded;
                break;
            }
            pass = 0;
        }
    }

    public boolean isEmpty() {
        return Utils.isEmpty(distances);
    }

    /**
     * Only strictly positive values count, so zeros and negatives alone give false, as does empty
     * input.
     */
    public static boolean anyPositive(float[] distances01) {
        return !Utils.isEmpty(distances01) && IntStream.range(0, distances01.length)
            .anyMatch(i -> distances01[i] > 0f);
    }

    public int size() {
        // Checks isEmpty before reading length, so anything Utils.isEmpty treats as empty reports
        // a size of 0.
        if (isEmpty()) {
            return 0;
        }
        return distances.length;
    }
}
