/*
 * Builds and shows the installer window and holds the install folder that ActionHandler reads and
 * replaces. main picks a default Minecraft folder from the operating system, applies the system
 * look and feel, and then builds the window on the event dispatch thread. The path field is what
 * counts when a button is clicked: Change Folder and Install copy its text into the shared folder
 * before calling ActionHandler, and changeFolder writes a new choice back to both. The Changelog
 * and Exit buttons only forward to ActionHandler.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.eclipse.wb.swing.FocusTraversalOnArray;

public class Window
{
	/**
	 * Shared install target, set in main before the window is built and replaced by
	 * ActionHandler.changeFolder. The listeners set it from the path field at click time, so a
	 * typed or changed folder applies to the next Install.
	 */
	private static File directory;
	
	private JFrame jFrame;
	private JTextField jTextFieldPath;
	
	public static void main(String[] args)
	{
		// If user.home is unset, "." is used, so the default becomes relative to the working
		// directory.
		String userHomeDir = System.getProperty("user.home", ".");
		// Lowercasing with the English locale keeps the win and mac checks from depending on the
		// default locale's case rules.
		String osType = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		String mcDir = ".minecraft";
		// Windows without APPDATA falls through to the last branch, giving <home>/.minecraft.
		if(osType.contains("win") && System.getenv("APPDATA") != null)
		{
			directory = new File(System.getenv("APPDATA"), mcDir);
		}
		else if(osType.contains("mac"))
		{
			// Gives <home>/Library/Application Support/minecraft, a folder name without the
			// leading dot.
			directory = new File(new File(new File(userHomeDir, "Library"), "Application Support"), "minecraft");
		}
		else
		{
			directory = new File(userHomeDir, mcDir);
		}
		
		try
		{
			// If this fails, the error is only printed and the window is built with the default
			// look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Swing components must be built on the event dispatch thread. main returns after queuing
		// this, and the window keeps running.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					System.out.println(Util.TITLE);
					System.out.println("Minecraft directory: \"" + directory + "\"");
					new Window();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	public Window()
	{
		initialize();
	}
	
	private void initialize()
	{
		jFrame = new JFrame();
		jFrame.setResizable(false);
		jFrame.setTitle(Util.TITLE);
		// Closing the frame ends the JVM as the Exit button does, but without its shutdown log
		// line.
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		List<Image> icons = new ArrayList<Image>();
	    // Several sizes let the platform choose the closest icon for the title bar and task
	    // switcher.
	    icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon16.png")).getImage());
	    icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon32.png")).getImage());
	    icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon64.png")).getImage());
	    icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon128.png")).getImage());
	    icons.add(new ImageIcon(this.getClass().getResource("/assets/img/icon/icon256.png")).getImage());
	    jFrame.setIconImages(icons);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		// A weight of 1.0 on column 1 gives the panel any extra width, while the logo column keeps
		// its natural size.
		gridBagLayout.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		jFrame.getContentPane().setLayout(gridBagLayout);
		
		JLabel jLabelLogo = new JLabel("");
		jLabelLogo.setIcon(new ImageIcon(Window.class.getResource("/assets/img/logo.png")));
		GridBagConstraints gbc_jLabelLogo = new GridBagConstraints();
		gbc_jLabelLogo.insets = new Insets(15, 10, 15, 10);
		gbc_jLabelLogo.gridx = 0;
		gbc_jLabelLogo.gridy = 0;
		jFrame.getContentPane().add(jLabelLogo, gbc_jLabelLogo);
		
		JPanel jPanel = new JPanel();
		GridBagConstraints gbc_jPanel = new GridBagConstraints();
		gbc_jPanel.insets = new Insets(15, 10, 15, 10);
		gbc_jPanel.fill = GridBagConstraints.BOTH;
		gbc_jPanel.gridx = 1;
		gbc_jPanel.gridy = 0;
		jFrame.getContentPane().add(jPanel, gbc_jPanel);
		GridBagLayout gbl_jPanel = new GridBagLayout();
		gbl_jPanel.columnWidths = new int[] {0, 0};
		// Rows 0 to 5 hold the title, path field and four buttons. All their weights are 0, so
		// each row keeps its preferred height.
		gbl_jPanel.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
		gbl_jPanel.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_jPanel.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		jPanel.setLayout(gbl_jPanel);
		
		JLabel jLabelTitle = new JLabel("Welcome to " + Util.TITLE);
		GridBagConstraints gbc_jLabelTitle = new GridBagConstraints();
		gbc_jLabelTitle.insets = new Insets(5, 5, 5, 5);
		gbc_jLabelTitle.gridx = 0;
		gbc_jLabelTitle.gridy = 0;
		jPanel.add(jLabelTitle, gbc_jLabelTitle);
		
		// getAbsolutePath shows a full path even when directory is relative, as in the "."
		// fallback.
		jTextFieldPath = new JTextField(directory.getAbsolutePath());
		// With the caret at 0, a long path shows its start when the field is narrower than the
		// text.
		jTextFieldPath.setCaretPosition(0);
		GridBagConstraints gbc_jTextFieldPath = new GridBagConstraints();
		gbc_jTextFieldPath.insets = new Insets(5, 5, 5, 5);
		gbc_jTextFieldPath.fill = GridBagConstraints.HORIZONTAL;
		gbc_jTextFieldPath.gridx = 0;
		gbc_jTextFieldPath.gridy = 1;
		jPanel.add(jTextFieldPath, gbc_jTextFieldPath);
		// setColumns only sets the preferred width; the horizontal fill then stretches the field
		// to the panel's width, which the widest label or button sets.
		jTextFieldPath.setColumns(10);
		
		JButton jButtonChangeFolder = new JButton("Change Installation Folder");
		jButtonChangeFolder.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens in the folder the field shows.
				directory = new File(jTextFieldPath.getText());
				ActionHandler.changeFolder(jTextFieldPath, directory);
			}
		});
		GridBagConstraints gbc_jButtonChangeFolder = new GridBagConstraints();
		gbc_jButtonChangeFolder.fill = GridBagConstraints.HORIZONTAL;
		gbc_jButtonChangeFolder.insets = new Insets(5, 5, 5, 5);
		gbc_jButtonChangeFolder.gridx = 0;
		gbc_jButtonChangeFolder.gridy = 2;
		jPanel.add(jButtonChangeFolder, gbc_jButtonChangeFolder);
		
		JButton jButtonChangelog = new JButton("View Changelog");
		jButtonChangelog.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.showChangelog();
			}
		});
		GridBagConstraints gbc_jButtonChangelog = new GridBagConstraints();
		gbc_jButtonChangelog.fill = GridBagConstraints.HORIZONTAL;
		gbc_jButtonChangelog.insets = new Insets(5, 5, 5, 5);
		gbc_jButtonChangelog.gridx = 0;
		gbc_jButtonChangelog.gridy = 3;
		jPanel.add(jButtonChangelog, gbc_jButtonChangelog);
		
		JButton jButtonInstall = new JButton("Install");
		jButtonInstall.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The text is read when Install is clicked, so a path typed by hand is used
				// without going through the chooser.
				directory = new File(jTextFieldPath.getText());
				ActionHandler.install(directory);
			}
		});
		GridBagConstraints gbc_jButtonInstall = new GridBagConstraints();
		gbc_jButtonInstall.fill = GridBagConstraints.HORIZONTAL;
		gbc_jButtonInstall.insets = new Insets(5, 5, 5, 5);
		gbc_jButtonInstall.gridx = 0;
		gbc_jButtonInstall.gridy = 4;
		jPanel.add(jButtonInstall, gbc_jButtonInstall);
		
		JButton jButtonExit = new JButton("Exit");
		jButtonExit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionHandler.exit();
			}
		});
		GridBagConstraints gbc_jButtonExit = new GridBagConstraints();
		gbc_jButtonExit.fill = GridBagConstraints.HORIZONTAL;
		gbc_jButtonExit.insets = new Insets(5, 5, 5, 5);
		gbc_jButtonExit.gridx = 0;
		gbc_jButtonExit.gridy = 5;
		jPanel.add(jButtonExit, gbc_jButtonExit);
		
		jFrame.pack();
		jFrame.setLocationRelativeTo(null);
		// The tab order follows the on-screen order from top to bottom.
		jFrame.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] {jTextFieldPath, jButtonChangeFolder, jButtonChangelog, jButtonInstall, jButtonExit}));
		jFrame.setVisible(true);
		// The focus request comes after setVisible, because requests on a component that is not
		// yet shown usually fail. With focus on Install, pressing Space triggers it.
		jButtonInstall.requestFocusInWindow();
	}
	
	/**
	 * changeFolder reads this to skip a choice that matches the folder already stored.
	 */
	public static File getDirectory()
	{
		return directory;
	}

	/**
	 * After startup, every call comes from a listener on the event dispatch thread, so the field
	 * is not read and written from two threads at once.
	 */
	public static void setDirectory(File directory)
	{
		Window.directory = directory;
	}
}
