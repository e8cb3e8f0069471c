package zalvilin.beans;

/**
 * Un tramo de la barra de rentabilidad: su color y el porcentaje de la barra que ocupa.
 */
public class ProgressItem {
	public int color;
	public float progressItemPercentage;
}
