package unnamed;

public class BodyBox {

}
