/*
 * Checks under Robolectric that DeviceTokenBinder.fetchDeviceToken binds to the service that
 * ServicioPagoStandIn.registra sets up and yields a ServiceCaller. Transactions sent through that
 * caller report back through a listener whose outcomes are collected in respuestas. A third test
 * checks that the fetch throws when the service cannot be bound. Each test gets a fresh instance,
 * so respuestas starts empty.
 */
package io.fenneria.diveeplink;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.fenneria.diveep.ServicioPagoStandIn;
import io.fenneria.diveeplink.api.model.DiveepLinkError;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenBinderTest {

    private Application app;
    /** What the listener got: "ok" or the error code. */
    private final List<String> respuestas = new ArrayList<>();
    /**
     * Appends one entry per callback, so comparing the whole list also shows that no callback
     * fired twice.
     */
    private final ServiceListener listener = new ServiceListener.Stub() {
        @Override
        public void onSuccess() {
            respuestas.add("ok");
        }

        @Override
        public void onError(int code) {
            respuestas.add(String.valueOf(code));
        }
    };

    @Before
    public void prepara() {
        app = RuntimeEnvironment.getApplication();
        // Registered before every test; sinEnlaceFetchDeviceTokenLanzaExcepcion then makes the
        // action unbindable on top of it.
        ServicioPagoStandIn.registra(app);
    }

    /** fetchDeviceToken as a coroutine; the connection arrives when the main looper runs. */
    private ServiceCaller enlaza() {
        // With the unconfined dispatcher and default start, the coroutine runs on this thread
        // until it suspends for the connection. Idling the main looper delivers the bind callback,
        // so getCompleted has a value. If the fetch failed, getCompleted rethrows that exception
        // instead.
        Deferred<ServiceCaller> pedido = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(),
                CoroutineStart.DEFAULT, (ambito, continuacion) -> new DeviceTokenBinder(app).fetchDeviceToken(continuacion));
        shadowOf(Looper.getMainLooper()).idle();
        return pedido.getCompleted();
    }

    @Test
    public void enlazaYLaTransaccionLlegaAlListener() throws Exception {
        ServiceCaller caller = enlaza();

        assertSame(app, caller.getContext());
        // An amount of 1250 with a null text makes the listener's onSuccess run exactly once.
        caller.sendTransaction("token", 1250, "EUR", "2024-06-15T10:30:00", "P-001", null, "", "", listener);
        assertEquals(List.of("ok"), respuestas);
    }

    @Test
    public void laTransaccionRechazadaLlevaSuCodigo() throws Exception {
        // With amount 0 and a non-null text, the call reaches onError with code 500.
        enlaza().sendTransaction("token", 0, "EUR", "2024-06-15T10:30:00", "P-002", "sin importe", "", "", listener);

        assertEquals(List.of("500"), respuestas);
        // Known codes map to their error, so 500 maps to INVALID_DATA. A code with no entry, such
        // as 7, falls back to UNSPECIFIC_ERROR.
        assertEquals(DiveepLinkError.INVALID_DATA, DiveepLinkError.Companion.getByCode(500));
        assertEquals(DiveepLinkError.UNSPECIFIC_ERROR, DiveepLinkError.Companion.getByCode(7));
    }

    @Test
    public void sinEnlaceFetchDeviceTokenLanzaExcepcion() {
        // Binding now fails, so fetchDeviceToken throws, and enlaza's getCompleted rethrows that
        // exception to assertThrows.
        shadowOf(app).declareActionUnbindable(ServicioPagoStandIn.ACCION);

        assertThrows(IllegalAccessException.class, this::enlaza);
    }
}
