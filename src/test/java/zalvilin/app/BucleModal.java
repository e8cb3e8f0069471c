package zalvilin.app;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;

/**
 * The host's part for the app's modal dialogs. On a device they wait in a nested Looper.loop()
 * that ends when their handler throws. Robolectric's main looper does not let that exception out
 * of Looper.loop(): it stops in a "crashed" state and waits for control tasks. This keeps one
 * control task queued that takes the looper out of that state, so Looper.loop() returns to the
 * dialog's caller as it does on a device.
 */
public final class BucleModal {

    private BucleModal() { }

    public static void prepara() {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        try {
            Object servicio = campo(Shadow.extract(Looper.getMainLooper()), "looperControlService");
            arma(servicio);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void arma(Object servicio) throws ReflectiveOperationException {
        Class<?> futuro = Class.forName("org.robolectric.shadows.LooperControlService$PropagatingRunnableFuture");
        Method crea = futuro.getDeclaredMethod("create", Runnable.class, boolean.class);
        crea.setAccessible(true);
        Runnable sal = () -> {
            try {
                synchronized (campo(servicio, "lock")) {
                    Field estado = servicio.getClass().getDeclaredField("state");
                    estado.setAccessible(true);
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    Object pausado = Enum.valueOf((Class) estado.getType(), "PAUSED");
                    estado.set(servicio, pausado);
                }
                arma(servicio);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        @SuppressWarnings("unchecked")
        BlockingQueue<Object> cola = (BlockingQueue<Object>) campo(servicio, "controlQueue");
        cola.clear();
        cola.add(crea.invoke(null, sal, false));
    }

    private static Object campo(Object o, String nombre) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }
}
