package unnamed;

// a kind of value the program shows: the converter (the quantity) it belongs to, the unit it is shown in and
// how many decimals it is shown with (null: the registry's default level)
public enum Payload {
	ANGLE(Converter.ANGLE), LENGTH(Converter.LENGTH), MASS(Converter.MASS), NONE(Converter.NONE),
	PERCENT(Converter.PERCENT), SURFACE(Converter.SURFACE), TIME(Converter.TIME), VOLUME(Converter.VOLUME);

	private final Converter converter;
	/**
	 * Unit and level live on the enum constants, so a change is seen everywhere the payload is
	 * used.
	 */
	private UnitOption unit;
	private Integer level;

	Payload(Converter converter) {
		this.converter = converter;
	}

	public Converter getConverter() {
		return converter;
	}

	// the converter that the payload's units and measures come from
	public Converter getSource() {
		// The same converter that getConverter returns.
		return converter;
	}

	public Integer getLevel() {
		return level;
	}

	public void setValue(Integer level) {
		this.level = level;
	}

	public String getLabel() {
		return Messages.get(name(), new Object[0]);
	}

	// the unit the payload is shown in: the one chosen, else the converter's default one
	public UnitOption getUnit() {
		return unit != null ? unit : converter.getDefaultItem();
	}

	public void setUnit(UnitOption unit, boolean notify) {
		this.unit = unit;
		if (notify) {
			ParameterRegistry.refresh(this);
		}
	}

	// shows the payload in the given unit of its converter; false when the unit is not one of them
	public boolean applyItem(UnitOption item, boolean notify) {
		// A null unit, or one outside the converter's list, leaves the payload unchanged and
		// returns false.
		if (item == null || !converter.getItems().contains(item)) {
			return false;
		}
		setUnit(item, notify);
		return true;
	}

	// the measure in the payload's unit, with the payload's number of decimals, with or without the unit
	public String formatMeasure(Measure<UnitOption> measure, boolean withUnit) {
		UnitOption shownUnit = getUnit();
		// A measure that cannot be converted to the shown unit is formatted in its own unit.
		Measure<UnitOption> shown = shownUnit != null && measure.isConvertibleTo(shownUnit) ? measure.in(shownUnit) : measure;
		// Decimals come from the registry, which covers a null level with its default.
		int decimals = ParameterRegistry.levelOf(this);
		if (withUnit) {
			return shown.format(decimals, ParameterRegistry.getLocale());
		}
		return UnitOption.formatNumber(shown.doubleValue(), decimals, decimals, ParameterRegistry.getLocale());
	}
}
