/*
 * Abstract source of the filters a filter panel lists, one FilterItem each.
 */
package beautybase;

import java.util.List;

import beautymodel.FilterItem;

public abstract class BaseFilterProvider {
    public abstract List<FilterItem> getItems();
}
