/*
 * Keeps two progress ratios, fed through the BiConsumer interface, together with a title and a
 * subtitle. formatRatios scales both ratios to percentages and formats them with a template built
 * once in the static initializer, which also raises the class-wide initialized flag.
 */
package unnamed;

import java.util.function.BiConsumer;

/**
     * Holds two progress ratios together with a title and a subtitle.
     */

    public class ProgressTracker implements BiConsumer<Float, Float> {
        private float ratioX = 0f;
        public float getRatioX() { return ratioX; }
        private float ratioY = 0f;
        public float getRatioY() { return ratioY; }
        private String title = "";
        private String subtitle = "";

        /**
         * Non-positive values are ignored, so a ratio can be raised or replaced but never reset to
         * zero this way; for example, accept(0.5f, 0f) sets ratioX to 0.5 and keeps ratioY.
         */
        @Override
        public void accept(Float x, Float y) {
            if (x>0) ratioX = x;
            if (y>0) ratioY = y;
        }

        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setSubtitle(String title) { this.subtitle = title; }
        public String getSubtitle() { return subtitle; }

        /**
         * A ratio of 0.25 is passed to the template as 25.0.
         */
        public String formatRatios() { return String.format(formatTemplate , ratioX * 100f, ratioY * 100f); }

        public boolean hasProgress() {
            return ratioX > 0 || ratioY > 0;
        }

        static {
            // The initialized field is declared later without an initializer, so the true set here
            // is not overwritten when that declaration is reached.
            if (!isInitialized()) {
                setInitialized(true);
            }
            // XOR-decode the format template
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (94 ^ mask));
                index++;
            } while (index < chars.length);
            formatTemplate = new String(chars).intern();
        }

        public static void setInitialized(boolean initialized) {
            ProgressTracker.initialized = initialized;
        }

        public static boolean isInitialized() {
            return initialized;
        }

        public static boolean isUninitialized() {
            return !isInitialized();
        }
        private static boolean initialized;
        private final static String formatTemplate;

    }
