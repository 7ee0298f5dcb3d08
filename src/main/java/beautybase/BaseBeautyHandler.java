/*
 * Declares the rules a beauty panel's handler supplies, plus one view slot that setView fills and
 * getView returns. The abstract methods take the caller's maps keyed by type: progress values,
 * selected types or composer nodes. All of them return nothing, except generateComposerNodes,
 * which turns a node map into the strings to apply.
 */
package beautybase;

import android.view.View;

import java.util.Map;

import qsbk.app.stream.bytedance.model.ComposerNode;

/** The rules of a beauty panel: default intensities, which types have one, and the composer nodes to apply. */
public abstract class BaseBeautyHandler {
    /**
     * Null until setView is called; the base class itself never reads it.
     */
    private View mView;

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public abstract float getDefaultValue(int type);

    public abstract boolean hasIntensity(int type);

    public abstract void removeProgressInMap(Map<Integer, Float> progress, int parentType);

    public abstract void removeTypeInMap(Map<Integer, Integer> progress, int parentType);

    public abstract void generateDefaultBeautyNodes(Map<Integer, ComposerNode> compareMap);

    public abstract void removeNodesOfType(Map<Integer, ComposerNode> compareMap, int filterBits);

    public abstract String[] generateComposerNodes(Map<Integer, ComposerNode> nodeMap);
}
