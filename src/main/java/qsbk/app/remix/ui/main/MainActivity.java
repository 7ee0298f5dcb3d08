package qsbk.app.remix.ui.main;

import android.app.Activity;

/** The main screen; its content is outside this part of the app. */
public class MainActivity extends Activity {
}
