package unnamed;

import annotations.NonNull;

/**Adds key-value attributes, an offset and a handler to a catalog. */
public abstract class Grid extends Catalog {

    @NonNull
    protected ConfigProperties attributes;

    @NonNull
    public ConfigProperties getAttributes() { return attributes; }

    protected long offset = 0L;

    public long getOffset() { return offset; }


    @NonNull
    public Handler getHandler() { return handler; }
    @NonNull
    protected Handler handler;

    /** Stores the value under the key, creating the attribute set on first use. The force flag is not used */
    public void setAttribute(String key, Object value, boolean force) {
        if (attributes == null)
            attributes = new ConfigProperties();
        attributes.put(key, value);
    }



    private static int[] buffer;
    public static void setBuffer(int[] buff) { buffer = buff; }
    public static int[] getBuffer() { return buffer; } 

    static { if (getBuffer() != null) setBuffer(new int[4]); }



}
