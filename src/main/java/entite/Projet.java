package entite;

import java.util.ArrayList;
import java.util.List;

/**
 * Un projet : la base de faits, les regles, les regles declenchees et l'agenda.
 */
public class Projet {

	/** La base de faits : les faits initiaux puis les faits deduits. */
	private List<Fait> listeFaits = new ArrayList<Fait>();

	/** Les regles du projet. */
	private List<Regle> listeRegles = new ArrayList<Regle>();

	/** Les regles declenchees, dans l'ordre de declenchement. */
	private List<Regle> declanchementRegles = new ArrayList<Regle>();

	/** L'agenda, un evenement par ligne. */
	private StringBuilder agenda = new StringBuilder();

	/**
	 * @return la base de faits
	 */
	public List<Fait> getListeFaits() {
		return listeFaits;
	}

	/**
	 * @return les regles
	 */
	public List<Regle> getListeRegles() {
		return listeRegles;
	}

	/**
	 * @return les regles declenchees
	 */
	public List<Regle> getDeclanchementRegles() {
		return declanchementRegles;
	}

	/**
	 * Ajoute un evenement a l'agenda, sur sa propre ligne.
	 *
	 * @param evenement l'evenement
	 */
	public void addAgendaEvenement(String evenement) {
		agenda.append(evenement).append('\n');
	}

	/**
	 * @return le texte de l'agenda
	 */
	public String getAgenda() {
		return agenda.toString();
	}
}
