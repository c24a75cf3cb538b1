package gui;

public class GuiUtil {
}
