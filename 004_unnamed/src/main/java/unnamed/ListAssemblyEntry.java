package unnamed;

public class ListAssemblyEntry {

}
