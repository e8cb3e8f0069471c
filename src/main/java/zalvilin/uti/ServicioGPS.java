package zalvilin.uti;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * La posicion del terminal para las auditorias: la ultima conocida del GPS o de la red. Si no hay
 * permiso, proveedor activo ni posicion, canGetLocation es false y la auditoria va sin ella.
 */
public class ServicioGPS {
    private Location location;

    public ServicioGPS(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && lm.isProviderEnabled(proveedor)) {
                    location = lm.getLastKnownLocation(proveedor);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Deja de usar la posicion: las lecturas siguientes no la tienen. */
    public void stopUsingGPS() {
        location = null;
    }
}
