package app.fisheye;

public class CoverageMatcher {
}
