package unnamed;

public class CustomColorLevel {
}
