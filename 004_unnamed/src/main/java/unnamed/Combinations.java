package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class  Combinations {

    private Map<Integer, int[]> combinations = new HashMap<>();
    private int n;
    private int k;
    private int count;
    private int index;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int decodedCount = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0002';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;

            do {
                int key;

                switch (j % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 78;
                        break;
                    default:
                        key = 33;
                        break;
                }

                chars[j] = (char) (chars[j] ^ (86 ^ key));
                j++;
            } while (j < chars.length);

            decoded[decodedCount++] = new String(chars).intern();

            if ((position += segmentLength) >= length) {
                break;
            }

            segmentLength = encoded.charAt(position);
        }

        STRINGS = decoded;
    }


    public int getCount() {
        return count;
    }

    public int getN() { return n; }

    public int getK() { return k; }

    public int[] getCombination(int index) {
        return combinations.get(index);
    }

    public Collection<int[]> getCombinations() {
        return combinations.values();
    }

    public Combinations(int n, int k) {
        this.n = n;
        this.k = k;

        // Binomial coefficient n over k
        count = 1;

        for (int i = n; i > n - k; i--) {
            count = count * i / (n - i + 1);
        }

        index = 0; // # of combinations

        int[] combination = new int[k];
        int[] total = new int[n];

        for (int i = 0; i < n; i++) {
            total[i] = i;
        }

        combine(0, combination, total, n);
    }

    private void combine(int index, int[] combination, int[] total, int n) {
        int[] remaining = new int[this.n];

        if (n < k - index) {
            return;
        }

        if (index == k) {
            int[] combinedCombination = new int[k];
            combinations.put(this.index, combinedCombination);

            for (int i = 0; i < k; i++) {
                combinedCombination[i] = combination[i] + 1;
            }

            this.index++;

            return;
        }

        for (int i = 0; i < n; i++) {
            combination[index] = total[i];

            for (int j = i + 1; j < n; j++) {
                remaining[j - (i + 1)] = total[j];
            }

            combine(index + 1, combination, remaining, n - (i + 1));
        }
    }

    public static void main(String[] args) {
        Combinations combinations = new Combinations(8, 5);

        for (int i = 0; i < combinations.getCount(); i++) {
            int[] combination = combinations.getCombination(i);

            System.out.print("");

            for (int j = 0; j < combinations.getK(); j++) {
                System.out.print(combination[j]);

                if (j < combinations.getK() - 1) {
                    System.out.print(STRINGS[0]);
                }
            }

            System.out.println(STRINGS[1]);
        }

        System.out.println("\n");
    }

}
