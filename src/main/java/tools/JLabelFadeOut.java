package tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The Class JLabelFadeOut.
 */
public class JLabelFadeOut extends JLabel implements ActionListener{

	/**  timer pour animation. */
	private Timer timer;
	
	/** delaid d'apparition des caracteres. */
	protected int delaiApparitionCaractere=12;
	
	/** nombre de caractere ou il ya une difference du fadeEffect. */
	protected int nbreCaractereColor=30;
	
	/** position courant du caractere. */
	protected int positionTexteCourant=0;
	
	/** texte complet. */
	protected String texteComplet="";

	/**
	 * Instantiates a new j label fade out.
	 */
	public JLabelFadeOut(){
		super();
		if(timer==null){
			timer=new Timer(delaiApparitionCaractere,this);
		}
	}
	
	/**
	 * Instantiates a new j label fade out.
	 *
	 * @param texte the texte
	 */
	public JLabelFadeOut(String texte){
		this();
		setText(texte);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		if(positionTexteCourant<texteComplet.length()+nbreCaractereColor){
			StringBuffer sb=new StringBuffer();
			sb.append("<HTML>");
			for(int j = 0; j<positionTexteCourant && j<texteComplet.length(); j++){
				char c=texteComplet.charAt(j);
				if(c == '<'){
					//recherche les balises html et ne les traities pas
					String startString = texteComplet.substring(j, texteComplet.length());					
					int indexofFermeture = startString.indexOf('>');
					//balise non fermee : on prend le reste du texte
					if(indexofFermeture < 0){
						indexofFermeture = startString.length()-1;
					}
					String balise = startString.substring(0,indexofFermeture+1);					
					j+=balise.length()-1;					
					sb.append(balise);
					
				}
				else if(c == '&'){
					//recherche les entites html et ne les traities pas
					String startString = texteComplet.substring(j, texteComplet.length());						
					int indexofFermeture = startString.indexOf(';');
					//entite non fermee : on prend le reste du texte
					if(indexofFermeture < 0){
						indexofFermeture = startString.length()-1;
					}
					String balise = startString.substring(0,indexofFermeture+1);		
					j+=balise.length()-1;
					sb.append(balise);
				}
				else{
					//charactere avec le fadeout en d'apparition
					if(j<=positionTexteCourant-nbreCaractereColor){
						sb.append(c);
					}
					else{
						int hex = 15-(14*(positionTexteCourant-j))/nbreCaractereColor;
						String colorI = Integer.toHexString(hex);
						sb.append("<font color=\"#"
										+colorI+colorI+colorI+colorI+colorI+colorI
										+"\">");
						if(j>=positionTexteCourant-nbreCaractereColor/5){
							sb.append("<B>");							
						}
						sb.append(c);
						if(j>=positionTexteCourant-nbreCaractereColor/5){
							sb.append("</B>");
						}
						sb.append("</font>");
					}
				}
			}
			//Met un curseur a la fin du texte.
			if(positionTexteCourant<texteComplet.length()){
				sb.append("<font color=\"#BAFFEF\">");
				sb.append("  |");
				sb.append("</font>");
			}
			positionTexteCourant++;
			sb.append("</HTML>");
			//met visuellement a jour le texte
			super.setText(sb.toString());
		}
		else{
			timer.stop();
		}
	}

	/**
	 *Demarre l'animation du texte.
	 */
	public void start(){
		positionTexteCourant=0;
		timer.restart();
	}

	/**
	 *Modifie le texte du JLabeFadeOut.
	 * @param texte
	 */
	@Override
	public void setText(String texte){
		texteComplet=texte;
		positionTexteCourant=0;
	}

	/**
	 * Modifie le delaid d'apparition d'un caractere
	 * @param delaiApparitionCaractere
	 */
	public void setDelaiApparitionCaractere(int delaiApparitionCaractere) {
		this.delaiApparitionCaractere = delaiApparitionCaractere;
		timer.setInitialDelay(delaiApparitionCaractere);
		timer.setDelay(delaiApparitionCaractere);
	}
	
	/**
	 * Modifie le nombre de caractere ou il ya une difference du fadeEffect.
	 * @param nbreCaractereColor
	 */
	public void setNbreCaractereColor(int nbreCaractereColor) {
		this.nbreCaractereColor = nbreCaractereColor;
	}
}
