package app.core;

public class BaseResource {
}
