package beautybase;

import android.view.View;

import java.util.List;

import beautymodel.BeautyItem;

/** Gives the beauty items of a group type, such as 0x10000. */
public interface BeautyItemLoader {
    void attachView(View view);

    List<BeautyItem> getItems(int type);
}
