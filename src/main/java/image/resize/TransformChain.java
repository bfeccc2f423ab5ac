/*
 * Applies the added transforms in insertion order, each receiving the previous result. An empty
 * chain returns the input, and the first exception stops the chain and propagates.
 */
package image.resize;

import java.util.ArrayList;
import java.util.List;

public class TransformChain implements Transform {

    private final List<Transform> transforms = new ArrayList<>();

    @Override
    public Size fit(Size size) throws Exception {
        for (Transform t : transforms) {
            size = t.fit(size);
        }
        return size;
    }

    public void add(Transform transform) {
        transforms.add(transform);
    }
}
