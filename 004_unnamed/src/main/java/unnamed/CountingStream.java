package unnamed;

public class CountingStream {

}
