package unnamed;

public interface Describer {

}
