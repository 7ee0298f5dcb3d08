package qsbk.app.stream.bytedance.model;

/** One effect setting: its type id, the effect node (resource path) it lives in, and its intensity. */
public class ComposerNode {
    private final int mId;
    private final String mNode;
    private float mValue;

    public ComposerNode(int id, String node) {
        mId = id;
        mNode = node;
    }

    public int getId() {
        return mId;
    }

    public String getNode() {
        return mNode;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
