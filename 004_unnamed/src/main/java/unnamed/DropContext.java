package unnamed;

public class DropContext {

}
