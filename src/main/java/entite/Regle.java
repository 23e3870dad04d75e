package entite;

import java.util.ArrayList;
import java.util.List;

/**
 * Une regle : un nom, les faits SI (premisses) et les faits ALORS (conclusions).
 */
public class Regle {

	/** Le nom de la regle. */
	private String nom;

	/** Les premisses. */
	private List<Fait> listeSi = new ArrayList<Fait>();

	/** Les conclusions. */
	private List<Fait> listeAlors = new ArrayList<Fait>();

	/**
	 * @return le nom
	 */
	public String getNom() {
		return nom;
	}

	/**
	 * @param nom le nom a donner
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * @return les faits SI
	 */
	public List<Fait> getListeSi() {
		return listeSi;
	}

	/**
	 * @param listeSi les faits SI a donner
	 */
	public void setListeSi(List<Fait> listeSi) {
		this.listeSi = listeSi;
	}

	/**
	 * @return les faits ALORS
	 */
	public List<Fait> getListeAlors() {
		return listeAlors;
	}

	/**
	 * @param listeAlors les faits ALORS a donner
	 */
	public void setListeAlors(List<Fait> listeAlors) {
		this.listeAlors = listeAlors;
	}

	/**
	 * Ajoute une premisse.
	 *
	 * @param fait le fait SI
	 */
	public void addSi(Fait fait) {
		listeSi.add(fait);
	}

	/**
	 * Ajoute une conclusion.
	 *
	 * @param fait le fait ALORS
	 */
	public void addAlors(Fait fait) {
		listeAlors.add(fait);
	}
}
