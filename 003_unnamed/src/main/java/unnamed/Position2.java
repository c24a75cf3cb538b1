package unnamed;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Each constant pairs the Java class its values have with the unit kind they are measured in.
 * Several constants share a class and differ only in name or kind.
 */
public enum Position2 {
    STRING(String.class, UnitKind.NONE),
    STRING_LOG(String.class, UnitKind.NONE),
    BOOLEAN(Boolean.class, UnitKind.NONE),
    BUTTON(Runnable.class, UnitKind.NONE),
    PATH(Path.class, UnitKind.NONE),
    FOLDER_PATH(Path.class, UnitKind.NONE),
    LENGTH(Double.class, UnitKind.LENGTH),
    ANGLE(Double.class, UnitKind.ANGLE),
    TUPLE2_INT(Tuple2d.class, UnitKind.NONE),
    TUPLE2_LITERAL(Tuple2d.class, UnitKind.NONE),
    POSITION3(Tuple3d.class, UnitKind.LENGTH),
    POSITION3_INVARIANT(Tuple3d.class, UnitKind.LENGTH),
    DISPLACEMENT2_LITERAL(Tuple2d.class, UnitKind.LENGTH),
    DISPLACEMENT3(Tuple3d.class, UnitKind.LENGTH),
    DISPLACEMENT3_INVARIANT(Tuple3d.class, UnitKind.LENGTH),
    DISPLACEMENT3_LITERAL(Tuple3d.class, UnitKind.LENGTH),
    DIRECTION3(Tuple3d.class, UnitKind.NONE),
    DIRECTION3_INVARIANT(Tuple3d.class, UnitKind.NONE),
    ANGLE3_INVARIANT(Tuple3d.class, UnitKind.ANGLE),
    VERTEX_LIST(List.class, UnitKind.LENGTH);

    private final Class<?> valueClass;
    private final UnitKind unitKind;

    Position2(Class<?> valueClass, UnitKind unitKind) {
        this.valueClass = valueClass;
        this.unitKind = unitKind;
    }

    // whether values of this type are of the given class
    public boolean accepts(Class<?> type) {
        // True when the given type is the value class or one of its supertypes. LENGTH accepts
        // Double, Number and Object, but not Integer.
        return type.isAssignableFrom(valueClass);
    }

    public UnitKind getUnitKind() {
        return unitKind;
    }

    // the quantity values of this type are: their unit kind
    public UnitKind getQuantity() {
        // Gives the same value as getUnitKind.
        return unitKind;
    }

    // the format values of this type are shown in, null for values without unit
    public ValueFormat getFormat() {
        return unitKind.getDefaultFormat();
    }
}
