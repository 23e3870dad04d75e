package entite;

/**
 * Un fait de la base : un intitule et son contenu, ecrits sur une ligne "intitule contenu".
 */
public class Fait {

	/** L'intitule du fait. */
	private String intitule;

	/** Le contenu du fait. */
	private String contenu;

	/**
	 * Construit un fait depuis une ligne : le texte avant le premier espace est l'intitule,
	 * le reste est le contenu (vide si la ligne n'a pas d'espace).
	 *
	 * @param ligne la ligne "intitule contenu"
	 */
	public Fait(String ligne) {
		int espace = ligne.indexOf(' ');
		if (espace < 0) {
			intitule = ligne;
			contenu = "";
		} else {
			intitule = ligne.substring(0, espace);
			contenu = ligne.substring(espace + 1);
		}
	}

	/**
	 * @return l'intitule
	 */
	public String getIntitule() {
		return intitule;
	}

	/**
	 * @return le contenu
	 */
	public String getContenu() {
		return contenu;
	}

	/**
	 * @return la ligne "intitule contenu"
	 */
	@Override
	public String toString() {
		return intitule + " " + contenu;
	}

	/**
	 * Deux faits sont egaux s'ils ont le meme intitule et le meme contenu.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Fait)) {
			return false;
		}
		Fait autre = (Fait) o;
		return intitule.equals(autre.intitule) && contenu.equals(autre.contenu);
	}

	@Override
	public int hashCode() {
		return 31 * intitule.hashCode() + contenu.hashCode();
	}
}
