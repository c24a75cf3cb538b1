package app.fetch;

public class BaseRequest {
}
