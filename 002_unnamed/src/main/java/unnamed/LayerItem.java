package unnamed;

// a solid a layer model can hold to isolate or exclude part of its cloud (LayerModel.add/release)
public interface LayerItem {
}
