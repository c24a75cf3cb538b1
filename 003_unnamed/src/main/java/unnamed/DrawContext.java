package unnamed;

import geom.Transform;

public class DrawContext
{
    protected TransformMode mode;

    /** @deprecated - use new setters/getters */
    @Deprecated protected Settings2 legacy;

    protected MouseEvent2 tool;

    private Transform plane = null;

    public Transform getPlane(){ return plane; }
    public void setPlane(final Transform plane){
        this.plane = plane;
    }

    // what the manipulation acts on: the plane the handles set (GUESS; none while no handle set one)
    public Transform getTarget(){ return plane; }

    public TransformMode getMode(){ return mode; }
    public DrawContext setMode(final TransformMode mode){
        this.mode = mode;
        return this;
    }

    public MouseEvent2 getTool(){ return tool; }
    public DrawContext setTool(final MouseEvent2 tool){
        this.tool = tool;
        return this;
    }

    /** @deprecated - use new setters/getters */
    @Deprecated
    public Settings2 getLegacy(){ return legacy; }
    /** @deprecated - use new setters/getters */
    @Deprecated
    public DrawContext setLegacy(final Settings2 legacy){
        this.legacy = legacy; return this;
    }

    /** @deprecated - use new setters/getters */
    @Deprecated
    public Object getLegacyValue(final String key){
        return legacy != null ? legacy.get(key) : null;
    }
    // the value kept under the key (PathTube's name for getLegacyValue)
    public Object get(final String key){
        return getLegacyValue(key);
    }

    /** @deprecated - use new setters/getters */
    @Deprecated
    public int getLegacyInt(final String key, final int defVal){
        return legacy != null ? legacy.getInt(key, defVal) : defVal;
    }
}
