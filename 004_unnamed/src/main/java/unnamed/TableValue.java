package unnamed;

// the value a table editor shows; its rows stay in the editor's model
class TableValue {
}
