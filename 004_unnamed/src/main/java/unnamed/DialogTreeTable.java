package unnamed;

public class DialogTreeTable {
}
