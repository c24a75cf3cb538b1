/*
 * Registers one id under up to two string keys in the owner's inner map for the given name, and
 * passes as a check only when the last recorded put displaced no earlier id.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

class SlotEntry implements Check {
    final SlotRegistry owner;
    private int slot;
    private int id;
    private CheckStatus status;
    Integer previous;

    public SlotEntry(SlotRegistry slotRegistry, int n, String name, String primary, String secondary) {
        this.owner = slotRegistry;
        this.status = CheckStatus.EQUIPMENTCHECK_DUPLICATED;
        int mode = CheckStatus.currentMode();
        this.slot = -1;
        this.previous = null;
        this.id = n;
        // The inner map is created once per name, so every entry with that name writes into the
        // same map.
        Map<String, Integer> entries = this.owner.entries.computeIfAbsent(name, k -> new HashMap());
        if (Strings.isNotEmpty(primary)) {
            // put returns the id it replaced, if any; when mode is 0 and primary is non-empty,
            // secondary is never registered.
            this.previous = entries.put(primary, this.id);
            if (mode == 0) {
                return;
            }
        }
        if (Strings.isNotEmpty(secondary)) {
            // This overwrites previous, so a clash on primary alone no longer fails validate.
            this.previous = entries.put(secondary, this.id);
        }
    }

    @Override
    public CheckStatus getType() {
        return this.status;
    }

    @Override
    public boolean validate() {
        return this.previous == null;
    }

    @Override
    public Map<String, EventListener> getListeners() {
        return new HashMap<String, EventListener>();
    }

    @Override
    public String getName() {
        return this.owner.name;
    }

    @Override
    public int getCount() {
        return this.id;
    }
}
