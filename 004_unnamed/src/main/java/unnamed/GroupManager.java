package unnamed;

public class GroupManager {

}
