package unnamed;

import java.util.function.Consumer;

public class SpriteRenderer {
    final SpriteLayer layer;
    final int xIndex, yIndex, zIndex;
    final int speedIndex, tintIndex, alphaIndex, scaleIndex;
    final int flagIndexA, flagIndexB;
    final Consumer<Double> progress;
    final int targetLayer;
    final boolean useAltIndices, flagFourth, flagFifth;

    /**
     * Only stores the settings, which are read through the package-private fields. Nothing here
     * checks the indices, the layer or the progress consumer.
     */
    public SpriteRenderer(SpriteLayer layer, int xIndex, int yIndex, int zIndex, int speedIndex, int tintIndex,
            int alphaIndex, int scaleIndex, int flagIndexA, int flagIndexB, Consumer<Double> progress,
            int targetLayer, boolean useAltIndices, boolean flagFourth, boolean flagFifth) {
        this.layer = layer;
        this.xIndex = xIndex;
        this.yIndex = yIndex;
        this.zIndex = zIndex;
        this.speedIndex = speedIndex;
        this.tintIndex = tintIndex;
        this.alphaIndex = alphaIndex;
        this.scaleIndex = scaleIndex;
        this.flagIndexA = flagIndexA;
        this.flagIndexB = flagIndexB;
        this.progress = progress;
        this.targetLayer = targetLayer;
        this.useAltIndices = useAltIndices;
        this.flagFourth = flagFourth;
        this.flagFifth = flagFifth;
    }
}
