package unnamed;

public class CopyIconNameAction {
}
