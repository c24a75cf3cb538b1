package unnamed;

// a row of a property list: a labelled value, a button row or a group of rows
public interface PropertyRow {
}
