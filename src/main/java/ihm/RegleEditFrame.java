/*
 * Lets the user create or edit one rule of a project in its own window, with a name field and two
 * text areas holding the IF facts and the THEN facts one per line. The two-argument constructor
 * fills those fields from an existing rule, while the other constructors start empty. On save,
 * each line becomes a Fait. The handler then either appends a new rule to the project's rule list
 * or overwrites the name and lists of the stored entry equal to the edited rule. It then redraws
 * the main window and closes. Cancel only disposes the window and leaves the project untouched.
 */
package ihm;

import entite.Fait;
import entite.Projet;
import entite.Regle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import tools.Functions;

/**
 * Fenetre d'edition des regle
 */
public class RegleEditFrame extends javax.swing.JFrame {

    /**
     * Le projet
     */
    private Projet projet;
    /**
     * La regle a edite.
     * Si non null, alors elle est utilise pour remplire les differenets parties
     * de la fenetre. Dans le cas contraire, une nouvelle regle vient d'etre creee.
     */
    private Regle regle;

    /**
     * @return the regle
     */
    public Regle getRegle() {
        return regle;
    }

    /**
     * @param regle the regle to set
     */
    public void setRegle(Regle regle) {
        // Changing the rule after construction only changes which list entry a later save
        // overwrites; the text fields filled by the constructor are not reloaded.
        this.regle = regle;
    }

    /**
     * @return the projet
     */
    public Projet getProjet() {
        return projet;
    }

    /**
     * @param projet the projet to set
     */
    public void setProjet(Projet projet) {
        // The project set here is the one whose rule list the save handler reads and modifies, so
        // it must be non-null before the save button is used.
        this.projet = projet;
    }

    /**
     * <b>Constructeur utilise pour construiler cette fenetre
     * avec une regle unique</b>
     * @param projet
     * @param regle
     */
    public RegleEditFrame(Projet projet, Regle regle) {
        // The rule must be non-null: its name and both fact lists are read right after the
        // components are built.
        this.projet = projet;
        this.regle = regle;
        /* initialisation des composants */
        initComponents();
        /* placement de la fenetre */
        this.setLocation(Functions.calculerPositionOuvertureX(this),
                Functions.calculerPositionOuvertureY(this));
        // Set after initComponents, which installs EXIT_ON_CLOSE; in this order, closing the
        // editor disposes only this window instead of ending the application.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        /* chargement des informations de la regle */
        jTextFieldNomRegle.setText(regle.getNom());

        /* affichage des Si dans le textArea */
        StringBuilder listeFaits = new StringBuilder();
        // Each IF fact is written as its intitule, a space and its contenu, ending with a newline;
        // on save every line of this text is passed whole to new Fait(...). A rule with no IF
        // facts leaves the area empty.
        for (int i = 0; i < regle.getListeSi().size(); i++) {
            listeFaits.append(regle.getListeSi().get(i).getIntitule());
            listeFaits.append(" ");
            listeFaits.append(regle.getListeSi().get(i).getContenu());
            listeFaits.append("\n");
        }
        jTextAreaSi.setText(listeFaits.toString());
        /* affichage des Alors dans le textArea */
        listeFaits = new StringBuilder();
        // Same line format for the THEN facts, rebuilt in a fresh builder so the IF text is not
        // carried over.
        for (int i = 0; i < regle.getListeAlors().size(); i++) {
            listeFaits.append(regle.getListeAlors().get(i).getIntitule());
            listeFaits.append(" ");
            listeFaits.append(regle.getListeAlors().get(i).getContenu());
            listeFaits.append("\n");
        }
        jTextAreaAlors.setText(listeFaits.toString());
    }

    /**
     * <b>Constructeur utilise pour creer une nouvelle regle</b>
     */
    public RegleEditFrame() {
        // Leaves both projet and regle null; a window built this way needs setProjet before a
        // save, since the save handler reads the project's rule list.
        this.initComponents();
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocation(Functions.calculerPositionOuvertureX(this),
                Functions.calculerPositionOuvertureY(this));
    }

    /**
     * <b>Constructeur utilise pour creer une nouvelle regle</b>
     */
    public RegleEditFrame(Projet projet) {
        // For a new rule, regle stays null, so on save indexOf(null) finds no entry (unless the
        // list itself holds null) and the rule is appended.
        this.projet = projet;
        this.initComponents();
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocation(Functions.calculerPositionOuvertureX(this),
                Functions.calculerPositionOuvertureY(this));
    }

    /*
     * This method is called from within the constructor to just
     * initialize the form.
     */
    private void initComponents() {

        jTextFieldNomRegle = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaSi = new javax.swing.JTextArea();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextAreaAlors = new javax.swing.JTextArea();
        jButtonEnregistrer = new javax.swing.JButton();
        jButtonAnnuler = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        // Overridden by DISPOSE_ON_CLOSE in every constructor once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setText("SI");

        // Preferred size of 20 columns by 5 rows; the scroll pane lets longer fact lists scroll.
        jTextAreaSi.setColumns(20);
        jTextAreaSi.setRows(5);
        jScrollPane1.setViewportView(jTextAreaSi);

        jLabel2.setText("ALORS");

        jTextAreaAlors.setColumns(20);
        jTextAreaAlors.setRows(5);
        jScrollPane2.setViewportView(jTextAreaAlors);

        // Both buttons show only an icon loaded from the classpath under /utils/icons, with no
        // text.
        jButtonEnregistrer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/utils/icons/Ok80.png"))); // NOI18N
        jButtonEnregistrer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEnregistrerActionPerformed(evt);
            }
        });

        jButtonAnnuler.setIcon(new javax.swing.ImageIcon(getClass().getResource("/utils/icons/delete-icon80.png"))); // NOI18N
        jButtonAnnuler.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAnnulerActionPerformed(evt);
            }
        });

        jLabel3.setText("R\u00e8gle");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, everything sits in one column with a 36 px left and 39 px right gap, and
        // the text components grow from 286 px. The two buttons share a row, 108 and 115 px wide,
        // with a stretchable gap of at least 63 px between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(36, 36, 36).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jLabel3).addComponent(jLabel1).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE).addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE).addComponent(jTextFieldNomRegle, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE).addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(jButtonEnregistrer, javax.swing.GroupLayout.PREFERRED_SIZE, 108, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 63, Short.MAX_VALUE).addComponent(jButtonAnnuler, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)).addComponent(jLabel2, javax.swing.GroupLayout.Alignment.LEADING))).addGap(39, 39, 39)));
        // Vertically, the stack is the title label, the name field, SI, the IF area (101 px),
        // ALORS, the THEN area (109 px), and the buttons aligned on their bottom edge.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(38, Short.MAX_VALUE).addComponent(jLabel3).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextFieldNomRegle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(12, 12, 12).addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(12, 12, 12).addComponent(jLabel2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(20, 20, 20).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jButtonEnregistrer).addComponent(jButtonAnnuler)).addContainerGap()));

        // Sizes the frame to the layout's preferred sizes; the constructors call the
        // opening-position helpers with this frame only after this returns.
        pack();
    }

    /**
     * Action sur le clique du bouton enregistrer
     */
    private void jButtonEnregistrerActionPerformed(java.awt.event.ActionEvent evt) {
        // The rule object is built fresh on every click; the stored rule is only touched once all
        // lines have been read.
        String nom = jTextFieldNomRegle.getText();

        Regle nouvelleregle = new Regle();
        /* nom de la regle */
        nouvelleregle.setNom(nom);

        BufferedReader br, br2;

        // The readers work on snapshots of the area texts taken at click time.
        br = new BufferedReader(new StringReader(this.jTextAreaSi.getText()));
        br2 = new BufferedReader(new StringReader(this.jTextAreaAlors.getText()));

        /* si le textfield de nom de la regle est vide */
        if (this.jTextFieldNomRegle.getText().isEmpty() || jTextFieldNomRegle.getText().startsWith(" ")) {
            // Reached when the name is empty or begins with a space, so a name of only spaces is
            // rejected; the window stays open for correction and nothing is saved.
            JOptionPane.showMessageDialog(null, "La règle doit obligatoirement posséder un nom.\n"
                    + "Veillez en saisir un avant de valider cette règle.", "Erreur", JOptionPane.ERROR_MESSAGE);
        } else {
            try {
                String ligne = null;
                /* chargement des faits Si */
                do {
                    // readLine splits on \n, \r or \r\n, so a trailing newline adds no extra fact,
                    // but an empty line in the middle is passed to Fait as an empty string. Facts
                    // are added in line order.
                    ligne = br.readLine();
                    if (ligne != null) {
                        Fait faitSi = new Fait(ligne);
                        nouvelleregle.addSi(faitSi);
                    }
                } while (ligne != null);
                /* chargement des faits Alors */
                do {
                    ligne = br2.readLine();
                    if (ligne != null) {
                        Fait faitAlors = new Fait(ligne);
                        nouvelleregle.addAlors(faitAlors);
                    }
                } while (ligne != null);

                // indexOf compares with equals; a null or unknown edited rule gives -1.
                int index = this.projet.getListeRegles().indexOf(this.regle);
                /* si la regle editee n'est pas encore dans la liste */
                if (index == -1) {
                    // A new rule goes at the end of the project's list.
                    this.projet.getListeRegles().add(nouvelleregle);
                } else {
                    // The stored rule is updated in place rather than replaced, so other holders
                    // of that object see the new name and lists; the temporary rule object is then
                    // dropped.
                    this.projet.getListeRegles().get(index).setNom(nouvelleregle.getNom());
                    this.projet.getListeRegles().get(index).setListeAlors(nouvelleregle.getListeAlors());
                    this.projet.getListeRegles().get(index).setListeSi(nouvelleregle.getListeSi());
                }

                /* on redessine tout */
                MainFrame.get().refreshInterface();

            } catch (IOException ex) {
                // Logged under the main window's logger name.
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // Runs on success and on a read failure alike, so the editor always closes once
                // the name check has passed.
                this.dispose();
            }
        }
    }

    /**
     * Action sur le clique du bouton annuler
     */
    private void jButtonAnnulerActionPerformed(java.awt.event.ActionEvent evt) {
        // Edits are discarded; the project is left as it was.
        this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread with the no-argument constructor, so there is no
        // project.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new RegleEditFrame().setVisible(true);
            }
        });
    }

    private javax.swing.JButton jButtonAnnuler;
    private javax.swing.JButton jButtonEnregistrer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextAreaAlors;
    private javax.swing.JTextArea jTextAreaSi;
    private javax.swing.JTextField jTextFieldNomRegle;
}
