package unnamed;

public class BaseCommand {
}
