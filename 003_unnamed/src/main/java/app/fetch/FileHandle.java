package app.fetch;

public class FileHandle {
}
