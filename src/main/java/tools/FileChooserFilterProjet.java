package tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre du selecteur de fichiers : les dossiers et les fichiers projet (*.xml).
 */
public class FileChooserFilterProjet extends FileFilter {

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return "Fichiers projet (*.xml)";
	}
}
