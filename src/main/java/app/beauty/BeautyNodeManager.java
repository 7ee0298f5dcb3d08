/*
 * Keeps the default strength for each beauty effect and turns maps of effect nodes into an ordered
 * list of node names. Effect ids keep a parent category in the bits above the low 16, so most
 * methods group or filter ids by masking with ~0xffff. getDefaultValue() picks one of two fixed
 * tables from the currently attached activity, and generateDefaultBeautyNodes uses that table to
 * fill a caller's id-to-node map with face and reshape nodes. The removal methods then prune that
 * map or progress maps by category, and generateComposerNodes flattens the node map into the
 * string array it returns.
 */
package app.beauty;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import live.RecordActivity;
import live.LiveActivity;

import qsbk.app.stream.bytedance.model.ComposerNode;

import util.AppEnvironment;
import ud.DebugLogger;

import beautybase.BaseBeautyHandler;
import beautybase.BeautyItemLoader;
import beautymodel.BeautyItem;

public class BeautyNodeManager extends BaseBeautyHandler {
    private BeautyItemLoader itemLoader;
    /**
     * Maps an effect id to its default strength; the values set here lie between 0 and 0.6.
     */
    private static final Map<Integer, Float> ANCHOR_DEFAULT_VALUE;
    /**
     * Holds the same keys as the anchor table, but most values are zero, so effects start almost
     * off.
     */
    private static final Map<Integer, Float> OVO_USER_DEFAULT_VALUE;
    static {
        // Filled in a mutable map and then wrapped unmodifiable, so callers that receive the table
        // cannot change it.
        final Map<Integer, Float> tmpAnchor = new HashMap<>();
        // 美颜
        tmpAnchor.put(0x10100, 0.5f);
        tmpAnchor.put(0x10200, 0.4f);
        tmpAnchor.put(0x10300, 0.6f);
        // 美形
        tmpAnchor.put(0x21100, 0f);
        tmpAnchor.put(0x21200, 0f);
        tmpAnchor.put(0x21300, 0f);
        tmpAnchor.put(0x21400, 0f);
        tmpAnchor.put(0x20100, 0.2f);
        tmpAnchor.put(0x20300, 0f);
        tmpAnchor.put(0x20400, 0f);
        tmpAnchor.put(0x20200, 0.3f);
        tmpAnchor.put(0x20B00, 0f);
        tmpAnchor.put(0x20500, 0f);
        tmpAnchor.put(0x20600, 0f);
        tmpAnchor.put(0x20700, 0.15f);
        tmpAnchor.put(0x20800, 0f);
        tmpAnchor.put(0x20900, 0f);
        tmpAnchor.put(0x20A00, 0f);
        tmpAnchor.put(0x20C00, 0f);
        tmpAnchor.put(0x20D00, 0f);
        tmpAnchor.put(0x20E00, 0f);
        tmpAnchor.put(0x20F00, 0f);
        tmpAnchor.put(0x21000, 0f);
        // 美体
        tmpAnchor.put(0x30100, 0f);
        tmpAnchor.put(0x30200, 0f);
        // 美妆选项
        tmpAnchor.put(0x60100, 0.5f);
        tmpAnchor.put(0x60500, 0f);
        tmpAnchor.put(0x60200, 0f);
        tmpAnchor.put(0x60800, 0f);
        tmpAnchor.put(0x60700, 0f);
        tmpAnchor.put(0x60600, 0f);
        tmpAnchor.put(0x60400, 0.6f);
        tmpAnchor.put(0x50000, 0.5f);


        ANCHOR_DEFAULT_VALUE = Collections.unmodifiableMap(tmpAnchor);


        final Map<Integer, Float> tmpOvo = new HashMap<>();
        // 美颜
        tmpOvo.put(0x10100, 0.2f);
        tmpOvo.put(0x10200, 0f);
        tmpOvo.put(0x10300, 0f);
        // 美形
        tmpOvo.put(0x21100, 0f);
        tmpOvo.put(0x21200, 0f);
        tmpOvo.put(0x21300, 0f);
        tmpOvo.put(0x21400, 0f);
        tmpOvo.put(0x20100, 0.2f);
        tmpOvo.put(0x20300, 0f);
        tmpOvo.put(0x20400, 0f);
        tmpOvo.put(0x20200, 0.1f);

        tmpOvo.put(0x20B00, 0f);
        tmpOvo.put(0x20500, 0f);
        tmpOvo.put(0x20600, 0f);
        tmpOvo.put(0x20700, 0f);
        tmpOvo.put(0x20800, 0f);
        tmpOvo.put(0x20900, 0f);
        tmpOvo.put(0x20A00, 0f);
        tmpOvo.put(0x20C00, 0f);
        tmpOvo.put(0x20D00, 0f);
        tmpOvo.put(0x20E00, 0f);
        tmpOvo.put(0x20F00, 0f);
        tmpOvo.put(0x21000, 0f);
        // 美体
        tmpOvo.put(0x30100, 0f);
        tmpOvo.put(0x30200, 0f);
        // 美妆选项
        tmpOvo.put(0x60100, 0f);
        tmpOvo.put(0x60500, 0f);
        tmpOvo.put(0x60200, 0f);
        tmpOvo.put(0x60800, 0f);
        tmpOvo.put(0x60700, 0f);
        tmpOvo.put(0x60600, 0f);
        tmpOvo.put(0x60400, 0f);
        tmpOvo.put(0x50000, 0f);

        OVO_USER_DEFAULT_VALUE = Collections.unmodifiableMap(tmpOvo);

    }

    /**
     * A null or any other attached activity falls through to the anchor table, since instanceof is
     * false for null.
     */
    public static Map<Integer, Float> getDefaultValue() {
        Activity currentActivity = AppEnvironment.getInstance().getAttachedActivity();
        // 这两个页面使用 OVO 用户的默认美颜力度
        if (currentActivity instanceof LiveActivity || currentActivity instanceof RecordActivity) {
            return OVO_USER_DEFAULT_VALUE;
        }
        return ANCHOR_DEFAULT_VALUE;
    }

    @Override
    public float getDefaultValue(int type) {
        // Ids absent from the chosen table yield 0 rather than throwing on unboxing null.
        Float defaultValue = getDefaultValue().get(type);
        return defaultValue == null ? 0f : defaultValue;
    }

    @Override
    public boolean hasIntensity(int type) {
        // 高16位为父类型
        int parent = type & ~0xffff;
        DebugLogger.d("hasIntensity parent:" + parent + " TYPE_BEAUTY_FACE：65536 TYPE_BEAUTY_RESHAPE:131072 TYPE_BEAUTY_BODY:196608 TYPE_MAKEUP:262144 TYPE_MAKEUP_OPTION:393216");
        // Only these five categories report an intensity; 0x50000 is not listed, so it returns
        // false even though both default tables hold a 0x50000 key.
        if (parent == 0x10000 || parent == 0x20000
                || parent == 0x30000 || parent == 0x40000
                || parent == 0x60000) {
            return true;
        }
        return false;
    }



    @Override
    public void removeProgressInMap(Map<Integer, Float> progress, int parentType) {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its keySet in the for-each loop would break that iteration.
        List<Integer> typeNeedRemove = new ArrayList<>(progress.size());

        for (Integer type : progress.keySet()) {
            // parentType is compared unmasked, so it must already have its low 16 bits clear;
            // passing 0x20300 would match nothing.
            if ((type & ~0xffff) == parentType) {
                typeNeedRemove.add(type);
            }
        }
        for (Integer type : typeNeedRemove) {
            progress.remove(type);
        }
    }

    @Override
    public void removeTypeInMap(Map<Integer, Integer> progress, int parentType) {
        List<Integer> typeNeedRemove = new ArrayList<>(progress.size());
        for (Integer type : progress.keySet()) {
            if ((type & ~0xffff) == parentType) {
                typeNeedRemove.add(type);
            }
        }
        for (Integer type : typeNeedRemove) {
            progress.remove(type);
        }
    }

    @Override
    public void generateDefaultBeautyNodes(Map<Integer, ComposerNode> compareMap) {
        // The loader is created and attached to the view once, on first use, and reused on later
        // calls.
        if (itemLoader == null) {
            itemLoader = new DefaultBeautyItemLoader();
            itemLoader.attachView(getView());
        }
        List<BeautyItem> normals = new ArrayList<>();
        // TYPE_BEAUTY_FACE
        normals.addAll(itemLoader.getItems(0x10000));
        // TYPE_BEAUTY_RESHAPE
        normals.addAll(itemLoader.getItems(0x20000));

        DebugLogger.d("generateDefaultBeautyNodes");

        for (BeautyItem item : normals) {
            // Items whose node id is -1 are never added to the map.
            if (item.getNode().getId() == -1) {
                continue;
            }
            // Only ids present in the current default table are added; setValue changes the item's
            // own node, and put replaces any node already stored under that id.
            if (getDefaultValue().containsKey(item.getNode().getId())) {
                item.getNode().setValue(getDefaultValue().get(item.getNode().getId()));
                DebugLogger.d("put composerNode id:" + item.getNode().getId());
                compareMap.put(item.getNode().getId(), item.getNode());
            }
        }
    }

    @Override
    public void removeNodesOfType(Map<Integer, ComposerNode> compareMap, int filterBits) {
        // Only the category bits of filterBits count, so 0x20300 removes every node whose id lies
        // in 0x20000 to 0x2ffff.
        int filterParent = filterBits & ~0xffff;
        removeNodesWithMaskAndType(compareMap, ~0xffff, filterParent);
    }

    private void removeNodesWithMaskAndType(Map<Integer, ComposerNode> compareMap, int mask, int type) {
        // Removing through the iterator lets entries be dropped during the scan.
        Iterator<Integer> iterator = compareMap.keySet().iterator();
        while (iterator.hasNext()) {
            ComposerNode node = compareMap.get(iterator.next());
            // A key mapped to null is skipped, and the scan goes on.
            if (node == null) {
                continue;
            }
            if ((node.getId() & mask) == type) {
                iterator.remove();
            }
        }
    }

    @Override
    public String[] generateComposerNodes(Map<Integer, ComposerNode> nodeMap) {
        List<String> composerNodes = new ArrayList<>();
        Set<String> nodes = new HashSet<>();
        for (ComposerNode node : nodeMap.values()) {
            // Names are deduplicated: when two nodes share a name, only the first one reached in
            // the map's iteration order is kept.
            if (nodes.contains(node.getNode())) {
                continue;
            }
            nodes.add(node.getNode());
            // Each makeup-option node is inserted at index 0, so those nodes end up ahead of the
            // rest in reverse order of iteration; for A then B the result starts B, A.
            if (isAhead(node)) {
                composerNodes.add(0, node.getNode());
            } else {
                composerNodes.add(node.getNode());
            }
        }
        return composerNodes.toArray(new String[0]);
    }

    // 美妆选项节点排在最前
    private boolean isAhead(ComposerNode composerNode) {
        return (composerNode.getId() & ~0xffff) == 0x60000;
    }

}
