package fetch;

public class FetchDefaults {
}
