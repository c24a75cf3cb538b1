package gui;

public class CollapseButton {
}
