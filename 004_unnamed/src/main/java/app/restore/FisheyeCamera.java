package app.restore;

public class FisheyeCamera {

}
