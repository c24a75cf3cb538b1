package unnamed;

public class ConsoleLogger implements Callback {
    public static final ConsoleLogger INSTANCE = new ConsoleLogger();

    @Override
    public void handle(Result result) {
        System.out.println(result);
    }
}
