package unnamed;

public class EntityInstance {

}
