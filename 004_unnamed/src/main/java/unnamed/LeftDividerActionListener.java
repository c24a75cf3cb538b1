package unnamed;

public class LeftDividerActionListener {

}
