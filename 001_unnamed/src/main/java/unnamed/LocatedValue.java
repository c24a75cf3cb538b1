package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.DoublePoint3;

import java.util.Objects;

/**
 * A value with its locator, point, type, field of view and parent view.
 */
public record  LocatedValue(
    @ParamMemberTarget   
    FileEntry locator,
    @ParamMemberTarget   
    DoublePoint3 holder,
    @ParamMemberTarget   
    ArtifactType type,
    @ParamMemberTarget   
    Double fov,
    @ParamMemberTarget   
    ComponentHost<?> parent
    
) {
    /** Static debug flag. */
    private static boolean debug = true;

    private static final String[] strings;
    // Decodes the string table.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 18;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 30;
                    case 1 -> 49;
                    case 2 -> 86;
                    case 3 -> 95;
                    case 4 -> 88;
                    case 5 -> 68;
                    default -> 70;
                };
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0011';
            pos = -1;
            key = 47;
            lastPart = true;
        }
        strings = decoded;
    }
    
    /** Sets the debug flag for LocatedValue objects. */
    public static void setDebug(boolean Dirty) {
        LocatedValue.debug = Dirty;
    }
    
    /** Returns the current debug flag. */
    public static boolean isDebug() {
        return debug;
    }

    /** Returns the negation of the current debug flag. */
    public static boolean isNotDebug() {
        return !isDebug();
    }

    /**
     * Sets the holder point to the given point.
     *
     * @param point The point to copy into the holder
     */
    public void setHolder(DoublePoint3 point) {
        this.holder.set(point);
    }
    
    /**
     * Creates a LocatedValue with a new holder point and logs the calling method.
     * 
     * @param parent The parent view
     * @param locator The locator, must not be null
     * @param fov The field of view
     * @param type The type
     */
    public LocatedValue(
            ComponentHost<?> parent,
            FileEntry locator,
            Double fov,
            ArtifactType type
    ) {
        this(
            Objects.requireNonNull(locator,strings[1]),
            new DoublePoint3(),
            type,
            fov,
            parent
        );
        StackTraceElement target = new Throwable().getStackTrace()[1];
        Log.logger.debug(strings[4]+this.toString()+strings[0]+target.getMethodName());
    }
    
    /**
     * Returns a string representation of this object.
     * 
     * <p>The string includes the parent label and the locator name.</p>
     * 
     * @return A string representation of this object
     */
    @Override
    public String toString() {
        String i = this.parent.getTitle();
        String j = this.locator.getName();
        
        return strings[3]+i+strings[2]+j;
    }
    
    /**
     * Returns the name of the locator, if available.
     * 
     * @return The name of the locator, or null if there is no locator
     */
    @ParamMemberTargetAlt    
    public String getLocatorName() {
        return (null!=this.locator) ? this.locator.getName() : null;
    }
    
    /**
     * Returns a hash code for this object.
     * 
     * <p>The hash code is computed from the locator's file, which
     * {@link #matches(LocatedValue)} compares.</p>
     * 
     * @return A hash code for this object
     */
    @Override
    public int hashCode() {
        return (null!=this.locator) ? Objects.hashCode(this.locator.getFile()) : 0;
    }
    
    /**
     * Compares this object to another object for equality.
     * 
     * <p>Two LocatedValue objects are equal if they match according to
     * {@link #matches(LocatedValue)}.</p>
     * 
     * @param obj The object to compare to
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocatedValue r) {
            return matches( r);
        }
        return false;
    }
    
    /**
     * Tests whether this object matches another LocatedValue object.
     * 
     * <p>Two LocatedValue objects match if both have no locator
     * or if their locators are the same.</p>
     * 
     * @param r The object to compare to
     * @return true if the objects match, false otherwise
     */
    public boolean matches(LocatedValue r) {
        if (null != r) {
            if (null == this.locator) {
                return null == r.locator;
            }
            if (this.locator.isSameAs(r.locator)) {                
                return true;    
            }
        }
        return false;
    }
        
}
