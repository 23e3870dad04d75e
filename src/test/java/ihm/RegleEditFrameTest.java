/*
 * Tests the rule editor by filling its private fields by reflection and clicking its buttons on
 * the event thread, then checking the Projet it was given. Before each test an empty project
 * becomes the project of the shared main window, so rules from one test do not reach the next and
 * the main window's rule list can be checked.
 */
package ihm;

import static ihm.OutilsIhm.cliquer;
import static ihm.OutilsIhm.cliquerPlusTard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests de la fenetre d'edition des regles.
 */
public class RegleEditFrameTest {

    private Projet projet;

    @Before
    public void nouveauProjet() throws Exception {
        // The same object is both the editor's project and the main window's, which lets the list
        // count below show a saved rule.
        projet = OutilsIhm.nouveauProjet();
    }

    /**
     * Chaque ligne devient un fait : avant le premier espace l'intitule, le reste le contenu.
     */
    @Test
    public void nouvelleRegleAjouteeAuProjet() throws Exception {
        RegleEditFrame fenetre = new RegleEditFrame(projet);
        // "alerte" has no space, so its contenu is empty; "sol tres mouille" splits at the first
        // space into "sol" and "tres mouille".
        remplir(fenetre, "R1", "pluie oui\nalerte", "sol tres mouille\n");
        cliquer(OutilsIhm.<JButton>champ(fenetre, "jButtonEnregistrer"));

        assertEquals(1, projet.getListeRegles().size());
        Regle regle = projet.getListeRegles().get(0);
        assertEquals("R1", regle.getNom());
        assertEquals(Arrays.asList(new Fait("pluie oui"), new Fait("alerte")), regle.getListeSi());
        assertEquals("", regle.getListeSi().get(1).getContenu());
        assertEquals("tres mouille", regle.getListeAlors().get(0).getContenu());
        // Not displayable means the editor disposed itself after saving.
        assertFalse(fenetre.isDisplayable());
        assertEquals(1, OutilsIhm.<javax.swing.DefaultListModel<String>>champ(MainFrame.get(), "modeleRegles").size());
    }

    /**
     * La regle editee est affichee, et l'enregistrement modifie ce meme objet.
     */
    @Test
    public void modificationEnPlace() throws Exception {
        Regle regle = new Regle();
        regle.setNom("R1");
        regle.addSi(new Fait("pluie oui"));
        regle.addSi(new Fait("alerte"));
        regle.addAlors(new Fait("sol mouille"));
        projet.getListeRegles().add(regle);
        RegleEditFrame fenetre = new RegleEditFrame(projet, regle);
        assertEquals("R1", OutilsIhm.<JTextField>champ(fenetre, "jTextFieldNomRegle").getText());
        // Each fact shows as intitule, space, contenu, so "alerte" with an empty contenu reads
        // "alerte " with a trailing space.
        assertEquals("pluie oui\nalerte \n", OutilsIhm.<JTextArea>champ(fenetre, "jTextAreaSi").getText());

        // The saved line "alerte " splits at its only space into intitule "alerte" and an empty
        // contenu, equal to new Fait("alerte").
        remplir(fenetre, "R1 bis", "pluie oui\nalerte \n", "route glissante");
        cliquer(OutilsIhm.<JButton>champ(fenetre, "jButtonEnregistrer"));

        assertEquals(1, projet.getListeRegles().size());
        // The edited Regle is changed in place, neither replaced nor added again.
        assertSame(regle, projet.getListeRegles().get(0));
        assertEquals("R1 bis", regle.getNom());
        assertEquals(Arrays.asList(new Fait("pluie oui"), new Fait("alerte")), regle.getListeSi());
        assertEquals(Arrays.asList(new Fait("route glissante")), regle.getListeAlors());
    }

    /**
     * Un nom vide affiche l'erreur et n'enregistre rien ; Annuler laisse le projet tel quel.
     */
    @Test
    public void nomVideEtAnnulation() throws Exception {
        RegleEditFrame fenetre = new RegleEditFrame(projet);
        remplir(fenetre, "", "pluie oui", "sol mouille");
        // The click is not awaited because the error message is a modal dialog, found and closed
        // by fermerMessage.
        cliquerPlusTard(OutilsIhm.<JButton>champ(fenetre, "jButtonEnregistrer"));
        assertTrue(OutilsIhm.fermerMessage().contains("nom"));
        assertTrue(projet.getListeRegles().isEmpty());
        // The editor stays open after the error, so it can be refilled and used again.
        assertTrue(fenetre.isDisplayable());

        remplir(fenetre, "R1", "pluie oui", "sol mouille");
        cliquer(OutilsIhm.<JButton>champ(fenetre, "jButtonAnnuler"));
        assertTrue(projet.getListeRegles().isEmpty());
        assertFalse(fenetre.isDisplayable());
    }

    /**
     * Saisit le nom et les faits SI et ALORS.
     */
    private static void remplir(RegleEditFrame fenetre, String nom, String si, String alors) throws Exception {
        OutilsIhm.<JTextField>champ(fenetre, "jTextFieldNomRegle").setText(nom);
        OutilsIhm.<JTextArea>champ(fenetre, "jTextAreaSi").setText(si);
        OutilsIhm.<JTextArea>champ(fenetre, "jTextAreaAlors").setText(alors);
    }
}
