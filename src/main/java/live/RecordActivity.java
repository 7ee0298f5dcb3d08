package live;

import android.app.Activity;

/** Recording a video; its content is outside this part of the app. */
public class RecordActivity extends Activity {
}
