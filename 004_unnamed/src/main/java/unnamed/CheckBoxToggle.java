package unnamed;

public class CheckBoxToggle {
}
