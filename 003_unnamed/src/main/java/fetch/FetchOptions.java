package fetch;

public class FetchOptions {
}
