package io.fenneria.diveep;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;

import io.fenneria.diveeplink.DiveepService;
import io.fenneria.diveeplink.ServiceListener;
import io.fenneria.diveeplink.api.model.DiveepLinkError;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sustituye a la app de pagos (paquete io.fenneria.diveep), que aquí no se puede tener: el
 * servicio al que se enlaza io.fenneria.diveeplink por la acción
 * io.fenneria.diveep.feature.aidl.devicetoken. Sin tarjeta ni banco: revisa los datos de cada
 * transacción y contesta por el ServiceListener con éxito, o con el código de DiveepLinkError
 * de lo que rechaza.
 */
public class ServicioPagoStandIn extends Service {

    public static final String ACCION = "io.fenneria.diveep.feature.aidl.devicetoken";
    public static final String PAQUETE = "io.fenneria.diveep";

    private final DiveepService.Stub servicio = new DiveepService.Stub() {
        @Override
        public void sendTransaction(String packageName, String version, String deviceToken, long amount, String currency,
                String localDateTime, String reference, String info, String originalReference, String originalDate,
                ServiceListener serviceListener) throws RemoteException {
            if (reference == null || reference.isEmpty() || amount <= 0) {
                serviceListener.onError(DiveepLinkError.INVALID_DATA.getCode());
            } else {
                serviceListener.onSuccess();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return servicio;
    }

    /**
     * Deja el servicio listo para que bindService a la acción de la app de pagos llegue a él bajo
     * Robolectric. La app de pagos corre en otro proceso: el enlace que recibe la librería no tiene
     * interfaz local, así que sus llamadas pasan por Parcel como entre procesos.
     */
    public static void registra(Application app) {
        Intent intent = new Intent(ACCION).setPackage(PAQUETE);
        IBinder local = Robolectric.setupService(ServicioPagoStandIn.class).onBind(intent);
        IBinder remoto = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PAQUETE, ServicioPagoStandIn.class.getName()), remoto);
    }
}
