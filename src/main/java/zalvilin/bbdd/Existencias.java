package zalvilin.bbdd;

/**
 * Lo que una linea de documento mueve las existencias, para los gestores de almacen: en un
 * documento de venta ("V") la cantidad sale del almacen y en uno de devolucion ("D") entra (una
 * cantidad negativa va al reves). Lo que entra o sale con un motivo distinto de recuperable ("R":
 * caducado, deteriorado...) no se cuenta.
 */
final class Existencias {
	private Existencias() {
	}

	static float Movimiento(float pdCan, String pcRecu, String pcTipoDoc) {
		if (pcRecu == null || !pcRecu.trim().equals("R")) return 0;
		return pcTipoDoc != null && pcTipoDoc.trim().equals("D") ? pdCan : -pdCan;
	}
}
