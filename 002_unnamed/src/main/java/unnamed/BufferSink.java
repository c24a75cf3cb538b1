package unnamed;

import app.image.ColorProfile;

// the one vertex a frame reader fills point after point (PatternMatcher, FileFrameSource), with how its samples are treated
public class BufferSink extends MutableVertex {

    /**
     * UNDEFINED until a reader sets the profile.
     */
    private ColorProfile colorProfile = ColorProfile.UNDEFINED;

    public void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }
}
