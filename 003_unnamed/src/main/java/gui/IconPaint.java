package gui;

public class IconPaint {
}
