package unnamed;

public class CheckBoxTwoListener {
}
