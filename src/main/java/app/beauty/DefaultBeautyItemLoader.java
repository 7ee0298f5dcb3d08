package app.beauty;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import beautybase.BeautyItemLoader;
import beautymodel.BeautyItem;
import qsbk.app.stream.bytedance.model.ComposerNode;

/**
 * The face items 0x10100 to 0x10300, in the "beauty_live" node, and the reshape items 0x20100 to
 * 0x21400, in the "reshape_live" node.
 */
public class DefaultBeautyItemLoader implements BeautyItemLoader {
    /** The default items need nothing from the view. */
    @Override
    public void attachView(View view) {
    }

    @Override
    public List<BeautyItem> getItems(int type) {
        List<BeautyItem> items = new ArrayList<>();
        if (type == 0x10000) {
            for (int id = 0x10100; id <= 0x10300; id += 0x100) {
                items.add(new BeautyItem(new ComposerNode(id, "beauty_live")));
            }
        } else if (type == 0x20000) {
            for (int id = 0x20100; id <= 0x21400; id += 0x100) {
                items.add(new BeautyItem(new ComposerNode(id, "reshape_live")));
            }
        }
        return items;
    }
}
