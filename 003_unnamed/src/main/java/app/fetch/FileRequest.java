package app.fetch;

public class FileRequest {
}
