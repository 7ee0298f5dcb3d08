/*
 * Keeps one process-wide table from path strings to activity classes. register fills the table,
 * and build looks a path up and wraps the class in a Postcard. navigation then starts that class
 * for a result on the given activity.
 */
package d0;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Starts the screen registered for a path; the app fills the table at start. */
public class Router {
    private static final Router INSTANCE = new Router();
    private final Map<String, Class<? extends Activity>> mRoutes = new HashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void register(String path, Class<? extends Activity> screen) {
        // Registering the same path again replaces the earlier class.
        mRoutes.put(path, screen);
    }

    public Postcard build(String path) {
        return new Postcard(mRoutes.get(path));
    }

    public static class Postcard {
        private final Class<? extends Activity> mScreen;

        Postcard(Class<? extends Activity> screen) {
            mScreen = screen;
        }

        public void navigation(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, mScreen), requestCode);
        }
    }
}
