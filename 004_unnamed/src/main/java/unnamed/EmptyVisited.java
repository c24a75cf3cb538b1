package unnamed;

public class EmptyVisited {

}
