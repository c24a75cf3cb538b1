package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum UnitKind {
    NONE,
    LENGTH,
    SURFACE,
    VOLUME,
    ANGLE,
    TIME;

    // a number, then optionally a unit
    private static final Pattern QUANTITY = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(.*)");

    // the formats that show values of this kind
    public List<ValueFormat> getFormats() {
        // Formats come in ValueFormat declaration order, so LENGTH's first format is
        // ValueFormat.LENGTH.
        List<ValueFormat> formats = new ArrayList<>();
        for (ValueFormat format : ValueFormat.values()) {
            if (format.getUnitKind() == this) {
                formats.add(format);
            }
        }
        return formats;
    }

    // the first format of this kind, null for a kind that has none
    public ValueFormat getDefaultFormat() {
        List<ValueFormat> formats = getFormats();
        // SURFACE, VOLUME, TIME and NONE have no formats and get null.
        return formats.isEmpty() ? null : formats.get(0);
    }

    // the unit values of this kind are shown in: its first format's
    public UnitOption getUnit() {
        ValueFormat format = getDefaultFormat();
        return format == null ? null : format.getUnit();
    }

    // the length unit raw values of this kind are held in: metres for lengths, the plain unit-less scale otherwise
    public LengthUnit getBaseUnit() {
        return this == LENGTH ? LengthUnit.METRE : LengthUnit.PIVOT;
    }

    // the units a value of this kind can be given in, null for a kind without such units
    public UnitOption[] getTypes() {
        // Only LENGTH and ANGLE have units.
        switch (this) {
        case LENGTH:
            return LengthUnit.values();
        case ANGLE:
            return AngleUnit.values();
        default:
            return null;
        }
    }

    // a text such as "12.5 mm" as a quantity of this kind; a number without unit is taken in the kind's shown unit
    // unless a unit is required; null when the text is no quantity of this kind
    public Length<UnitOption> parse(String text, boolean requireUnit) {
        UnitOption[] types = getTypes();
        // A kind without units never parses anything.
        if (text == null || types == null) {
            return null;
        }
        Matcher m = QUANTITY.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        // Group 1 only matches plain decimal numbers, so parseDouble cannot fail here.
        double amount = Double.parseDouble(m.group(1));
        String suffix = m.group(2).trim();
        if (suffix.isEmpty()) {
            // With LENGTH, "12.5" is taken in the first format's current unit, which applyType may
            // have changed.
            return requireUnit || getUnit() == null ? null : new Length<>(getUnit(), amount);
        }
        for (UnitOption type : types) {
            String symbol = ValueFormat.symbolOf(type);
            // The suffix matches the unit's symbol or its enum name, ignoring case.
            if ((!symbol.isEmpty() && symbol.equalsIgnoreCase(suffix)) || type.name().equalsIgnoreCase(suffix)) {
                return new Length<>(type, amount);
            }
        }
        // An unknown unit yields null, not the shown unit.
        return null;
    }
}
