package unnamed;

import java.util.ArrayList;
import java.util.List;

public enum DateModel {
    NONE, LENGTH, ANGLE, SURFACE, VOLUME, TIME;

    // the configs shown in this model's units
    public List<DateConfig> getConfigs() {
        // In DateConfig's declaration order, so LENGTH's default config is LENGTH_GENERIC before
        // PIPE_DIAM.
        List<DateConfig> configs = new ArrayList<>();
        for (DateConfig config : DateConfig.values()) {
            if (config.getModel() == this)
                configs.add(config);
        }
        return configs;
    }

    public DateConfig getDefaultConfig() {
        List<DateConfig> configs = getConfigs();
        // Null for NONE and TIME, which no config uses.
        return configs.isEmpty() ? null : configs.get(0);
    }

    public DateConfig getKey() {
        return getDefaultConfig();
    }

    // the enum of the model's units; a plain number for the model without units
    public Class<?> getEnumClass() {
        switch (this) {
        case LENGTH:
            return LengthUnit.class;
        case ANGLE:
            return AngleUnits.class;
        case SURFACE:
            return AreaUnit.class;
        case VOLUME:
            return VolumeUnit.class;
        default:
            // NONE and TIME land here. Double has no enum constants, so their item list is empty.
            return Double.class;
        }
    }

    public UnitOption[] getItems() {
        Object[] constants = getEnumClass().getEnumConstants();
        List<UnitOption> items = new ArrayList<>();
        if (constants != null) {
            for (Object constant : constants) {
                // Constants that are not UnitOption are skipped.
                if (constant instanceof UnitOption option)
                    items.add(option);
            }
        }
        return items.toArray(new UnitOption[0]);
    }

    // the unit the model's values are shown in unless a config chooses another
    public UnitOption getUnit() {
        switch (this) {
        case LENGTH:
            return LengthUnit.defaultUnit();
        case ANGLE:
            return AngleUnits.getDefault();
        default:
            // SURFACE and VOLUME take their first declared unit, or null when there is none.
            UnitOption[] items = getItems();
            return items.length == 0 ? null : items[0];
        }
    }

    // a quantity of one of the model's units, found by the unit's name (ignoring case unless exact)
    public Quantity<UnitOption> find(String text, boolean exact) {
        if (text == null)
            return null;
        // The name is trimmed. The result is one of the matching unit.
        String name = text.trim();
        for (UnitOption item : getItems()) {
            if (exact ? item.name().equals(name) : item.name().equalsIgnoreCase(name))
                return new Quantity<>(item, 1.0);
        }
        return null;
    }
}
