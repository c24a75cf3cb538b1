package unnamed;

// what a file being read says about its own format: here the unit that each unit system name stands for
public class FormatUtil {

	// the unit named by the system name, null where no unit has that name
	public LengthUnit getUnit(String system) {
		if (system == null)
			return null;
		for (LengthUnit unit : LengthUnit.values()) {
			// The enum name matches in any case, the symbol only exactly; the first match in
			// declaration order wins.
			if (unit.name().equalsIgnoreCase(system) || unit.getSymbol().equals(system))
				return unit;
		}
		return null;
	}
}
