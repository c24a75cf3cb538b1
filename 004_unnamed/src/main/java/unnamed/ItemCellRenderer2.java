package unnamed;

// the unit combo boxes' renderer: the unit's name as words, as the locale panel shows its units
public class ItemCellRenderer2 extends EnumCellRenderer {

}
