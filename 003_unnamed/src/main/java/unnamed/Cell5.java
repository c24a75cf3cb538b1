package unnamed;

public class Cell5 {
}
