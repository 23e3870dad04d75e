package ihm;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import ihm.composant.GraphePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import moteur.Inference;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tools.Functions;
import tools.JLabelFadeOut;

/**
 * Fenetre principale du programme : les regles, la base de faits, l'agenda,
 * le graphe des regles declenchees et les actions sur le projet.
 */
public class MainFrame extends JFrame {

    /**
     * L'unique fenetre principale
     */
    private static MainFrame instance;
    /**
     * Le projet en cours
     */
    private Projet projet = new Projet();

    /**
     * <b>Retourne la fenetre principale, creee au premier appel</b>
     * @return la fenetre principale
     */
    public static MainFrame get() {
        if (instance == null) {
            instance = new MainFrame();
            /* le graphe s'ouvre ici, et non dans le constructeur, car GraphePanel.open()
               rappelle MainFrame.get() */
            instance.graphePanel.open();
        }
        return instance;
    }

    /**
     * @return le projet en cours
     */
    public Projet getProjet() {
        return projet;
    }

    /**
     * <b>Constructeur de la fenetre principale</b>
     */
    private MainFrame() {
        initComponents();
        this.setLocation(Functions.calculerPositionOuvertureX(this),
                Functions.calculerPositionOuvertureY(this));
    }

    /*
     * Initialise les composants de la fenetre.
     */
    private void initComponents() {
        setTitle("Syst\u00e8me expert");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jButtonCharger = new JButton("Charger");
        jButtonCharger.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonChargerActionPerformed(evt);
            }
        });
        jButtonNouvelleRegle = new JButton("Nouvelle r\u00e8gle");
        jButtonNouvelleRegle.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                new RegleEditFrame(projet).setVisible(true);
            }
        });
        jButtonModifier = new JButton("Modifier");
        jButtonModifier.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonModifierActionPerformed(evt);
            }
        });
        jButtonInference = new JButton("Inf\u00e9rence");
        jButtonInference.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonInferenceActionPerformed(evt);
            }
        });
        jButtonGraphe = new JButton("Graphe");
        jButtonGraphe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonGrapheActionPerformed(evt);
            }
        });
        JPanel jPanelBoutons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelBoutons.add(jButtonCharger);
        jPanelBoutons.add(jButtonNouvelleRegle);
        jPanelBoutons.add(jButtonModifier);
        jPanelBoutons.add(jButtonInference);
        jPanelBoutons.add(jButtonGraphe);

        /* les vues du projet */
        modeleRegles = new DefaultListModel<String>();
        jListRegles = new JList<String>(modeleRegles);
        jListRegles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTextAreaFaits = new JTextArea();
        jTextAreaFaits.setEditable(false);
        jTextAreaAgenda = new JTextArea();
        jTextAreaAgenda.setEditable(false);
        jTextAreaAgenda.setLineWrap(true);
        JPanel jPanelVues = new JPanel(new GridLayout(3, 1));
        jPanelVues.setPreferredSize(new Dimension(280, 530));
        jPanelVues.add(vueTitree(jListRegles, "R\u00e8gles"));
        jPanelVues.add(vueTitree(jTextAreaFaits, "Base de faits"));
        jPanelVues.add(vueTitree(jTextAreaAgenda, "Agenda"));

        /* le graphe, place dans un support de sa taille */
        JPanel jPanelSupportGraphe = new JPanel(null);
        jPanelSupportGraphe.setPreferredSize(new Dimension(650, 530));
        jPanelSupportGraphe.setSize(650, 530);
        graphePanel = new GraphePanel(jPanelSupportGraphe);
        graphePanel.setBounds(0, 0, 650, 530);
        jPanelSupportGraphe.add(graphePanel);

        jLabelMessage = new JLabelFadeOut();
        jLabelMessage.setPreferredSize(new Dimension(600, 24));

        getContentPane().add(jPanelBoutons, BorderLayout.NORTH);
        getContentPane().add(jPanelVues, BorderLayout.WEST);
        getContentPane().add(jPanelSupportGraphe, BorderLayout.CENTER);
        getContentPane().add(jLabelMessage, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Place une vue dans un cadre titre qui defile.
     */
    private static JScrollPane vueTitree(java.awt.Component vue, String titre) {
        JScrollPane jScrollPane = new JScrollPane(vue);
        jScrollPane.setBorder(BorderFactory.createTitledBorder(titre));
        return jScrollPane;
    }

    /**
     * Redessine les regles, la base de faits et l'agenda du projet en cours.
     */
    public void refreshInterface() {
        modeleRegles.clear();
        for (Regle regle : projet.getListeRegles()) {
            modeleRegles.addElement(regle.getNom());
        }
        StringBuilder faits = new StringBuilder();
        for (Fait fait : projet.getListeFaits()) {
            faits.append(fait).append("\n");
        }
        jTextAreaFaits.setText(faits.toString());
        jTextAreaAgenda.setText(projet.getAgenda());
    }

    /**
     * Action sur le clique du bouton charger : le fichier choisi devient le projet en cours
     */
    private void jButtonChargerActionPerformed(java.awt.event.ActionEvent evt) {
        String xml = Functions.ouvrirFichier();
        /* le choix a ete annule : le projet reste tel quel */
        if (xml.isEmpty()) {
            return;
        }
        try {
            Element racine = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            if (!racine.getTagName().equals("projet")) {
                throw new SAXException("L'\u00e9l\u00e9ment racine n'est pas <projet>.");
            }
            Projet charge = new Projet();
            charge.getListeFaits().addAll(lireFaits(racine, "fait"));
            NodeList regles = racine.getElementsByTagName("regle");
            for (int i = 0; i < regles.getLength(); i++) {
                Element element = (Element) regles.item(i);
                Regle regle = new Regle();
                regle.setNom(element.getAttribute("nom"));
                regle.setListeSi(lireFaits(element, "si"));
                regle.setListeAlors(lireFaits(element, "alors"));
                charge.getListeRegles().add(regle);
            }
            projet = charge;
            refreshInterface();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            JOptionPane.showMessageDialog(null, "Le fichier choisi n'est pas un projet.\n"
                    + ex.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lit les faits des elements d'une balise donnee.
     * @param parent l'element qui les contient
     * @param balise le nom de la balise
     * @return les faits, dans l'ordre du fichier
     */
    private static List<Fait> lireFaits(Element parent, String balise) {
        List<Fait> faits = new ArrayList<Fait>();
        NodeList elements = parent.getElementsByTagName(balise);
        for (int i = 0; i < elements.getLength(); i++) {
            faits.add(new Fait(elements.item(i).getTextContent()));
        }
        return faits;
    }

    /**
     * Action sur le clique du bouton modifier : edite la regle choisie dans la liste
     */
    private void jButtonModifierActionPerformed(java.awt.event.ActionEvent evt) {
        int index = jListRegles.getSelectedIndex();
        if (index >= 0) {
            new RegleEditFrame(projet, projet.getListeRegles().get(index)).setVisible(true);
        }
    }

    /**
     * Action sur le clique du bouton inference : chainage avant puis affichage du graphe
     */
    private void jButtonInferenceActionPerformed(java.awt.event.ActionEvent evt) {
        int avant = projet.getListeFaits().size();
        Inference.chainageAvant();
        refreshInterface();
        graphePanel.open();
        jLabelMessage.setText("Inf\u00e9rence termin\u00e9e : " + (projet.getListeFaits().size() - avant)
                + " fait(s) ajout\u00e9(s).");
        jLabelMessage.start();
    }

    /**
     * Action sur le clique du bouton graphe : ferme le graphe ouvert, ouvre le graphe ferme
     */
    private void jButtonGrapheActionPerformed(java.awt.event.ActionEvent evt) {
        if (graphePanel.isOpen()) {
            graphePanel.close();
        } else {
            graphePanel.open();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                MainFrame.get().setVisible(true);
            }
        });
    }

    private JButton jButtonCharger;
    private JButton jButtonNouvelleRegle;
    private JButton jButtonModifier;
    private JButton jButtonInference;
    private JButton jButtonGraphe;
    private DefaultListModel<String> modeleRegles;
    private JList<String> jListRegles;
    private JTextArea jTextAreaFaits;
    private JTextArea jTextAreaAgenda;
    private GraphePanel graphePanel;
    private JLabelFadeOut jLabelMessage;
}
