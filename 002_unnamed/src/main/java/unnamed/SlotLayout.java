/*
 * Holds four grid points, an index and seven optional strings. Numeric setters parse strings with
 * Integer.MIN_VALUE as the fallback argument, which is also the starting value of every coordinate
 * and of the index. Text setters store empty input as null. rotate copies the points and, when
 * render is set, shifts each x by an amount derived from the entry's heading, wrapping within
 * height, before building a GeoRegion from the copies.
 */
package unnamed;

import java.util.ArrayList;

import geometry.GridPoint;

class SlotLayout {
    /**
     * Decoded once at class load and passed as the first argument to the info log in rotate.
     */
    private static final String logTag = decode("", 60);
    final GridPoint[] slots;
    int index;
    String title;
    String subtitle;
    String note;
    String label;
    String hint;
    String tooltip;
    String footer;

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // Each char is XORed with the key and a mask that repeats every 7 chars.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 57;
            case 1:
                return 22;
            case 2:
                return 126;
            case 3:
                return 65;
            case 4:
                return 41;
            case 5:
                return 62;
            default:
                return 114;
        }
    }

    SlotLayout() {
        // The array is fixed at four slots, and slotAt indexes it directly, so any n outside 0 to
        // 3 throws ArrayIndexOutOfBoundsException.
        this.slots = new GridPoint[4];
        this.index = Integer.MIN_VALUE;
        ActionController.loadName();
        this.title = null;
        this.subtitle = null;
        this.note = null;
        this.label = null;
        this.hint = null;
        this.tooltip = null;
        this.footer = null;
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new GridPoint();
            this.slots[i].x = Integer.MIN_VALUE;
            this.slots[i].y = Integer.MIN_VALUE;
        }
        if (Settings4.getFlag() != null) {
            ActionController.storeName("");
        }
    }

    public GridPoint slotAt(int n) {
        return this.slots[n];
    }

    public int getSlotX(int n) {
        return this.slotAt(n).x;
    }

    public int getSlotY(int n) {
        return this.slotAt(n).y;
    }

    public void setSlotX(int n, String value) {
        this.slotAt(n).x = (Integer) NumberParser.parse(value, Integer.MIN_VALUE);
    }

    public void setSlotY(int n, String value) {
        this.slotAt(n).y = (Integer) NumberParser.parse(value, Integer.MIN_VALUE);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(String value) {
        this.index = (Integer) NumberParser.parse(value, Integer.MIN_VALUE);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        // Only the exact empty string becomes null; whitespace is stored as given.
        this.title = "".equals(value) ? null : value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = "".equals(value) ? null : value;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String value) {
        this.note = "".equals(value) ? null : value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = "".equals(value) ? null : value;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String value) {
        this.hint = "".equals(value) ? null : value;
    }

    public String getDisplayTitle() {
        // A non-null note wins; otherwise the label is returned, which may itself be null.
        return this.getNote() != null ? this.getNote() : this.getLabel();
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(String value) {
        // The check here is CollectionUtils.isEmpty rather than the exact "" comparison that the
        // other text setters use.
        this.tooltip = CollectionUtils.isEmpty(value) ? null : value;
    }

    public String getFooter() {
        return this.footer;
    }

    public void setFooter(String value) {
        this.footer = CollectionUtils.isEmpty(value) ? null : value;
    }

    public GeoRegion rotate(boolean render, FileEntry entry, int height) {
        ArrayList<GridPoint> rotatedSlots = new ArrayList<GridPoint>(this.slots.length);
        ActionController.loadName();
        for (GridPoint slot : this.slots) {
            // Shifts are written into these new objects in the list, so the layout's stored slots
            // keep their x values.
            GridPoint copy = new GridPoint(slot);
            rotatedSlots.add(copy);
        }
        if (render) {
            double heading = entry.getHeading();
            // The heading, in radians, is mapped to a fraction of a turn offset by 180 degrees;
            // with height 360, a heading of 0 gives 180, pi/2 gives 270, and -pi gives 0.
            int shift = (int) ((double) height * (180.0 + (180.0 * (heading / Math.PI))) / 360.0);
            if (shift < 0) {
                // A heading below -pi gives a negative shift, which this lifts back by one height.
                shift += height;
            }
            String name = entry.getDescription();
            double percent = (double) shift / (double) height;
            Log.logger.info(logTag, name, percent);
            for (int i = 0; i < rotatedSlots.size(); ++i) {
                // The new x is read from the original slot; with x 300, shift 180 and height 360,
                // it becomes 480 % 360 = 120.
                rotatedSlots.get(i).x = (this.slots[i].x + shift) % height;
            }
        }
        GeoRegion rotation = new GeoRegion();
        // Without render, the region gets the copies with their x values unchanged.
        rotation.setGridPoints(rotatedSlots, height, entry);
        return rotation;
    }
}
