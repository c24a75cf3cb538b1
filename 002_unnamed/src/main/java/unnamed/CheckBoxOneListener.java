package unnamed;

public class CheckBoxOneListener {
}
