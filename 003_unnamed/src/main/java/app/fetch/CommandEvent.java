package app.fetch;

public class CommandEvent {
}
