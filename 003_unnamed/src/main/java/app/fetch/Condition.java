package app.fetch;

public class Condition<T> {
}
