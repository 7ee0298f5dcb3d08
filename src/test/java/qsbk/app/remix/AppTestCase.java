package qsbk.app.remix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;
import wg.DomainHelper;

/** Runs the app against the server replacement on 127.0.0.1, through the "api.host" setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final AppServer server = new AppServer();

    @Before
    public void startServer() throws Exception {
        System.setProperty("api.host", server.start());
        DomainHelper.refreshDomain(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
