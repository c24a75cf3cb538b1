package unnamed;

public class CheckReport {
}
