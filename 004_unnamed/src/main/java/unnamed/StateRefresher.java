/*
 * Saves settings to file through ActionMode for the owning application after each structure event
 * it handles. Added, changed, removed and updated events all trigger the same save.
 */
package unnamed;

class StateRefresher implements StructureListener {
    final Application owner;

    StateRefresher(Application owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(StructureEvent event1) {
        ActionMode.saveSettingsToFile(owner);
    }

    @Override
    public void onChanged(StructureEvent event1) {
        ActionMode.saveSettingsToFile(owner);
    }

    @Override
    public void onRemoved(StructureEvent event1) {
        ActionMode.saveSettingsToFile(owner);
    }

    @Override
    public void onUpdated(StructureEvent event1) {
        ActionMode.saveSettingsToFile(owner);
    }
}
