package ihm;

import entite.Projet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Outils des tests d'interface : champs prives des fenetres, clics sur le fil des evenements,
 * fenetres modales.
 */
public class OutilsIhm {

    /**
     * Un projet vide devient le projet de la fenetre principale.
     * @return ce projet
     */
    public static Projet nouveauProjet() throws Exception {
        Projet projet = new Projet();
        Field champ = MainFrame.class.getDeclaredField("projet");
        champ.setAccessible(true);
        champ.set(MainFrame.get(), projet);
        return projet;
    }

    /**
     * Lit un champ prive d'un composant.
     */
    @SuppressWarnings("unchecked")
    public static <T> T champ(Object objet, String nom) throws Exception {
        Field champ = objet.getClass().getDeclaredField(nom);
        champ.setAccessible(true);
        return (T) champ.get(objet);
    }

    /**
     * Clique un bouton sur le fil des evenements sans attendre : il peut ouvrir une fenetre modale.
     */
    public static void cliquerPlusTard(final JButton bouton) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                bouton.doClick();
            }
        });
    }

    /**
     * Clique un bouton sur le fil des evenements et attend la fin de son action.
     */
    public static void cliquer(JButton bouton) throws Exception {
        cliquerPlusTard(bouton);
        attendreEvenements();
    }

    /**
     * Attend que le fil des evenements ait traite ce qui le precede.
     */
    public static void attendreEvenements() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
            }
        });
    }

    /**
     * Dans le selecteur de fichiers affiche, choisit le fichier, ou annule s'il est null.
     */
    public static void choisirFichier(final File fichier) throws Exception {
        final JFileChooser chooser = attendreDialogue(JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                if (fichier == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(fichier);
                    chooser.approveSelection();
                }
            }
        });
    }

    /**
     * Ferme le message d'erreur affiche.
     * @return le texte du message
     */
    public static String fermerMessage() throws Exception {
        JOptionPane message = attendreDialogue(JOptionPane.class);
        final Window fenetre = SwingUtilities.getWindowAncestor(message);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                fenetre.dispose();
            }
        });
        attendreEvenements();
        return message.getMessage().toString();
    }

    /**
     * Attend qu'une fenetre affichee contienne un composant du type donne.
     */
    private static <T extends Component> T attendreDialogue(Class<T> type) throws Exception {
        for (int essai = 0; essai < 200; essai++) {
            for (Window fenetre : Window.getWindows()) {
                T composant = fenetre.isShowing() ? chercher(fenetre, type) : null;
                if (composant != null) {
                    return composant;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Aucune fenetre ne montre de " + type.getSimpleName());
    }

    /**
     * Cherche un composant du type donne dans un conteneur.
     */
    private static <T extends Component> T chercher(Component composant, Class<T> type) {
        if (type.isInstance(composant)) {
            return type.cast(composant);
        }
        if (composant instanceof Container) {
            for (Component enfant : ((Container) composant).getComponents()) {
                T trouve = chercher(enfant, type);
                if (trouve != null) {
                    return trouve;
                }
            }
        }
        return null;
    }
}
