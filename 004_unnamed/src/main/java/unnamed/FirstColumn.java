package unnamed;

public class FirstColumn {
}
