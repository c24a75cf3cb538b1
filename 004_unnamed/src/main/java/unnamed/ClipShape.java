package unnamed;

public class ClipShape {

}
