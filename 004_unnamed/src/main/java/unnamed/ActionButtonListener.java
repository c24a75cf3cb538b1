package unnamed;

public class ActionButtonListener {

}
