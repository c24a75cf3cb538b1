package app.fetch;

public class Factory {
}
