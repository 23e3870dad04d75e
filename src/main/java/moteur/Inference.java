package moteur;

import entite.Fait;
import entite.Regle;

import ihm.MainFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class Inference.
 */
public class Inference {
	
	/** The nouveaux faits. */
	private static Map<Fait,Regle> nouveauxFaits;
	
	/** The regles non appliquees. */
	private static List<Regle> reglesNonAppliquees;
	
	/** The regles appliquees. */
	private static List<Regle> reglesAppliquees;
	
	/**
	 * Chainage avant. <br />
	 * Algorithme du chainage avant : <br />
	 * La base de donnees est initialisee avec les faits initiaux. <br />
	 * De facon iterative : <br />
	 * On applique toutes les regles qu'il est possible de declencher et on les optimise <br />
	 * Tant que le declenchement s'avere positif
	 */
	public static void chainageAvant(){
		int i = 0;
		nouveauxFaits = new HashMap<Fait,Regle>();
		reglesAppliquees = new ArrayList<Regle>();
		reglesNonAppliquees = new ArrayList<Regle>(MainFrame.get().getProjet().getListeRegles());
		boolean regleDeclenchable;
		do{
			//On optimise les regles (on supprime les regles deja appliquees)
			optimiserRegles();
			//On ajoute a l'agenda que l'on commence une nouvelle iteration
			MainFrame.get().getProjet().addAgendaEvenement("=======================    Itération "+ ++i +"    =======================\n");
			//On applique les regles qui se declenchent
			regleDeclenchable = declenchement(reglesNonAppliquees);
			//On ajoute les faits dans la base de donnees
			ajouterFaits();			
		}while(regleDeclenchable);
	}
	
	/**
	 * Declenchement.
	 *
	 * @param listeRegles the liste regles
	 * @return vrai si au moins une regle s'est declenchee et a produit un nouveau fait, faux sinon
	 */
	public static boolean declenchement(List<Regle> listeRegles){
		boolean result = false;
		boolean test = false;
		//On parcourt chaque regle
		for(int i = 0 ; i < listeRegles.size() ; i++){
			//On teste la validite de la regle
			test = testSi(listeRegles.get(i));
			//Si la regle est valide
			if(test){
				//On applique la regle
				if(application(listeRegles.get(i))){
					result = true;
					reglesAppliquees.add(listeRegles.get(i));
				}
			}			
		}
		return result;
	}
	
	/**
	 * Test le Si d'une regle pour savoir si celui ci s'applique.<br />
	 * Le test se fait sur l'existence d'un fait dans la base de donnees pour chaque
	 * fait de la liste
	 *
	 * @param regle the regle
	 * @return true si la regle s'applique, false sinon
	 */
	public static boolean testSi(Regle regle){
		boolean test = true;
		List<Fait> listeFaits = MainFrame.get().getProjet().getListeFaits();
		//Pour chaque premisse de la regle
		for(int i = 0 ; i < regle.getListeSi().size() ; i++){
			//On verifie qu'il existe dans la base de donnees
			if(!listeFaits.contains(regle.getListeSi().get(i))){
				test = false;
			}
		}
		return test;
	}
	
	/**
	 * Application.
	 *
	 * @param regle the regle
	 * @return detecte si un fait a ete ajoute ou non
	 */
	public static boolean application(Regle regle){
		boolean applique = false;
		List<Fait> listeFaits = MainFrame.get().getProjet().getListeFaits();
		//Pour chaque conclusion de la regle
		for(int i = 0 ; i < regle.getListeAlors().size() ; i++){
			//On ajoute le nouveau fait
			if(!listeFaits.contains(regle.getListeAlors().get(i))){
				applique = true;
				nouveauxFaits.put(regle.getListeAlors().get(i), regle);
			}
		}
		return applique;
		
	}
	
	/**
	 * optimiser les regles.
	 */
	public static void optimiserRegles(){
		//Pour chaque regle appliquee
		for(int i = 0 ; i < reglesAppliquees.size() ; i++){
			//On supprime la regle de la liste
			reglesNonAppliquees.remove(reglesAppliquees.get(i));
			//On ajoute la regle a la liste des regles deja appliquees
			MainFrame.get().getProjet().getDeclanchementRegles().add(reglesAppliquees.get(i));
		}
		//On nettoie la liste des regles appliquees
		reglesAppliquees.clear();
	}
	
	/**
	 * Ajouter faits.
	 */
	private static void ajouterFaits(){
		for(Map.Entry<Fait, Regle> e : nouveauxFaits.entrySet()){
			MainFrame.get().getProjet().getListeFaits().add(e.getKey());
			//On ajoute a l'agenda que l'on a ajouter un fait
			MainFrame.get().getProjet().addAgendaEvenement("Le fait " + e.getKey().getIntitule() + " "+ 
									e.getKey().getContenu() + " a été ajouté par la règle "+ e.getValue().getNom() +".");
		}
		MainFrame.get().getProjet().addAgendaEvenement("\n");
		nouveauxFaits.clear();
	}
}
