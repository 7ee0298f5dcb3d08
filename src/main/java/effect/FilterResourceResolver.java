package effect;

import java.io.File;

import util.AppEnvironment;

public class FilterResourceResolver {
    /** The filter's folder under the app's effect resources. */
    public static String getFilterResourcePathByName(String name) {
        return new File(AppEnvironment.getInstance().getAppContext().getFilesDir(), "effect/filter/" + name).getPath();
    }
}
