package unnamed;

public class ActionListenerAdapter {

}
