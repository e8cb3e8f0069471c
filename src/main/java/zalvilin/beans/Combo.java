/*
 * Pairs a code with its display name; both are set at construction and can be changed through the
 * setters, with no checks on either value, null included.
 */
package zalvilin.beans;

/**
 * Un par codigo/nombre de las listas desplegables.
 */
public class Combo {
	private String Cod, Nom;

	public Combo(String Cod, String Nom) {
		this.Cod = Cod;
		this.Nom = Nom;
	}

	public String getCod() { return Cod; }
	public void setCod(String Cod) { this.Cod = Cod; }
	public String getNom() { return Nom; }
	public void setNom(String Nom) { this.Nom = Nom; }
}
