/*
 * Robolectric tests that pin down BeautyNodeManager's defaults, ordering and removal on small
 * hand-built maps, along with FilterItemProvider's list and one BezierPointEvaluator point. JUnit
 * builds a fresh BeautyTest, and so a fresh manager, for each test method, so no state carries
 * between tests.
 */
package app.beauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.animation.bezier.BezierPointEvaluator;
import beautymodel.FilterItem;
import live.LiveActivity;
import qsbk.app.stream.R;
import qsbk.app.stream.bytedance.model.ComposerNode;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {
    private final BeautyNodeManager manager = new BeautyNodeManager();

    @Test
    public void defaultNodesAreTheAnchorsUntilALiveRoomIsOpen() {
        Map<Integer, ComposerNode> nodes = new HashMap<>();
        manager.generateDefaultBeautyNodes(nodes);
        assertEquals(23, nodes.size());
        assertEquals(0.5f, nodes.get(0x10100).getValue(), 0f);
        assertEquals(0.15f, nodes.get(0x20700).getValue(), 0f);

        // setup() takes LiveActivity through create, start and resume. After that, the same call
        // on the reused map is expected to change 0x10100 from 0.5 to 0.2, and
        // getDefaultValue(0x20700) to give 0 where the first pass stored 0.15.
        Robolectric.buildActivity(LiveActivity.class).setup();
        manager.generateDefaultBeautyNodes(nodes);
        assertEquals(0.2f, nodes.get(0x10100).getValue(), 0f);
        assertEquals(0f, manager.getDefaultValue(0x20700), 0f);
    }

    @Test
    public void composerNodesPutMakeupFirstOnceEach() {
        // A LinkedHashMap keeps insertion order, so the expected array shows the order the manager
        // imposes. The 0x60100 and 0x60200 nodes come first, blush ahead of lip, and the two
        // "beauty" nodes yield a single entry.
        Map<Integer, ComposerNode> nodes = new LinkedHashMap<>();
        for (ComposerNode node : new ComposerNode[]{new ComposerNode(0x10100, "beauty"), new ComposerNode(0x60100, "lip"),
                new ComposerNode(0x10200, "beauty"), new ComposerNode(0x60200, "blush"), new ComposerNode(0x20100, "reshape")}) {
            nodes.put(node.getId(), node);
        }
        assertArrayEquals(new String[]{"blush", "lip", "beauty", "reshape"}, manager.generateComposerNodes(nodes));
    }

    @Test
    public void removesEveryNodeOfTheGroupPastANullEntry() {
        Map<Integer, ComposerNode> nodes = new LinkedHashMap<>();
        nodes.put(0x20100, new ComposerNode(0x20100, "reshape"));
        nodes.put(0x99, null);
        nodes.put(0x20200, new ComposerNode(0x20200, "reshape"));
        nodes.put(0x10100, new ComposerNode(0x10100, "beauty"));
        // The 0x20100 and 0x20200 nodes are expected to be removed while 0x10100 stays. The null
        // value under 0x99 sits between them and must neither stop the removal nor be removed
        // itself.
        manager.removeNodesOfType(nodes, 0x20305);
        assertEquals(List.of(0x99, 0x10100), List.copyOf(nodes.keySet()));
    }

    @Test
    public void elevenFiltersWithNamesIconsAndPaths() {
        FilterItemProvider provider = new FilterItemProvider();
        List<FilterItem> items = provider.getItems();
        assertEquals(11, items.size());
        assertEquals("", items.get(0).path);
        assertEquals("柔白", items.get(1).name);
        assertEquals(R.drawable.filter_roubai, items.get(1).icon);
        assertTrue(items.get(10).path.endsWith("effect/filter/riza"));
        assertSame(items, provider.getItems());
    }

    @Test
    public void bezierPointIsTheWeightedMidpoint() {
        // The expected point is 0.25·(0,0) + 0.5·(100,200) + 0.25·(200,0) = (100,100): the
        // quadratic Bézier at t = 0.5, with the constructor's point as the control point.
        Point point = new BezierPointEvaluator(new Point(100, 200)).evaluate(0.5f, new Point(0, 0), new Point(200, 0));
        assertEquals(new Point(100, 100), point);
    }
}
