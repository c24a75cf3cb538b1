/*
 * Holds the raw outcome of one pick: one index each for a vertex, edge and face on the scene and
 * overlay layers, plus a detail object and the canvas the pick came from. The value -1 marks an
 * unset index, and null marks an unset detail or canvas. Callers fill the state through setters,
 * then either reduce it to one PickHit with toPickHit or test a PickHit against it with matches.
 * clear returns every field to its unset value, and copyFrom takes over another state's fields.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

public class PickState {

    /**
     * A non-index pick result. The code treats it only as a scene-layer target, in toPickHit,
     * matches and hasSceneTarget.
     */
    private Object detail = null;

    /**
     * Only -1 means "not picked": every check compares with -1, so any other value, including
     * other negatives, counts as a hit.
     */
    private int sceneVertex = -1;
    private int sceneEdge = -1;
    private int sceneFace = -1;

    /**
     * The overlay vertex index is split at 1000 by toPickHit: values below it win over everything,
     * while values at or above it come last.
     */
    private int overlayVertex = -1;
    private int overlayEdge = -1;
    private int overlayFace = -1;

    /**
     * The canvas is cleared and copied with the rest of the state, but no has-target check,
     * toPickHit or matches ever reads it.
     */
    private Canvas3D canvas = null;

    /**
     * Filled once at class load; only toString reads it, using entries 0 to 7.
     */
    private static final String[] labels ;

    static {
        // There are eight slots, one for each segment decoded from the two parts below; state
        // counts through them across both parts.
        String[] tmp = new String[8];
        int i = 0;

        // two encoded parts, each with its own key and first segment length
        String[] parts = { "", "" };
        int[] keys = { 127, 96 };
        char[] firstLengths = { 5, '\t' };
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            char key = firstLengths[part];
            int len = data.length();
            int pos = -1;
            while (true) {
                pos++;
                char[] chD = data.substring(pos, pos + key).toCharArray();
                int j = 0;
                do {
                    int b;
                    switch (j % 7) {
                        case 0:
                            b = 84;
                            break;
                        case 1:
                            b = 126;
                            break;
                        case 2:
                            b = 38;
                            break;
                        case 3:
                            b = 84;
                            break;
                        case 4:
                            b = 115;
                            break;
                        case 5:
                            b = 47;
                            break;
                        default:
                            b = 27;
                            break;
                    }
                    chD[j] = (char) (chD[j] ^ (keys[part] ^ b));
                    j++;
                } while (j < chD.length);
                tmp[i++] = new String(chD).intern();
                pos += key;
                if (pos < len) {
                    key = data.charAt(pos);
                } else break;
            }
        }
        labels = tmp;
    }

    public Object getDetail() {
        return detail;
    }

    public int getSceneVertex() {
        return sceneVertex;
    }

    public int getSceneEdge() {
        return sceneEdge;
    }

    public int getSceneFace() {
        return sceneFace;
    }

    public int getOverlayVertex() {
        return overlayVertex;
    }

    public Canvas3D getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas3D canvas) {
        this.canvas = canvas;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    /**
     * No setter checks its argument, so passing -1 unsets that target.
     */
    public void setSceneVertex(int sceneVertex) {
        this.sceneVertex = sceneVertex;
    }

    public void setSceneEdge(int sceneEdge) {
        this.sceneEdge = sceneEdge;
    }

    public void setSceneFace(int sceneFace) {
        this.sceneFace = sceneFace;
    }

    public void setOverlayVertex(int overlayVertex) {
        this.overlayVertex = overlayVertex;
    }

    /**
     * Resolves the state to a single {@link PickHit}, or
     * {@code null} if nothing was picked.
     *
     * <h2>Priority order</h2>
     * The lookup walks the state in this order, returning the
     * first non-empty hit:
     * <ol>
     *   <li>Overlay vertex &lt; 1000</li>
     *   <li>Overlay edge</li>
     *   <li>Overlay face</li>
     *   <li>Scene vertex</li>
     *   <li>Scene edge</li>
     *   <li>Scene face</li>
     *   <li>Detail</li>
     *   <li>Overlay vertex &ge; 1000</li>
     * </ol>
     */
    public PickHit toPickHit() {

        // An overlay vertex below 1000 beats every other target. For example, overlayVertex 7 with
        // sceneFace 3 gives VERTEX 7 on OVERLAY. A negative value other than -1 also passes this
        // test.
        if (overlayVertex != -1 && overlayVertex < 1000) {
            return new PickHit(PickKind.VERTEX, overlayVertex, PickLayer.OVERLAY);
        }
        // The remaining overlay targets come before any scene target, checked vertex, then edge,
        // then face.
        if (overlayEdge != -1) {
            return new PickHit(PickKind.EDGE, overlayEdge, PickLayer.OVERLAY);
        }
        if (overlayFace != -1) {
            return new PickHit(PickKind.FACE, overlayFace, PickLayer.OVERLAY);
        }

        if (sceneVertex != -1) {
            return new PickHit(PickKind.VERTEX, sceneVertex, PickLayer.SCENE);
        }
        if (sceneEdge != -1) {
            return new PickHit(PickKind.EDGE, sceneEdge, PickLayer.SCENE);
        }
        if (sceneFace != -1) {
            return new PickHit(PickKind.FACE, sceneFace, PickLayer.SCENE);
        }
        // The detail travels as the PickHit value; the PickHit index stays at its default of -1.
        if (detail != null) {
            return new PickHit(PickKind.DETAIL, detail, PickLayer.SCENE);
        }

        // Reached only when every other target is empty. For example, overlayVertex 1200 with
        // sceneEdge 4 returns EDGE 4 on SCENE, and the 1200 is returned only if nothing else is
        // set.
        if (overlayVertex != -1 && overlayVertex >= 1000) {
            return new PickHit(PickKind.VERTEX, overlayVertex, PickLayer.OVERLAY);
        }

        // return null if no picking was found.
        return null;
    }

    /**
     * Afterwards hasAnyTarget is false and toPickHit returns null.
     */
    public void clear() {
        sceneVertex = -1;
        sceneEdge = -1;
        sceneFace = -1;

        overlayVertex = -1;
        overlayEdge = -1;
        overlayFace = -1;

        canvas = null;
        detail = null;
    }

    /**
     * Copies references, so both states share the same detail and canvas objects afterwards. A
     * null argument throws NullPointerException.
     */
    public void copyFrom(PickState ps) {
        sceneVertex = ps.sceneVertex;
        sceneEdge = ps.sceneEdge;
        sceneFace = ps.sceneFace;

        overlayVertex = ps.overlayVertex;
        overlayEdge = ps.overlayEdge;
        overlayFace = ps.overlayFace;

        canvas = ps.canvas;
        detail = ps.detail;
    }

    /**
     * True if any index is not -1 or the detail is set. Unlike toPickHit, it does not look at the
     * 1000 split, and the canvas is ignored.
     */
    public boolean hasAnyTarget() {
        if (overlayVertex != -1) {
            return true;
        }
        if (overlayEdge != -1) {
            return true;
        }
        if (overlayFace != -1) {
            return true;
        }
        if (sceneVertex != -1) {
            return true;
        }
        if (sceneEdge != -1) {
            return true;
        }
        if (sceneFace != -1) {
            return true;
        }
        if (detail != null) {
            return  true;
        }
        return false;
    }

    /**
     * Counts the detail as a scene target, matching the SCENE layer toPickHit gives it.
     */
    public boolean hasSceneTarget() {
        if (sceneVertex != -1) {
            return true;
        }
        if (sceneEdge != -1) {
            return true;
        }
        if (sceneFace != -1) {
            return true;
        }
        if (detail != null) {
            return  true;
        }
        return false;
    }

    /**
     * Overlay targets are indices only; a detail never counts here.
     */
    public boolean hasOverlayTarget() {
        if (overlayVertex != -1) {
            return true;
        }
        if (overlayEdge != -1) {
            return true;
        }
        if (overlayFace != -1) {
            return true;
        }
        return false;
    }

    /**
     * Tells whether the field named by the hit's kind and layer holds the hit's index, or for
     * DETAIL holds the very same detail object.
     */
    public boolean matches(PickHit ph) {
        if (ph == null) {
            return false;
        } else if (ph.index == -1) {
            return false;
        } else {
            // The loops find the enum constants equal to the hit's kind and layer. If the kind is
            // null nothing matches and the method falls through to the final false; if the layer
            // is null it returns false at the end of the inner loop.
            for (PickKind pk : PickKind.values()) {
                if (pk == ph.kind) {
                    for (PickLayer pl : PickLayer.values()) {
                        if (pl == ph.layer) {
                            switch (pk) {

                                case VERTEX:
                                    switch (pl) {
                                        case OVERLAY:
                                            // Example: a hit of VERTEX, index 4, OVERLAY is true
                                            // only when overlayVertex is 4.
                                            return overlayVertex == ph.index;
                                        case SCENE:
                                            return sceneVertex == ph.index;
                                        default:
                                           break;
                                    }
                                    break;
                                case EDGE:
                                    switch (pl) {
                                        case OVERLAY:
                                            return overlayEdge == ph.index;
                                        case SCENE:
                                            return sceneEdge == ph.index;
                                        default:
                                            break;
                                    }
                                    break;
                                case FACE:
                                    switch (pl) {
                                        case OVERLAY:
                                            return overlayFace == ph.index;
                                        case SCENE:
                                            return sceneFace == ph.index;
                                        default:
                                            break;
                                    }
                                    break;
                                case DETAIL:
                                    switch (pl) {
                                        case OVERLAY:
                                           // A detail on the overlay layer never matches, since
                                           // details are kept only as scene targets.
                                           break;
                                        case SCENE:
                                            // The detail is compared by reference identity, not
                                            // equals.
                                            return detail == ph.value;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Reached when the kind matched but the layer combination has no stored field.
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        // With no target at all, the result is only the first label.
        if (hasAnyTarget()==false){
            return labels[0];
        }
        // Each set target adds its label and value in a fixed order: scene vertex, edge, face,
        // then overlay vertex, edge, face, then detail. This order differs from the priority
        // toPickHit uses.
        String ret = "";
        if (sceneVertex != -1) {
            ret += labels[2] +
                    this.sceneVertex;
        }
        if (sceneEdge != -1) {
            ret += labels[1] +
                    this.sceneEdge;
        }
        if (sceneFace != -1) {
            ret += labels[4] +
                    this.sceneFace;
        }
        if (overlayVertex != -1) {
            ret += labels[3] +
                    this.overlayVertex;
        }
        if (overlayEdge != -1) {
            ret += labels[6] +
                    this.overlayEdge;
        }
        if (overlayFace != -1) {
            ret += labels[7] +
                    this.overlayFace;
        }
        if (detail != null) {
            ret += labels[5] +
                   detail.toString();
        }
        return ret;
    }
}
