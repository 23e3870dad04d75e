package moteur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import ihm.OutilsIhm;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tests du chainage avant, sur le projet de la fenetre principale.
 */
public class InferenceTest {

    /**
     * R2 passe avant R1 dans la liste mais ne peut se declencher qu'a l'iteration suivante ;
     * R3 a une premisse absente de la base et ne se declenche pas.
     */
    @Test
    public void chainageAvantSurDeuxIterations() throws Exception {
        Projet projet = OutilsIhm.nouveauProjet();
        projet.getListeFaits().add(new Fait("pluie oui"));
        Regle r1 = regle("R1", "pluie oui", "sol mouille");
        Regle r2 = regle("R2", "sol mouille", "route glissante");
        Regle r3 = regle("R3", "neige oui", "route fermee");
        projet.getListeRegles().addAll(Arrays.asList(r2, r3, r1));

        Inference.chainageAvant();

        assertEquals(Arrays.asList(new Fait("pluie oui"), new Fait("sol mouille"), new Fait("route glissante")),
                projet.getListeFaits());
        assertEquals(Arrays.asList(r1, r2), projet.getDeclanchementRegles());
        List<String> agenda = Arrays.asList(projet.getAgenda().split("\n"));
        assertTrue(agenda.contains("Le fait sol mouille a été ajouté par la règle R1."));
        assertTrue(agenda.contains("Le fait route glissante a été ajouté par la règle R2."));
        assertTrue(agenda.indexOf("Le fait sol mouille a été ajouté par la règle R1.")
                < agenda.indexOf("=======================    Itération 2    ======================="));
        assertTrue(projet.getAgenda().contains("Itération 3"));
        assertFalse(projet.getAgenda().contains("Itération 4"));
        assertFalse(projet.getAgenda().contains("route fermee"));
    }

    /**
     * Une regle d'une premisse et d'une conclusion.
     */
    private static Regle regle(String nom, String si, String alors) {
        Regle regle = new Regle();
        regle.setNom(nom);
        regle.addSi(new Fait(si));
        regle.addAlors(new Fait(alors));
        return regle;
    }
}
