package unnamed;

public class ClashTreeListener {

}
