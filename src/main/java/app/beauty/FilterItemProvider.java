/*
 * Builds the list of selectable filters once and caches it, pairing each display name from string
 * resources with a thumbnail drawable and a resource path looked up by a fixed filter name.
 */
package app.beauty;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import effect.FilterResourceResolver;

import qsbk.app.stream.R;

import util.AppEnvironment;

import beautybase.BaseFilterProvider;
import beautymodel.FilterItem;

public class FilterItemProvider extends BaseFilterProvider {
    /**
     * Null until the first getItems call; afterwards the same list instance is returned, so a
     * change a caller makes to it is seen by every later caller.
     */
    private List<FilterItem> mItems;
    /**
     * Thumbnails by position: entry i goes with names[i] and the i-th item added below, so both
     * arrays and the add calls must keep the same order and length of eleven.
     */
    private static final int[] IMAGES = new int[]{
            R.drawable.filter_normal, R.drawable.filter_roubai, R.drawable.filter_beihaidao, R.drawable.filter_wenrou,
            R.drawable.filter_hongzong, R.drawable.filter_lianaichaotian, R.drawable.filter_lolita, R.drawable.filter_julandiao,
            R.drawable.filter_lvtu, R.drawable.filter_mitao, R.drawable.filter_riza
    };

    @Override
    public List<FilterItem> getItems() {
        if (mItems != null)
            return mItems;
        mItems = new ArrayList<>();

        // Strings are resolved only on the first call, so the cached names keep the language in
        // effect at that moment.
        Context appContext = AppEnvironment.getInstance().getAppContext();
        String[] names = new String[]{
                appContext.getString(R.string.filter_normal), appContext.getString(R.string.filter_chalk),
                appContext.getString(R.string.filter_beihaidao), appContext.getString(R.string.filter_wenrou),
                appContext.getString(R.string.filter_hongzong), appContext.getString(R.string.filter_lianaichaotian),
                appContext.getString(R.string.filter_lolita), appContext.getString(R.string.filter_julandiao),
                appContext.getString(R.string.filter_lvtu), appContext.getString(R.string.filter_mitao),
                appContext.getString(R.string.filter_riza)
        };
        // The first entry gets an empty path instead of a resolved one; each of the other ten
        // resolves its path from a fixed filter name.
        mItems.add(new FilterItem(names[0], IMAGES[0], ""));
        mItems.add(new FilterItem(names[1], IMAGES[1], FilterResourceResolver.getFilterResourcePathByName("roubai")));
        mItems.add(new FilterItem(names[2], IMAGES[2], FilterResourceResolver.getFilterResourcePathByName("beihaidao")));
        mItems.add(new FilterItem(names[3], IMAGES[3], FilterResourceResolver.getFilterResourcePathByName("wenrou")));
        mItems.add(new FilterItem(names[4], IMAGES[4], FilterResourceResolver.getFilterResourcePathByName("hongzong")));
        mItems.add(new FilterItem(names[5], IMAGES[5], FilterResourceResolver.getFilterResourcePathByName("lianaichaotian")));
        mItems.add(new FilterItem(names[6], IMAGES[6], FilterResourceResolver.getFilterResourcePathByName("lolita")));
        mItems.add(new FilterItem(names[7], IMAGES[7], FilterResourceResolver.getFilterResourcePathByName("julandiao")));
        mItems.add(new FilterItem(names[8], IMAGES[8], FilterResourceResolver.getFilterResourcePathByName("lvtu")));
        mItems.add(new FilterItem(names[9], IMAGES[9], FilterResourceResolver.getFilterResourcePathByName("mitao")));
        mItems.add(new FilterItem(names[10], IMAGES[10], FilterResourceResolver.getFilterResourcePathByName("riza")));
        return mItems;
    }
}
