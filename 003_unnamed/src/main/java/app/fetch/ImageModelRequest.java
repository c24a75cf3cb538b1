package app.fetch;

public class ImageModelRequest {
}
