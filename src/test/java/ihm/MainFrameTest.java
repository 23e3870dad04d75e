/*
 * Drives the main window through its buttons on the Swing event thread and checks the project and
 * views it exposes, reading private fields by reflection through OutilsIhm. Every test uses the
 * one MainFrame returned by MainFrame.get(), so a test that needs a clean state first installs an
 * empty project with OutilsIhm.nouveauProjet(). Loading clicks through cliquerPlusTard so the test
 * thread stays free to find the file chooser, then picks or cancels the file and waits for the
 * event queue to drain. Project files are written in UTF-8 under a JUnit temporary folder.
 */
package ihm;

import static ihm.OutilsIhm.champ;
import static ihm.OutilsIhm.cliquer;
import static ihm.OutilsIhm.cliquerPlusTard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import ihm.composant.GraphePanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.JLabelFadeOut;

/**
 * Tests de la fenetre principale, par ses boutons et ses vues.
 */
public class MainFrameTest {

    /**
     * The rule gives each test a fresh folder, deleted after the test, so fichier() never reuses a
     * file from another test.
     */
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    /**
     * Le programme demarre sur sa fenetre, que le graphe peint sans erreur.
     */
    @Test
    public void demarrage() throws Exception {
        final List<Throwable> erreurs = new ArrayList<Throwable>();
        // Exceptions left uncaught on any thread are collected instead of only printed, so an
        // error while the window or graph paints fails the assertion at the end.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread fil, Throwable erreur) {
                erreurs.add(erreur);
            }
        });
        // main only schedules the window with invokeLater, so the queue must be drained before
        // isShowing can be true.
        MainFrame.main(new String[0]);
        OutilsIhm.attendreEvenements();
        assertTrue(MainFrame.get().isShowing());
        // The pause leaves time for work scheduled after the first display; the handler is then
        // reset to null so it does not collect errors from other tests.
        Thread.sleep(600);
        OutilsIhm.attendreEvenements();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing with an empty list puts the collected throwables in the failure message.
        assertEquals(new ArrayList<Throwable>(), erreurs);
    }

    /**
     * Le fichier choisi devient le projet en cours, et les vues le montrent.
     */
    @Test
    public void chargement() throws Exception {
        // getElementsByTagName searches at any depth, but the rule only holds si and alors
        // elements, so the base gets the single fait element.
        File fichier = fichier("<projet>\n  <fait>pluie oui</fait>\n"
                + "  <regle nom=\"R1\"><si>pluie oui</si><si>vent fort</si><alors>sol mouille</alors></regle>\n</projet>");
        charger(fichier);

        Projet projet = MainFrame.get().getProjet();
        // Fait.equals compares intitule and contenu, so "pluie oui" (intitule "pluie", contenu
        // "oui") built here equals the loaded fact.
        assertEquals(Arrays.asList(new Fait("pluie oui")), projet.getListeFaits());
        Regle regle = projet.getListeRegles().get(0);
        assertEquals("R1", regle.getNom());
        assertEquals(Arrays.asList(new Fait("pluie oui"), new Fait("vent fort")), regle.getListeSi());
        assertEquals(Arrays.asList(new Fait("sol mouille")), regle.getListeAlors());
        // refreshInterface writes each rule name to modeleRegles and each fact followed by a
        // newline to the facts area, hence "pluie oui\n".
        assertEquals("R1", OutilsIhm.<DefaultListModel<String>>champ(MainFrame.get(), "modeleRegles").get(0));
        assertEquals("pluie oui\n", OutilsIhm.<JTextArea>champ(MainFrame.get(), "jTextAreaFaits").getText());
    }

    /**
     * Modifier ouvre l'editeur sur la regle choisie, et rien sans regle choisie.
     */
    @Test
    public void modifierLaRegleChoisie() throws Exception {
        // regle takes the conclusion before the premises: R1 concludes "sol mouille" from "pluie
        // oui".
        OutilsIhm.nouveauProjet().getListeRegles().add(regle("R1", "sol mouille", "pluie oui"));
        MainFrame.get().refreshInterface();
        JList<String> regles = champ(MainFrame.get(), "jListRegles");
        regles.clearSelection();
        // With no selection getSelectedIndex is -1, so the click opens no editor.
        cliquer(bouton("jButtonModifier"));
        assertEquals(0, editeursOuverts().size());
        regles.setSelectedIndex(0);
        cliquer(bouton("jButtonModifier"));
        RegleEditFrame editeur = editeursOuverts().get(0);
        // The editor shows the premises of the selected rule, one fact per line.
        assertEquals("pluie oui\n", OutilsIhm.<JTextArea>champ(editeur, "jTextAreaSi").getText());
        // Disposed, the editor no longer shows and is not counted by later tests.
        editeur.dispose();
    }

    /**
     * Un choix annule, ou un fichier qui n'est pas un projet, laisse le projet tel quel.
     */
    @Test
    public void chargementAnnuleOuInvalide() throws Exception {
        Projet avant = OutilsIhm.nouveauProjet();
        // Cancelling returns before any parsing, so the very same Projet object stays in place,
        // which assertSame checks rather than equality.
        charger(null);
        assertSame(avant, MainFrame.get().getProjet());

        // A root other than projet throws a SAXException, and the error dialog starts with "Le
        // fichier choisi n'est pas un projet.", so its text contains "projet".
        charger(fichier("<autre><fait>pluie oui</fait></autre>"));
        assertTrue(OutilsIhm.fermerMessage().contains("projet"));
        // Plain text fails in the XML parser itself; the dialog is still closed so it does not
        // stay on screen.
        charger(fichier("pluie oui"));
        OutilsIhm.fermerMessage();
        assertSame(avant, MainFrame.get().getProjet());
        // A loaded Projet replaces the current one only after parsing succeeds, so the failed
        // loads left the original empty.
        assertTrue(avant.getListeFaits().isEmpty());
    }

    /**
     * Apres une inference, une boite par regle et par fait distinct, une fleche par fait SI ou
     * ALORS ; un fait present deux fois est colore, et ne l'est plus sans les couleurs.
     */
    @Test
    public void grapheApresInference() throws Exception {
        Projet projet = OutilsIhm.nouveauProjet();
        projet.getListeFaits().add(new Fait("pluie oui"));
        projet.getListeFaits().add(new Fait("vent fort"));
        projet.getListeRegles().add(regle("R1", "sol mouille", "pluie oui"));
        // R2 needs "sol mouille", which only R1 concludes, and "vent fort" to conclude "route
        // glissante".
        projet.getListeRegles().add(regle("R2", "route glissante", "sol mouille", "vent fort"));
        cliquer(bouton("jButtonInference"));

        // The facts area lists the base in order, so the last derived fact ends the text.
        assertTrue(OutilsIhm.<JTextArea>champ(MainFrame.get(), "jTextAreaFaits").getText().endsWith("route glissante\n"));
        assertTrue(OutilsIhm.<JTextArea>champ(MainFrame.get(), "jTextAreaAgenda").getText().contains("par la règle R2."));
        GraphePanel graphe = champ(MainFrame.get(), "graphePanel");
        GraphModel modele = graphe.getGraph().getModel();
        int boites = 0;
        int fleches = 0;
        for (int i = 0; i < modele.getRootCount(); i++) {
            if (modele.isEdge(modele.getRootAt(i))) {
                fleches++;
            } else {
                boites++;
            }
        }
        // Two rule boxes plus four distinct facts: pluie oui, sol mouille, vent fort, route
        // glissante. Arrows: R1 has one SI and one ALORS (2), R2 two SI and one ALORS (3), so 5.
        assertEquals(2 + 4, boites);
        assertEquals(5, fleches);
        // "sol mouille" appears twice, as the ALORS of R1 and an SI of R2, so its box gets a
        // gradient colour; "pluie oui" appears once and gets none.
        assertEquals(new Color(102, 102, 204), couleur(graphe, "sol mouille"));
        assertNull(couleur(graphe, "pluie oui"));

        // Without colours, inference again leaves no fill; the box is ticked back because the
        // graph panel is shared with later tests.
        OutilsIhm.<JCheckBox>champ(graphe, "jCheckBoxCouleurs").setSelected(false);
        cliquer(bouton("jButtonInference"));
        assertNull(couleur(graphe, "sol mouille"));
        OutilsIhm.<JCheckBox>champ(graphe, "jCheckBoxCouleurs").setSelected(true);
    }

    /**
     * Le bouton Graphe ferme le graphe ouvert, puis le rouvre ; un graphe se peint avant sa
     * premiere ouverture, et avec un composant ajoute apres.
     */
    @Test
    public void fermerEtRouvrirGraphe() throws Exception {
        OutilsIhm.nouveauProjet();
        GraphePanel graphe = champ(MainFrame.get(), "graphePanel");
        // MainFrame.get() opens the graph when it creates the window, so it is expected open
        // before any click.
        attendreOuverture(graphe, true);
        cliquer(bouton("jButtonGraphe"));
        attendreOuverture(graphe, false);
        cliquer(bouton("jButtonGraphe"));
        attendreOuverture(graphe, true);

        // A separate panel checks painting into an off-screen image before its first open() and
        // after a child is added; the test passes if no exception is thrown.
        GraphePanel neuf = new GraphePanel(new JPanel());
        neuf.setSize(650, 530);
        Graphics image = new BufferedImage(650, 530, BufferedImage.TYPE_INT_RGB).getGraphics();
        neuf.paint(image);
        neuf.open();
        attendreOuverture(neuf, true);
        neuf.add(new JLabel("ajout"));
        neuf.paint(image);
    }

    /**
     * Le message de l'inference apparait en fondu, puis en entier ; le delai donne au label
     * est celui de son animation.
     */
    @Test
    public void messageEnFondu() throws Exception {
        OutilsIhm.nouveauProjet();
        JLabelFadeOut message = champ(MainFrame.get(), "jLabelMessage");
        cliquer(bouton("jButtonInference"));
        // The final text is wrapped in HTML, and while fading it contains font color tags; the
        // loop polls every 10 ms, at most 300 times, until a fading state has been seen and the
        // full text is shown.
        String complet = "<HTML>Inférence terminée : 0 fait(s) ajouté(s).</HTML>";
        boolean fondu = false;
        for (int i = 0; i < 300 && !(fondu && complet.equals(message.getText())); i++) {
            fondu |= String.valueOf(message.getText()).contains("<font color=");
            Thread.sleep(10);
        }
        assertTrue(fondu);
        assertEquals(complet, message.getText());

        JLabelFadeOut lent = new JLabelFadeOut("texte");
        // At 5000 ms per character, no character has appeared after 300 ms, so the text is still
        // empty.
        lent.setDelaiApparitionCaractere(5000);
        lent.start();
        Thread.sleep(300);
        assertEquals("", lent.getText());
    }

    /**
     * Clique Charger et choisit le fichier, ou annule s'il est null.
     */
    private static void charger(File fichier) throws Exception {
        // The click is not awaited: the file chooser would block it, while
        // OutilsIhm.choisirFichier must find and answer the chooser from this thread.
        cliquerPlusTard(bouton("jButtonCharger"));
        OutilsIhm.choisirFichier(fichier);
        OutilsIhm.attendreEvenements();
    }

    private File fichier(String texte) throws Exception {
        // newFile creates an empty file with a unique name in the rule's folder.
        File fichier = dossier.newFile();
        Files.write(fichier.toPath(), texte.getBytes(StandardCharsets.UTF_8));
        return fichier;
    }

    private static List<RegleEditFrame> editeursOuverts() {
        List<RegleEditFrame> editeurs = new ArrayList<RegleEditFrame>();
        // Only showing RegleEditFrame instances are kept, so editors closed earlier are ignored.
        for (Frame fenetre : Frame.getFrames()) {
            if (fenetre instanceof RegleEditFrame && fenetre.isShowing()) {
                editeurs.add((RegleEditFrame) fenetre);
            }
        }
        return editeurs;
    }

    private static JButton bouton(String nom) throws Exception {
        return champ(MainFrame.get(), nom);
    }

    /**
     * Une regle : ses conclusions puis ses premisses.
     */
    private static Regle regle(String nom, String alors, String... si) {
        Regle regle = new Regle();
        regle.setNom(nom);
        for (String fait : si) {
            regle.addSi(new Fait(fait));
        }
        regle.addAlors(new Fait(alors));
        return regle;
    }

    /**
     * La couleur de fond de la boite d'un fait, null sans fond.
     */
    private static Color couleur(GraphePanel graphe, String texte) {
        // Returns the gradient colour of the first root cell whose user object equals the text,
        // null when it has none, and throws when no cell matches.
        GraphModel modele = graphe.getGraph().getModel();
        for (int i = 0; i < modele.getRootCount(); i++) {
            DefaultGraphCell cellule = (DefaultGraphCell) modele.getRootAt(i);
            if (texte.equals(cellule.getUserObject())) {
                return GraphConstants.getGradientColor(cellule.getAttributes());
            }
        }
        throw new AssertionError("Pas de boite " + texte);
    }

    private static void attendreOuverture(GraphePanel graphe, boolean ouvert) throws Exception {
        // Polls every 50 ms, at most 100 times, then asserts, so a slow open or close still passes
        // and a stuck one fails.
        for (int i = 0; i < 100 && graphe.isOpen() != ouvert; i++) {
            Thread.sleep(50);
        }
        assertEquals(ouvert, graphe.isOpen());
    }
}
