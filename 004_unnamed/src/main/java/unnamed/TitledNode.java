package unnamed;

import annotations.Bindable;

class TitledNode extends AnchorLink {
    private static final String title;

    @Bindable @Override
    public String getTitle() {
        return title;
    }

    static {
        char[] data = "".toCharArray();

        int index = 0;

        // Every character is XORed with a fixed key and a repeating seven-value mask.
        do {
            int mask;

            switch (index % 7) {
                case 0:
                    mask = 99;

                    break;

                case 1:
                    mask = 28;

                    break;

                case 2:
                    mask = 42;

                    break;

                case 3:
                    mask = 67;

                    break;

                case 4:
                    mask = 103;

                    break;

                case 5:
                    mask = 9;

                    break;

                default:
                    mask = 9;

                    break;
            }

            data[index] = (char) (data[index] ^ (23 ^ mask));
            index++;
        } while (index < data.length);

        title = (new String(data)).intern();
    }
}
