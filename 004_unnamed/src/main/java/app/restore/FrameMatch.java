package app.restore;

public class FrameMatch {
}
