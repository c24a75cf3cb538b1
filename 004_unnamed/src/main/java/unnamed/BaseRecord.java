/*
 * Holds a record's read position, source format and lazily created attribute settings, plus one
 * index table shared by every record through static accessors.
 */
package unnamed;

import annotations.Nullable;

public abstract class BaseRecord extends AbstractSpatialSource {
    @Nullable
    protected Settings3 attributes;

    @Nullable
    public Settings3 getAttributes(){
        return attributes;
    }
    protected long position = 0L;

    protected @Nullable FileFormat source;

    public long getPosition(){
        return position;
    }

    public @Nullable FileFormat getSource(){
        return source;
    }

    /**
     * The settings holder is created on first use, so attributes stays null until some key is set.
     */
    public void setAttribute(String key,Object value,boolean sync){
        if((attributes==null)){
            attributes = new Settings3();
        }
        attributes.set(key, value);


    }

    /**
     * Replaces the one table that every record shares.
     */
    public static void setIndexTable(int[] table) {
        indexTable = table ;
    }
    public static int[] getIndexTable() {
        return indexTable;
    }
    private static int[]indexTable;
    static {
        if(getIndexTable() == null) {
            setIndexTable(new int[2]);
        }
    }
}
