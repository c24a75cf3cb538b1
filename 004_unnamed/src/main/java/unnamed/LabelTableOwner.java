package unnamed;

public class LabelTableOwner {

}
