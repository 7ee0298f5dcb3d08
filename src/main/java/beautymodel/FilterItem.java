package beautymodel;

/** A filter: its name, its icon, and the folder of its effect resources ("" for none). */
public class FilterItem {
    public final String name;
    public final int icon;
    public final String path;

    public FilterItem(String name, int icon, String path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
    }
}
