package app.fetch;

public class AbstractPage {
}
