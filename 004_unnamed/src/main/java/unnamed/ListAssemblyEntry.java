package unnamed;

// the editor context of a list assembly entry
public abstract class ListAssemblyEntry implements EditorContext2 {

}
