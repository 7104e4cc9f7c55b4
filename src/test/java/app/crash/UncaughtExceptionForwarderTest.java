/*
 * Robolectric tests for how UncaughtExceptionForwarder behaves on either side of API level 28.
 * From 28 on, handleException does no lookup: the _preHandler field keeps its starting value, the
 * forwarder itself, and the key is the coroutine handler key. Below 28, the pre-handler is looked
 * up once and a null result is cached without retrying. Once the field holds a method, later
 * exceptions are handed to the handler that method returns.
 */
package app.crash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Build;

import java.lang.reflect.Field;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionForwarderTest {

    static Throwable seen;

    /**
     * Public and static so that reflection can store it as the forwarder's pre-handler method. The
     * handler it returns records each exception in seen.
     */
    public static Thread.UncaughtExceptionHandler preHandlerForTest() {
        return (thread, e) -> seen = e;
    }

    private static Object preHandler(UncaughtExceptionForwarder f) throws Exception {
        Field field = UncaughtExceptionForwarder.class.getDeclaredField("_preHandler");
        field.setAccessible(true);
        return field.get(f);
    }

    @Test
    public void fromApi28DoesNothing() throws Exception {
        UncaughtExceptionForwarder f = new UncaughtExceptionForwarder();
        f.handleException(new RuntimeException("boom"));
        // The field still holding the forwarder itself shows that no lookup ran.
        assertSame(f, preHandler(f)); // no lookup ran
        assertSame(CoroutineExceptionHandler.Key, f.key);
    }

    @Test
    public void belowApi28LooksUpPreHandlerOnce() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 27 to take the older path. The finally block restores the real
        // value so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            UncaughtExceptionForwarder f = new UncaughtExceptionForwarder();
            f.handleException(new RuntimeException("boom")); // the JVM's Thread has no pre-handler: nothing handed on
            assertNull(preHandler(f));
            f.handleException(new RuntimeException("again")); // not retried, still no failure
            assertNull(preHandler(f));

            // a found pre-handler (cached, so no new lookup) gets the exception
            Field field = UncaughtExceptionForwarder.class.getDeclaredField("_preHandler");
            field.setAccessible(true);
            // A Method object is stored, matching what the lookup caches. Because the field is no
            // longer null, no new lookup replaces it.
            field.set(f, UncaughtExceptionForwarderTest.class.getMethod("preHandlerForTest"));
            RuntimeException e = new RuntimeException("handed on");
            f.handleException(e);
            assertSame(e, seen);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
