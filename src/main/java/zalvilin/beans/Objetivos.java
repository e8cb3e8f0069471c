package zalvilin.beans;

/**
 * Un objetivo de venta del cliente. La app solo lo usa como tipo de sus listas.
 */
public class Objetivos {

}
