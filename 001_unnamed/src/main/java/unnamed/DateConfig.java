package unnamed;

// a kind of value the program shows: the model (the quantity) it belongs to, the unit it is shown in and
// how many decimals it is shown with (null: the registry's default)
public enum DateConfig {
    ANGLE_GENERIC(DateModel.ANGLE), LENGTH_GENERIC(DateModel.LENGTH), PIPE_DIAM(DateModel.LENGTH),
    SURFACE_GENERIC(DateModel.SURFACE), VOLUME_GENERIC(DateModel.VOLUME);

    private final DateModel model;
    /**
     * Held per enum constant, so a change applies program-wide.
     */
    private UnitOption unit;
    private Integer value;

    DateConfig(DateModel model) {
        this.model = model;
    }

    public DateModel getModel() {
        return model;
    }

    public String getLabel() {
        return Messages.getMessage(name());
    }

    // the number of decimals the config's values are shown with
    public Integer getValue() {
        // A null value falls back to the registry default, read at each call.
        return value != null ? value : ValueRegistry.defaultValue;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    // the unit the config's values are shown in: the one chosen, else the model's default one
    public UnitOption getGroup() {
        return unit != null ? unit : model.getUnit();
    }

    // an empty quantity in the unit the config shows (PipeDialog's editors take it as their unit and convert their values to it)
    public Quantity<UnitOption> getQuantity() {
        return new Quantity<>(getGroup(), 0.0);
    }

    public void setChoice(UnitOption unit, boolean notify) {
        this.unit = unit;
        if (notify) {
            // Only with notify is the registry reset for this config.
            ValueRegistry.reset(this);
        }
    }

    // shows the config's values in the given unit of its model; false when the unit is not one of them
    public boolean apply(UnitOption unit, boolean notify) {
        // The unit must be one of the model's units. Otherwise nothing changes.
        if (unit == null || !java.util.Arrays.asList(model.getItems()).contains(unit)) {
            return false;
        }
        setChoice(unit, notify);
        return true;
    }

    // the quantity in the config's unit with the config's decimals; the short form leaves the unit out
    public String format(Quantity<?> quantity, boolean isShort) {
        UnitOption shownUnit = getGroup();
        // Converted only when both sides have units. A quantity without a unit is shown as it is.
        Quantity<?> shown = shownUnit != null && quantity.getUnit() != null ? quantity.convertTo(shownUnit) : quantity;
        String number = UnitOption.formatNumber(shown.doubleValue(), getValue(), getValue(), ValueRegistry.getLocale());
        // The unit follows after a space unless short or unitless.
        return isShort || shown.getUnit() == null ? number : number + " " + shown.getUnit();
    }
}
