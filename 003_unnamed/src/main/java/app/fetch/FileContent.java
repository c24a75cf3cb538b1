package app.fetch;

public class FileContent {
}
