package unnamed;

public class Node6 {
}
