package unnamed;

public class DialogHost {
}
