package unnamed;

public interface Interceptor {
}
