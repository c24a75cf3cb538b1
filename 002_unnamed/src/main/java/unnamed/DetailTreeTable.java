package unnamed;

public class DetailTreeTable {
}
