package unnamed;

public class ConversionEngine {

}
