/*
 * Draws the project's rule list from getDeclanchementRegles as a JGraph diagram. Each rule is a
 * named box, its IF facts are boxes above it with arrows into it, and its THEN facts are boxes
 * below with arrows out of it. open() rebuilds the whole graph from MainFrame's current project.
 * The rebuild first gives a palette colour to every fact met more than once. It then lays the
 * rules out from top to bottom, sizing each box from its text length at 8 px per character. A fact
 * already drawn is reused, so a fact shared by several rules becomes one box with several arrows.
 * The colour checkbox is read only during a rebuild.
 */
package ihm.composant;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import ihm.MainFrame;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 *  Affichage du graph representant le deroulement du moteur d'inference
 */
public class GraphePanel extends JPanelAnimation {
    
    /**
     * le graph du programme
     */
    protected JGraph graph;
    /**
     * Espace en pixel entre deux etiquette de faits
     */
    protected int ESPACE_ENTRE_ETIQUETTE = 7;
    /**
     * Espace en pixel entre les deux rectangles du graph
     */
    protected int ESPACE_ENTRE_REGLES = 25;
    /**
     * Taille minimun en nombre de caracteres
     */
    protected int TAILLE_MINIMUN_ETIQUETTE = 5;
    /**
     * liste des couleurs par defaut des etiquettes
     */
    protected Vector<Color> listCouleurEtiquette = new Vector<Color>();
    /**
     * index de la couelur des differents faits
     */
    protected HashMap<Fait, Color> indexTexteColeur = new HashMap<Fait, Color>();
    /**
     * taille d'une lettre en pixel
     */
    protected int tailleLettrePixel = 8;
    /**
     * la couleur par defaut des etiquettes
     */
    protected Color couleurEtiquetteParDefaut;
    
    /**
     * The components must exist before initGraph, which puts the graph into jScrollPane's
     * viewport.
     */
    public GraphePanel(JPanel support) {
        
        /* appel du constructeur parent */
        super(support);
        /* initialisation des composants */
        initComponents();
        
        /* on choisi un affichage de la gauche vers la droite */
        this.setDirectionDeplacement(DIRECTION_GAUCHE_A_DROITE);
        
        
        // Nine colours, handed out in this order to facts that occur more than once; the tenth
        // repeated fact onward falls back to couleurEtiquetteParDefaut.
        listCouleurEtiquette.add(new Color(102, 102, 204));
        listCouleurEtiquette.add(new Color(204, 51, 51));
        listCouleurEtiquette.add(new Color(255, 255, 0));
        listCouleurEtiquette.add(new Color(204, 102, 204));
        listCouleurEtiquette.add(new Color(51, 204, 51));
        listCouleurEtiquette.add(new Color(51, 204, 204));
        listCouleurEtiquette.add(new Color(180, 180, 180));
        listCouleurEtiquette.add(new Color(255, 127, 0));
        listCouleurEtiquette.add(new Color(255, 85, 127));
        // Builds an empty graph so getGraph returns a usable graph before the first open.
        initGraph();
    }
    
    /**
     * Surcharge de la methode open()
     * Notament pour appel de la methode creationETcalculPositionEtiquettes()
     */
    @Override
    public void open() {
        // The graph field is cleared and then at once rebuilt, because
        // creationETcalculPositionEtiquettes starts with initGraph; each open thus shows the
        // project as it is at that moment.
        super.open();
        /* reinitialisation du graph */
        graph = null;
        /* calcul de la position et creation des etiquettes */
        this.creationETcalculPositionEtiquettes();
    }
    
    /**
     * Creation du graph
     */
    protected void initGraph() {
        // A new model is made each time; setting the viewport view replaces what the scroll pane
        // showed before, including jPanelSupport from initComponents.
        GraphModel model = new DefaultGraphModel();
        graph = new JGraph(model);
        /* ajout du graph au jScrollPane */
        jScrollPane.setViewportView(graph);
        // JGraph editing options: cells may be cloned, an interrupted edit is committed, and edges
        // attach to a cell's default port.
        graph.setCloneable(true);
        graph.setInvokesStopCellEditing(true);
        graph.setJumpToDefaultPort(true);
    }
    
    /**
     * Cette methode calcul la position et la taille de chaque composant
     * graphique du graph et les insere dans le graph.
     * Une etiquette est un fait relie par une fleche a une regle
     * Une regle est un rectangle ou apparait son nom
     */
    void creationETcalculPositionEtiquettes() {

        // Starting from an empty graph means repeated rebuilds never pile cells on top of earlier
        // ones.
        initGraph();
        
        /* reset l'index des couleurs */
        indexTexteColeur.clear();
        
        // Number of palette colours handed out so far, used as the next palette index.
        int indexCourant = 0;
        
        /* recuperation du projet */
        Projet projet = MainFrame.get().getProjet();

        /* ---- Nos parametres variables ----- */
        /* position des etiquettes si/alors */
        int positionX = 30;
        // For the first rule, the IF row sits at y=120, the rule box at y=170 (half of the 100 px
        // rule height below) and the THEN row at y=220.
        int positionY = 120;
        /* hauteur occupee par une regle dans le graph */
        int hauteurGraph = 100;

        /* couleur par defaut des etiquettes */
        if(jCheckBoxCouleurs.isSelected())
            couleurEtiquetteParDefaut = new Color(240, 240, 240);
        else
            couleurEtiquetteParDefaut = null;

        // The order of this list sets the top-to-bottom order of the rules.
        List<Regle> vRegle = projet.getDeclanchementRegles();

        /* une couleur est attribuee aux faits presents plusieurs fois */
        if (jCheckBoxCouleurs.isSelected()) {
            // With the checkbox off, the map stays empty and every fact box is drawn without fill.
            for (int i = 0; i < vRegle.size(); i++) {
                Regle regle = vRegle.get(i);
                List<Fait> vSi = regle.getListeSi();
                List<Fait> vAlors = regle.getListeAlors();

                for (int j = 0; j < vSi.size(); j++) {
                    Fait si = vSi.get(j);

                    // The first sighting stores null, and the second replaces it with the next
                    // palette colour. Later sightings find a non-null value and change nothing.
                    // For example, a fact in rule 1's IF and rule 2's THEN gets palette colour 0,
                    // while a fact seen once keeps null. Matching uses Fait's equals and hashCode
                    // through the HashMap.
                    if (!indexTexteColeur.containsKey(si)) {
                        indexTexteColeur.put(si, null);
                    } else if (indexTexteColeur.get(si) == null) {
                        indexTexteColeur.remove(si);
                        indexTexteColeur.put(si, this.getCouleurEtiquette(indexCourant));

                        indexCourant++;
                    }

                }

                for (int j = 0; j < vAlors.size(); j++) {
                    Fait alors = vAlors.get(j);

                    if (!indexTexteColeur.containsKey(alors)) {
                        indexTexteColeur.put(alors, null);
                    } else if (indexTexteColeur.get(alors) == null) {
                        indexTexteColeur.remove(alors);
                        indexTexteColeur.put(alors, this.getCouleurEtiquette(indexCourant));

                        indexCourant++;
                    }
                }
            }
        }

        // Maps each fact to the box already inserted during this rebuild, across all rules, so a
        // shared fact is drawn once.
        Map<Fait, DefaultGraphCell> listeFaitsDessines = new HashMap<Fait, DefaultGraphCell>();
        /* on parcour les regles */
        for (int i = 0; i < vRegle.size(); i++) {
            // Each rule takes 100 px plus 75 px of spacing (three times ESPACE_ENTRE_REGLES). The
            // first rule starts at x=30, y=120; the next starts at y=295 with x set to half the
            // scroll pane's width.
            Regle regle = vRegle.get(i);
            List<Fait> vSi = regle.getListeSi();
            List<Fait> vAlors = regle.getListeAlors();
            
            /* calcul la longueur de la premiere etiquette */
            int sommeSi = 0, tailleTotalEtiquetteSi;
            /* taille en caracteres de tous les faits si */
            for (int j = 0; j < vSi.size(); j++) {
                Fait si = vSi.get(j);
                // Width in characters of contenu, a space and intitule, at least 5; the box itself
                // shows the fact's toString.
                int taille = getTailleTexteEtiquetteMinimun(si.getContenu().concat(" " + si.getIntitule()));
                /* on rajoute cette taille a la somme */
                sommeSi += taille;
            }
            
            /* calcul la longueur de la deuxieme etiquette */
            int sommeAlors = 0, tailleTotalEtiquetteAlors;
            /* taille en caracteres de tous les faits alors */
            for (int j = 0; j < vAlors.size(); j++) {
                Fait alors = vAlors.get(j);
                int taille = getTailleTexteEtiquetteMinimun(alors.getContenu().concat(" " + alors.getIntitule()));
                /* on rajoute cette taille a la somme */
                sommeAlors += taille;
            }
            /* taille totale de la regle si */
            tailleTotalEtiquetteSi = sommeSi * tailleLettrePixel + (5 * (vSi.size() - 1));
            /* taille totale de la regle alors */
            tailleTotalEtiquetteAlors = sommeAlors * tailleLettrePixel + (5 * (vAlors.size() - 1));
            /* taille de l'etiquette du nom de la regle */
            int tailleEtiquetteRegle = this.getTailleTexteEtiquetteMinimun(regle.getNom()) * tailleLettrePixel;

            // A row's width is the sum of its facts' character widths times 8 px, plus 5 px per
            // gap. For example, facts of 7 and 3 characters count as 7 and 5, so 12 × 8 + 5 = 101
            // px. The widest of the IF row, the THEN row and the name box becomes tailleMax, and
            // the narrower ones are centred within it.
            int tailleMax;
            /* si la regle si est superieur en taille a la regle alors */
            if (tailleTotalEtiquetteSi > tailleTotalEtiquetteAlors) {
                tailleMax = tailleTotalEtiquetteSi;
            } else {
                tailleMax = tailleTotalEtiquetteAlors;
            }
            
            // A long rule name can be wider than both fact rows and then sets the common width.
            if (tailleMax < tailleEtiquetteRegle) {
                tailleMax = tailleEtiquetteRegle;
            }
            
            /* on recentre la premiere etioquette */
            int PostionSi = (tailleMax - tailleTotalEtiquetteSi) / 2;
            /* on recentre la deuxieme etioquette */
            int PostionAlors = (tailleMax - tailleTotalEtiquetteAlors) / 2;
            
            /* creation de l'etiquette de la regle */
            DefaultGraphCell cellRegle = createVertex(regle.getNom(), (positionX + (tailleMax / 2) - (tailleEtiquetteRegle / 2)), positionY + (hauteurGraph / 2), tailleEtiquetteRegle, 20, couleurEtiquetteParDefaut, false);
            // The rule box is centred on tailleMax and is 20 px high. With tailleMax 101 and a 40
            // px name box, x = 30 + 50 - 20 = 60. It is light grey when colours are on and
            // unfilled otherwise.
            graph.getGraphLayoutCache().insert(cellRegle);

            for (int j = 0; j < vSi.size(); j++) {
                Fait si = vSi.get(j);                
                /* taille de la boite contenant le fait */
                int taille = getTailleTexteEtiquetteMinimun(si.getContenu().concat(" " + si.getIntitule())) * tailleLettrePixel;
                DefaultGraphCell cellSi;
                // A new box is made only for a fact not yet drawn; a reused box keeps the position
                // from its first rule.
                if (!listeFaitsDessines.containsKey(si)) {
                    /* la couleur de fond */
                    Color couleur;
                    // A fact missing from the colour map, or mapped to null, gets no fill.
                    if(this.indexTexteColeur.containsKey(si))
                        couleur = this.indexTexteColeur.get(si);
                    else
                        couleur = null;


                    /* creation de l'etiquette du fait */
                    cellSi = createVertex(si.toString(), (positionX + PostionSi), positionY, taille, 20, couleur, false);
                } else {
                    cellSi = listeFaitsDessines.get(si);
                }
                
                // The arrow runs from the fact's port to the rule's port; child 0 is the port that
                // createVertex adds.
                DefaultEdge edge = new DefaultEdge();
                        
                edge.setSource(cellSi.getChildAt(0));
                edge.setTarget(cellRegle.getChildAt(0));

                /* dessin de la ligne et de la fleche */
                GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
                // A technical arrow at the end, left unfilled.
                GraphConstants.setEndFill(edge.getAttributes(), false);

                // The fact box is inserted and recorded only once, before the edge that uses it is
                // inserted.
                if (!listeFaitsDessines.containsKey(si)) {
                    /* ajout de l'etiquette au graph */
                    graph.getGraphLayoutCache().insert(cellSi);
                    
                    listeFaitsDessines.put(si, cellSi);
                } else {
                    cellSi = listeFaitsDessines.get(si);
                }

                // The row offset then advances by the box width plus 7 px even for a reused fact,
                // so a reused fact leaves an empty slot in this row.
                graph.getGraphLayoutCache().insert(edge);
                
                /* nouvelle position */
                PostionSi = (PostionSi + taille) + this.ESPACE_ENTRE_ETIQUETTE;
            }

            // THEN facts mirror the IF loop, but their row is 100 px below and the arrows point
            // from the rule to the fact.
            for (int j = 0; j < vAlors.size(); j++) {
                Fait alors = vAlors.get(j);
                /* taille de la boite contenant le fait */
                int taille = getTailleTexteEtiquetteMinimun(alors.getContenu().concat(" " + alors.getIntitule())) * tailleLettrePixel;

                DefaultGraphCell cellAlors;
                if (!listeFaitsDessines.containsKey(alors)) {
                    /* la couleur de fond */
                    Color couleur;
                    if(this.indexTexteColeur.containsKey(alors))
                        couleur = this.indexTexteColeur.get(alors);
                    else
                        couleur = null;


                    /* creation de l'etiquette du fait, sous la regle */
                    cellAlors = createVertex(alors.toString(), (positionX + PostionAlors), positionY + hauteurGraph, taille, 20, couleur, false);
                } else {
                    cellAlors = listeFaitsDessines.get(alors);
                }
                
                DefaultEdge edge = new DefaultEdge();
                        
                edge.setSource(cellRegle.getChildAt(0));
                edge.setTarget(cellAlors.getChildAt(0));

                /* dessin de la ligne et de la fleche */
                GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_TECHNICAL);
                GraphConstants.setEndFill(edge.getAttributes(), false);

                if (!listeFaitsDessines.containsKey(alors)) {
                    /* ajout de l'etiquette au graph */
                    graph.getGraphLayoutCache().insert(cellAlors);
                    
                    // Recording the box lets a later rule that uses this fact as an IF or THEN
                    // reuse it.
                    listeFaitsDessines.put(alors, cellAlors);
                } else {
                    cellAlors = listeFaitsDessines.get(alors);
                }

                // Inserted after both end cells are in the graph.
                graph.getGraphLayoutCache().insert(edge);
                
                /* nouvelle position */
                PostionAlors = (PostionAlors + taille) + this.ESPACE_ENTRE_ETIQUETTE;
            }

            /* calcul de la nouvelle position verticale pour la regle suivante */
            positionY = positionY + hauteurGraph + (ESPACE_ENTRE_REGLES * 3);
            
            /* la position x est fixee a la moitie de la largeur du panel */
            positionX = jScrollPane.getWidth() / 2;
        } /* fin de on parcour les regles */
    }
    
    /**
     * Calcul la taille minimun en caracteres du label
     * @param texte Le texte du label
     * @return taille minimun
     */
    protected int getTailleTexteEtiquetteMinimun(String texte) {
        int taille;
        // Texts shorter than 5 characters count as 5, so "ab" gives 5 and "abcdefg" gives 7.
        if (texte.length() < TAILLE_MINIMUN_ETIQUETTE) {
            taille = TAILLE_MINIMUN_ETIQUETTE;
        } else {
            taille = texte.length();
        }
        return taille;
    }
    
    /**
     * Retourne la couleur de l'etiquette
     * @param index l'index de reference de la couleur a retourner
     * @return la couleur de l'etiquette
     */
    protected Color getCouleurEtiquette(int index) {
        Color couleur;
        // Past the nine palette colours, the default is used; this is only called while the
        // checkbox is selected, so the default is light grey.
        if (index < listCouleurEtiquette.size()) {
            couleur = listCouleurEtiquette.get(index);
        } else {
            couleur = this.couleurEtiquetteParDefaut;
        }
        return couleur;
    }
    
    /**
     * Create a vertex with the specified dimension, color, border and
     * optional value, drawn at the specified location.
     * @return The vertex created.
     */
    public static DefaultGraphCell createVertex(String name, double x, double y,
            double w, double h, Color bg,
            boolean raised) {
        // The name becomes the cell's user object and thus its displayed text.
        DefaultGraphCell cell = new DefaultGraphCell(name);
        // Set bounds
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(x,
                y, w, h));
        // Set fill color
        if (bg != null) {
            // Only a non-null colour fills the box and makes it opaque; with null, the box stays
            // transparent.
            GraphConstants.setGradientColor(cell.getAttributes(), bg);
            GraphConstants.setOpaque(cell.getAttributes(), true);
        }
        // Set raised border
        if (raised) {
            GraphConstants.setBorder(cell.getAttributes(),
                    BorderFactory.createRaisedBevelBorder());
        } else // Set black border
        {
            // Every call in this class passes raised as false, so all boxes get a black border.
            GraphConstants.setBorderColor(cell.getAttributes(),
                    Color.black);
        }
        // Add a Floating Port
        cell.addPort();
        // The single port added just above is child 0 of the cell, which the edge code connects
        // to.
        return cell;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
private void initComponents() {

    jScrollPane = new javax.swing.JScrollPane();
    jPanelSupport = new javax.swing.JPanel();
    jCheckBoxCouleurs = new javax.swing.JCheckBox();

    setBackground(new java.awt.Color(247, 247, 247));
    // Null layout: the scroll pane and the checkbox are placed with fixed bounds.
    setLayout(null);

    jPanelSupport.setBackground(new java.awt.Color(255, 255, 255));
    jPanelSupport.setBorder(javax.swing.BorderFactory.createTitledBorder("Graphe de déclenchement des règles"));
    jPanelSupport.setLayout(null);
    jScrollPane.setViewportView(jPanelSupport);

    add(jScrollPane);
    // The scroll pane is 650 by 490 px, and the checkbox sits below it at y=500.
    jScrollPane.setBounds(0, 0, 650, 490);

    // Selected by default, so colours are on at the first draw; no listener is attached, so a
    // change shows only at the next open.
    jCheckBoxCouleurs.setSelected(true);
    jCheckBoxCouleurs.setText("Affichier les couleurs");
    jCheckBoxCouleurs.setOpaque(false);
    add(jCheckBoxCouleurs);
    jCheckBoxCouleurs.setBounds(10, 500, 130, 23);
}
    
    public JGraph getGraph() {
        // A new JGraph is created on every rebuild, so a reference obtained earlier is not the one
        // shown after the next open.
        return graph;
    }

    private JCheckBox jCheckBoxCouleurs;
    private JPanel jPanelSupport;
    private JScrollPane jScrollPane;
}
