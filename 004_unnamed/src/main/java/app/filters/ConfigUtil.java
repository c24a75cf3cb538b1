package app.filters;

public class ConfigUtil {
}
