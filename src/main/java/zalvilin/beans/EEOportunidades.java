package zalvilin.beans;

/**
 * Una oportunidad de venta (EEOportunidades). Viaja entre pantallas dentro de un Intent, por eso
 * es Serializable.
 */
public class EEOportunidades implements java.io.Serializable {

}
