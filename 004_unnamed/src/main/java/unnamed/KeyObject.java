package unnamed;

public class KeyObject {

}
