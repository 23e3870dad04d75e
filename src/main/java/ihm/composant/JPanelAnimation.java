package ihm.composant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel qui s'ouvre et se ferme avec une animation de glissement.
 */
public class JPanelAnimation extends JPanel implements ActionListener{
	
	//direction des animation
	protected static int DIRECTION_HAUT_EN_BAS= 1;
	protected static int DIRECTION_GAUCHE_A_DROITE = 2;
	private static int DIRECTION_BAS_EN_HAUT = 4;
	private static int DIRECTION_DROITE_A_GAUCHE = 8;
	
	//timer pour l'animation
	private Timer timer;
	//delaid d'apparition du timer
	protected int delaiApparitionTimer=20;
	//position courant du panel
	private int positionX=0;
	private int positionY=0;
	//vitesse de déplacement du panel
	private int vitesseDeplacement=40;
	//direction du mouvement
	private int directionDeplacement=DIRECTION_HAUT_EN_BAS;
	//couleur du composant support
	private Color colorBackgroundSupport;
	//largeur et hauteur du composant de support
	private int widthSupport;
	private int heightSupport;
	//position des composants du panel
	private Vector<Point> positionComposant = new  Vector<Point>();
	//indique si comoposant est ouvert
	protected boolean isOpen = false;
	/**
	 * constructeur de JPanelAnimation
	 * panelSupport : Composant qui supporte le panel
	 */
	public JPanelAnimation(JPanel panelSupport) {
		initComponents();
		timer = new Timer(delaiApparitionTimer, this);
		if(panelSupport!=null){
			colorBackgroundSupport = panelSupport.getBackground();
			widthSupport = panelSupport.getWidth();
			heightSupport = panelSupport.getHeight();
		}
		else{
			colorBackgroundSupport=getBackground();
			widthSupport = getWidth();
			heightSupport = getHeight();
		}
	}
	
	/**
	 * affiche l'arriere plan du JPanelAnimation
	 */
	@Override
	public void paint(Graphics g) {			
		super.paint(g);			
		g.setColor(colorBackgroundSupport);
		if((directionDeplacement&DIRECTION_HAUT_EN_BAS)!=0){
			g.fillRect(0,heightSupport+positionY , getWidth(), heightSupport);
		}
		if((directionDeplacement &DIRECTION_GAUCHE_A_DROITE)!=0){
			g.fillRect(widthSupport+positionX,0, widthSupport, heightSupport);
		}
		if((directionDeplacement &DIRECTION_BAS_EN_HAUT)!=0){
			g.fillRect(0,-positionY , getWidth(), heightSupport);
		}
		if((directionDeplacement &DIRECTION_DROITE_A_GAUCHE)!=0){
			g.fillRect(-positionX,0, widthSupport, heightSupport);
		}
		for(int i=0; i<getComponentCount() && i<positionComposant.size(); i++){
			Component comp = getComponent(i);
			if((directionDeplacement&DIRECTION_HAUT_EN_BAS)!=0){				
				comp.setLocation(comp.getLocation().x, positionComposant.get(i).y+positionY);				
			}
			if((directionDeplacement &DIRECTION_GAUCHE_A_DROITE)!=0){
				comp.setLocation(positionComposant.get(i).x+positionX, comp.getLocation().y);
			}
			if((directionDeplacement &DIRECTION_BAS_EN_HAUT)!=0){
				comp.setLocation(comp.getLocation().x, positionComposant.get(i).y-(heightSupport+positionY));
			}
			if((directionDeplacement &DIRECTION_DROITE_A_GAUCHE)!=0){
				comp.setLocation(positionComposant.get(i).x-(widthSupport+positionX), comp.getLocation().y);
			}			
		}
		revalidate();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		positionX+=vitesseDeplacement;
		positionY+=((float)(vitesseDeplacement*getHeight())/getWidth());
		if(positionX>=0 || positionY >=0){
			stopAnimation();
		}
		repaint();
	}

	/**
	 * active ou desactive les composants
	 */
	private void enableComponents(Component c,boolean enable){
		if(c instanceof JPanel){
			for(int  i=0; i<((JPanel) c).getComponentCount(); i++){
				Component comp = ((JPanel)c).getComponent(i);
				comp.setEnabled(enable);
				if(c instanceof JPanel){
					enableComponents(comp,enable);
				}
			}
		}
	}
	
	/*
	 * lance l'animation
	 */
	public void startAnimation(){
		if(getWidth()!=0){
			positionX = -getWidth();
			positionY = -getHeight();
		}
		else{
			positionX = -widthSupport;
			positionY = -heightSupport;
		}
		if(positionComposant.size()<getComponentCount()){
			for(int i=positionComposant.size(); i<getComponentCount(); i++){
				Component comp = getComponent(i);
				positionComposant.add(new Point(comp.getX(), comp.getY()));
			}
		}
		enableComponents(this,false);
		timer.start();
		revalidate();
	}
	
	/*
	 * stop et fini l'animation.
	 */
	public void stopAnimation(){
		positionX =0;
		positionY =0;
		enableComponents(this,true);
		timer.stop();
		if(directionDeplacement==DIRECTION_HAUT_EN_BAS || directionDeplacement==DIRECTION_GAUCHE_A_DROITE){
			isOpen = true;
		}
		else{
			isOpen = false;
		}
	}
	
	/**
	 * ouvre panelAnimation
	 */
	public void open(){
		if(!timer.isRunning()){
			if(directionDeplacement==DIRECTION_BAS_EN_HAUT){
				directionDeplacement=DIRECTION_HAUT_EN_BAS;
			}
			if(directionDeplacement==DIRECTION_DROITE_A_GAUCHE){
				directionDeplacement=DIRECTION_GAUCHE_A_DROITE;
			}
			startAnimation();			
		}
	}
	
	/**
	 * indique si le composant est ouvert
	 */
	public boolean isOpen(){
		return isOpen;
	}
		
	/**
	 * ferme panelAnimation
	 */
	public void close(){
		if(!timer.isRunning()){
			if(directionDeplacement==DIRECTION_HAUT_EN_BAS){
				directionDeplacement=DIRECTION_BAS_EN_HAUT;
			}
			if(directionDeplacement==DIRECTION_GAUCHE_A_DROITE){
				directionDeplacement=DIRECTION_DROITE_A_GAUCHE;
			}
			startAnimation();
		}
	}
	
	/**
	 * modifie le delai d'apparition des caracteres 
	 * @param delaiApparitionCaractere
	 */
	public void setDelaiApparitionCaractere(int delaiApparitionCaractere){
		this.delaiApparitionTimer=delaiApparitionCaractere;
		timer.setInitialDelay(delaiApparitionCaractere);
		timer.setDelay(delaiApparitionCaractere);
	}
	
	/**
	 * modifie la vitesse du deplacement de l'animation
	 * @param vitesseDeplacement
	 */
	public void setVitesseDeplacement(int vitesseDeplacement){
		this.vitesseDeplacement=vitesseDeplacement;
	}
	
	/**
	 * Modifie la direction du deplacement
	 * @param direction du deplacement
	 */
	public void setDirectionDeplacement(int directionDeplacement){
		this.directionDeplacement=directionDeplacement;
	}
	
	// Variables declaration - do not modify                     
	private JPanel jPanelOmbre1;
	private JPanel jPanelOmbre2;
	// End of variables declaration                   
	
	private void initComponents() {

		jPanelOmbre2 = new JPanel();
		jPanelOmbre1 = new JPanel();

		jPanelOmbre2.setBackground(new Color(176, 176, 176));
		jPanelOmbre1.setBackground(new Color(102, 102, 102));

		setBackground(new Color(232, 232, 232));
		setBorder(BorderFactory.createLineBorder(new Color(150, 150, 165)));
		setEnabled(false);

		setLayout(null);
	}
}
