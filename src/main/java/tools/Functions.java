package tools;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The Class Functions.
 */
public class Functions {
	
	/**
	 * Ouvrir fichier.
	 *
	 * @return the string
	 */
	public static String ouvrirFichier(){
		//On crée le JFileChooser
		JFileChooser chooser = new JFileChooser();
		//on ajoute le filtre
		FileChooserFilterProjet filter = new FileChooserFilterProjet();
		chooser.setFileFilter(filter);
		//Seuls les fichiers peuvent etre selectionnes
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		//Le texte du bouton ouvrir
		chooser.setApproveButtonText("Charger");
		File file = null;
		FileReader ficTexte;
		String ligne = "";
		StringBuilder xml = new StringBuilder();		
		int returnVal = chooser.showOpenDialog(null);
		if(returnVal == JFileChooser.APPROVE_OPTION) {	
			//On recupere le fichier choisi
			file = chooser.getSelectedFile();
		}
		try{
			ficTexte=new FileReader(file);
			BufferedReader ficTex=new BufferedReader(ficTexte);
			if (ficTex == null) {
	            throw new FileNotFoundException("Fichier non trouvé: "+file);
	        } else {
	        	do {												//Lecture ligne par ligne
					ligne=ficTex.readLine();						//lecture lignes
					if(ligne != null) {
						xml.append(ligne);							//Stockage in xml
					}
				

				} while (ligne != null);
	        }
			ficTex.close();
			System.out.println(xml);
			return (xml.toString());
		} catch(FileNotFoundException e){
			System.out.println(e.getMessage());
			return (xml.toString());
		}
		catch(IOException e) {
			System.out.println(e.getMessage());
			return (xml.toString());
		}
		finally{
			return (xml.toString());
		}

	}
	
	/**
	 * Calculer position ouverture x.
	 *
	 * @param fenetre the fenetre
	 * @return the int
	 */
	public static int calculerPositionOuvertureX(JFrame fenetre) {
        //On centre la fenetre horizontalement sur l'ecran
        return (Toolkit.getDefaultToolkit().getScreenSize().width-fenetre.getWidth())/2;
    }

	/**
	 * Calculer position ouverture y.
	 *
	 * @param fenetre the fenetre
	 * @return the int
	 */
    public static int calculerPositionOuvertureY(JFrame fenetre) {
    	 //On centre la fenetre verticalement sur l'ecran
        return (Toolkit.getDefaultToolkit().getScreenSize ( ).height-fenetre.getHeight())/2;
    }

}
