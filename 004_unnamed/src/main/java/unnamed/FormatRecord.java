package unnamed;

public class FormatRecord {

}
