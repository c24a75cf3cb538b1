package unnamed;

public class Node5 {
}
