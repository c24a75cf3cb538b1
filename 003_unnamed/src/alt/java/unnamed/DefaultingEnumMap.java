/*
 * EnumMap from TextSlot to holders whose get returns the shared Cells.defaultHolder whenever a
 * slot is absent or maps to null.
 */
package unnamed;

import java.util.EnumMap;

class DefaultingEnumMap extends EnumMap<TextSlot, Holder<TextureHolder>> {
    final Cells owner;

    DefaultingEnumMap(Cells tintedFill, Class keyType) {
        super(keyType);
        owner = tintedFill;
    }

    @Override
    public Holder<TextureHolder> get(Object key) {
        Holder<TextureHolder> value = super.get(key);
        if (value != null) return value;
        return Cells.defaultHolder;
    }
}
