package ui;

public class IconFactory {
}
