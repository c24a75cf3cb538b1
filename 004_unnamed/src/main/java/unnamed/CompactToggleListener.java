package unnamed;

public class CompactToggleListener {

}
