/*
 * Wraps one ComposerNode as a beauty list entry; the reference given is kept and returned as is.
 */
package beautymodel;

import qsbk.app.stream.bytedance.model.ComposerNode;

public class BeautyItem {
    private final ComposerNode mNode;

    public BeautyItem(ComposerNode node) {
        mNode = node;
    }

    public ComposerNode getNode() {
        return mNode;
    }
}
