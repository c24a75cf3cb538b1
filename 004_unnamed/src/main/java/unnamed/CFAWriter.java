package unnamed;

public class CFAWriter {

}
