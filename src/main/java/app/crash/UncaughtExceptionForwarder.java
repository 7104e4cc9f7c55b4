/*
 * Acts as a coroutine exception handler that, on Android versions before API 28, hands each
 * exception to whatever handler Thread's static getUncaughtExceptionPreHandler method returns,
 * found by reflection. The lookup runs on the first call. Its result, the method or null, is
 * cached in the volatile field, so later calls skip it. On API 28 and above the handler does
 * nothing.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UncaughtExceptionForwarder extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds this object until the lookup has run, then the found method or null.
    private volatile Object _preHandler = this;

    public UncaughtExceptionForwarder() {
        // Registering under the CoroutineExceptionHandler key lets a coroutine context holding
        // this element resolve it as its exception handler.
        super(CoroutineExceptionHandler.Key);
    }

    // Below API 28, hands the exception to Thread's uncaught-exception pre-handler, if there is one.
    @Override
    public final void handleException(Throwable e) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;
        Object result = null;
        Object cached = this._preHandler;
        Method method;
        // The field still holding this object marks "not yet looked up"; null can't mark that
        // because null records a failed lookup, and two racing threads would both compute the same
        // result.
        if (cached == this) {
            try {
                method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                int modifiers = method.getModifiers();
                // Only a public static method is kept, since it is invoked below with a null
                // receiver.
                if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)) {
                    method = null;
                }
            } catch (Throwable th) {
                method = null;
            }
            this._preHandler = method;
        } else {
            method = (Method) cached;
        }
        if (method != null) {
            // Errors thrown by the invocation are not caught here and reach the caller through the
            // declared throws clause.
            result = method.invoke(null);
        }
        Thread.UncaughtExceptionHandler handler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), e);
        }
    }
}
