/*
 * A modal about dialog showing the application title, version, build, vendor, homepage link, Java
 * runtime version and database version. initComponents builds the layout with default texts from
 * the application resource map and the logo bundled on the classpath. The constructor then
 * overrides these from the live database and from optional trademark files under the application
 * home, about.png and info.properties. Each of these steps fails on its own without stopping the
 * dialog. Esc hides the dialog, the Close button and the window close box dispose it, and the
 * homepage link opens its own label text as a URI in the desktop browser.
 */
package ru.torteza.rma;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXHyperlink;

import rmai18n.LocBundle;

import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.version.RmaVersion;

/**
 * RMA about box
 */
public class RmaAboutBox extends JDialog {

	/**
	 * Calls initComponents first, because every override below writes into components it creates.
	 */
	public RmaAboutBox(Frame parent) {
		super(parent);
		initComponents();

		// Each step has its own try. If reading the database version fails, the version text is
		// cleared; if the trademark image fails to load, the bundled logo remains.
		try {
			// Replaces the placeholder text set in initComponents with the version reported by the
			// persistence manager.
			dbVersion.setText(PersistenceManager.getInstance().getVersion());
		} catch (Exception ex) {
			dbVersion.setText("");
			Logger.getLogger("app").error(LocBundle.getMessageLog("rma.persistence.getdbvererr"), ex);
		}
		try {
			// On success this trademark image replaces the bundled logo set in initComponents.
			imageLabel.setIcon(new ImageIcon(
					ImageIO.read(new File(PathUtils.getAppHome()
							+ File.separator + "trademark" + File.separator
							+ "about.png"))));
		} catch (Exception ex) {
		}
		// Declared outside the try so the finally block can reach it.
		FileInputStream fis = null;		
		try {
			Properties prop = new Properties();
			
			fis = new FileInputStream(PathUtils.getAppHome()
					+ File.separator + "trademark" + File.separator
					+ "info.properties");
			// Reading through a UTF-8 reader lets the file hold non-ASCII text, which
			// Properties.load on a raw stream would decode as ISO-8859-1.
			prop.load(new InputStreamReader(fis, "utf-8"));
			String title = prop.getProperty("about.title");
			// Each key is optional, and an absent key keeps the resource-map text already on the
			// component.
			if(title != null){
				setTitle(title);
			}
			title = prop.getProperty("about.info");
			if(title != null){
				appTitleLabel.setText(title);
			}
			// This text is also what openSite later turns into the URI to open.
			String site = prop.getProperty("about.site");
			if(site != null){
				appHomepageLabel.setText(site);
			}			
		} catch (Exception ex) {
		} finally {
			try{
				fis.close();
			} catch (Exception ex) {
			}
		}
		
		// Close the dialog when Esc is pressed
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Esc only hides the dialog, unlike closeAboutBox, which disposes it.
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Esc work wherever focus is inside the dialog.
		getRootPane().registerKeyboardAction(escListener, escapeStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Enter also presses Close.
		getRootPane().setDefaultButton(closeButton);
	}

	/**
	 * Bound by name through the application action map in initComponents, and run when Close is
	 * pressed.
	 */
	@org.jdesktop.application.Action
	public void closeAboutBox() {
		dispose();
	}

	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Only components the constructor or openSite touch later are fields; the version, vendor,
		// homepage and description labels stay local.
		closeButton = new JButton();
		appTitleLabel = new JLabel();
		JLabel versionLabel = new JLabel();
		JLabel appVersionLabel = new JLabel();
		JLabel vendorLabel = new JLabel();
		JLabel appVendorLabel = new JLabel();
		JLabel homepageLabel = new JLabel();
		JLabel appDescLabel = new JLabel();
		imageLabel = new JLabel();
		appHomepageLabel = new JXHyperlink();
		buildLabel = new JLabel();
		build = new JLabel();
		javaLabel = new JLabel();
		javaVersion = new JLabel();
		dbLabel = new JLabel();
		dbVersion = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Texts come from the resource map bound to this class within the RmaApp application
		// context.
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(ru.torteza.rma.RmaApp.class).getContext()
				.getResourceMap(RmaAboutBox.class);
		setTitle(resourceMap.getString("RmaAboutBox.title")); // NOI18N
		// APPLICATION_MODAL blocks input to every other window of the application while the box is
		// shown.
		setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		setName("aboutBox"); // NOI18N

		// Links this instance's methods annotated as actions by name, here closeAboutBox and
		// openSite.
		org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application
				.getInstance(ru.torteza.rma.RmaApp.class).getContext()
				.getActionMap(RmaAboutBox.class, this);
		closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
		// Set after setAction so this text overrides the action's own name.
		closeButton.setText(resourceMap.getString("action.close")); // NOI18N

		// Style 1 is Font.BOLD.
		appTitleLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
		appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N

		versionLabel.setFont(versionLabel.getFont().deriveFont(
				versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
		versionLabel.setText(resourceMap
				.getString("RmaAboutBox.versionLabel.text")); // NOI18N

		// The version number comes from RmaVersion, not from the resource map.
		appVersionLabel.setText(RmaVersion.getVersion()); // NOI18N

		vendorLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		vendorLabel.setText(resourceMap.getString("RmaAboutBox.vendorLabel.text")); // NOI18N

		appVendorLabel.setText(resourceMap.getString("Application.vendor")); // NOI18N

		homepageLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		homepageLabel.setText(resourceMap
				.getString("RmaAboutBox.homepageLabel.text")); // NOI18N

		appDescLabel.setText(resourceMap.getString("RmaAboutBox.appDescLabel.text")); // NOI18N
		appDescLabel.setVerticalAlignment(SwingConstants.TOP);

		// Default logo from the classpath, replaced in the constructor when the trademark image
		// loads.
		imageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/ru/torteza/rma/resources/logo/about.png"))); // NOI18N

		appHomepageLabel.setAction(actionMap.get("openSite")); // NOI18N
		// The text set here, or the one from info.properties, is both what is shown and what
		// openSite opens.
		appHomepageLabel.setText(resourceMap
				.getString("RmaAboutBox.appHomepageLabel.text")); // NOI18N

		buildLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		buildLabel.setText(resourceMap.getString("RmaAboutBox.buildLabel.text")); // NOI18N

		build.setText(RmaVersion.getBuild()); // NOI18N

		javaLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		javaLabel.setText(resourceMap.getString("RmaAboutBox.javaLabel.text")); // NOI18N

		// Version of the JVM actually running the application.
		javaVersion.setText(System.getProperty("java.version"));

		dbLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		dbLabel.setText(resourceMap.getString("RmaAboutBox.dbLabel.text")); // NOI18N

		// Placeholder, replaced in the constructor by the database version or by "".
		dbVersion.setText("jLabel6"); // NOI18N

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the logo is fixed at 120 px and followed by an 18 px gap and a column
		// holding the description, the title and a two-column grid. The caption column is
		// non-resizable with all captions sharing one width, and the values start at 242 px and
		// grow. Close is aligned to the right edge.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup().addComponent(imageLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
												.addGap(18, 18, 18).addGroup(
														layout
																.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(appDescLabel, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)

																.addComponent(appTitleLabel)
																.addGroup(
																		layout
																				.createSequentialGroup()
																				
																				.addGroup(
																						layout
																								.createParallelGroup(
																										GroupLayout.Alignment.TRAILING,
																										false)
																								.addComponent(dbLabel,GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																								.addComponent(javaLabel,GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																								.addComponent(homepageLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(buildLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(vendorLabel,GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																								.addComponent(versionLabel,GroupLayout.Alignment.LEADING,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
																								)
																				
																				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

																				.addGroup(
																						layout
																								.createParallelGroup(GroupLayout.Alignment.LEADING)
																								.addComponent(build,GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
																								.addComponent(javaVersion,GroupLayout.DEFAULT_SIZE,242,	Short.MAX_VALUE)
																								.addComponent(appVendorLabel,GroupLayout.DEFAULT_SIZE,242,Short.MAX_VALUE)
																								.addComponent(appHomepageLabel,GroupLayout.DEFAULT_SIZE,242,Short.MAX_VALUE)
																								.addComponent(appVersionLabel,GroupLayout.DEFAULT_SIZE,242,Short.MAX_VALUE) 
																								.addComponent(dbVersion,GroupLayout.DEFAULT_SIZE,242,Short.MAX_VALUE) 
																								))))
										
										.addComponent(closeButton, GroupLayout.Alignment.TRAILING)
								
								
								)
						.addContainerGap()));
		// Vertically, the title and description sit above baseline-aligned caption and value rows,
		// with a fixed 6 px gap between the build and vendor rows. The logo is top-aligned beside
		// this column, and Close is pushed down by a gap of at least 23 px that can grow.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																
								
						.addGroup(
                                                		layout.createSequentialGroup()
                                                        .addComponent(appTitleLabel)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(appDescLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(versionLabel)
                                                                                .addComponent(appVersionLabel))																											
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        			.addComponent(buildLabel)
                                                        			.addComponent(build)
                                                        	)
										
										.addGap(6, 6, 6)

										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(vendorLabel)
														.addComponent(appVendorLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(homepageLabel)
 																.addComponent(appHomepageLabel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(javaLabel)
														.addComponent(javaVersion)
														)			
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(dbLabel)
														.addComponent(dbVersion)
														)																								
														)
										
										.addComponent(imageLabel)
										)

						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)
						.addComponent(closeButton).addContainerGap()));

		// Clears the accessible name so it does not come from the action.
		closeButton.getAccessibleContext().setAccessibleName("");

		// Sizes the dialog to its components' preferred sizes, after the layout groups are set.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	@org.jdesktop.application.Action
	public void openSite() {
		try {
            java.awt.Desktop.getDesktop().browse(new java.net.URI(appHomepageLabel.getText()));
        } catch (Exception ex) {}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton closeButton;
	/**
	 * Its label text doubles as the URI opened by openSite.
	 */
	private JXHyperlink appHomepageLabel;
	private JLabel appTitleLabel;
	private JLabel imageLabel;
	private JLabel buildLabel;
	private JLabel build;
	
	private JLabel javaLabel;
	private JLabel javaVersion;
	
	private JLabel dbLabel;
	/**
	 * Holds the database version, or "" when reading it failed.
	 */
	private JLabel dbVersion;
	
	// End of variables declaration//GEN-END:variables

}
