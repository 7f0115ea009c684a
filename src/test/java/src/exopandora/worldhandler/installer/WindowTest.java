/*
 * Tests the installer's main window. Before each test, user.home points at a temp folder holding
 * .minecraft, Window.main runs, and the frame is found by its title. Buttons are found by their
 * text through a recursive search of the content pane and clicked on the event queue. The dialogs
 * they open are then awaited and closed from the test thread.
 */
package src.exopandora.worldhandler.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WindowTest extends SwingTest
{
	@TempDir
	File home;
	private JFrame frame;
	private File minecraft;
	
	@BeforeEach
	void start() throws Exception
	{
		this.minecraft = new File(this.home, ".minecraft");
		this.minecraft.mkdir();
		// Set before main runs, so the window's default folder resolves to home/.minecraft, which
		// the first test checks.
		System.setProperty("user.home", this.home.getPath());
		Window.main(new String[0]);
		// Polls at most 200 times at 50 ms, about ten seconds; if no frame with the title shows,
		// frame stays null and each test fails on first use.
		for(int tries = 0; this.frame == null && tries < 200; tries++)
		{
			Thread.sleep(50);
			for(Frame frame : Frame.getFrames())
			{
				if(frame.isShowing() && frame.getTitle().equals(Util.TITLE))
				{
					this.frame = (JFrame) frame;
				}
			}
		}
	}
	
	private static Component find(Container container, Predicate<Component> predicate)
	{
		for(Component component : container.getComponents())
		{
			// Depth-first: a component is tested before its children, and a match inside one child
			// is returned before later siblings are looked at.
			Component found = predicate.test(component) ? component : component instanceof Container ? find((Container) component, predicate) : null;
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}
	
	private void click(String text)
	{
		JButton button = (JButton) find(this.frame.getContentPane(), component -> component instanceof JButton && ((JButton) component).getText().equals(text));
		// Queued rather than waited on, because the click may open a modal dialog that would block
		// this thread until closed.
		EventQueue.invokeLater(button::doClick);
	}
	
	private JTextField field()
	{
		// Takes the first text field in depth-first order, which the tests treat as the folder
		// field.
		return (JTextField) find(this.frame.getContentPane(), component -> component instanceof JTextField);
	}
	
	private String path()
	{
		return this.field().getText();
	}
	
	@Test
	void mainOpensWindowOnGameFolder()
	{
		assertTrue(this.frame.isVisible());
		assertEquals(this.minecraft.getAbsolutePath(), this.path());
	}
	
	@Test
	void changeFolderTakesApprovedFolderOnly() throws Exception
	{
		File other = new File(this.home, "other");
		other.mkdir();
		this.click("Change Installation Folder");
		JFileChooser chooser = await(JFileChooser.class);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
		assertEquals(this.minecraft, chooser.getCurrentDirectory());
		// The chooser is changed on the event thread, as Swing requires, and approving closes its
		// dialog.
		EventQueue.invokeAndWait(() ->
		{
			chooser.setSelectedFile(other);
			chooser.approveSelection();
		});
		idle();
		assertEquals(other.getPath(), this.path());
		assertEquals(other, Window.getDirectory());
		
		this.click("Change Installation Folder");
		JFileChooser cancelled = await(JFileChooser.class);
		// Cancelling with a different file selected must leave both the field and
		// Window.getDirectory on the previously approved folder.
		EventQueue.invokeAndWait(() ->
		{
			cancelled.setSelectedFile(this.minecraft);
			cancelled.cancelSelection();
		});
		idle();
		assertEquals(other.getPath(), this.path());
		assertEquals(other, Window.getDirectory());
	}
	
	@Test
	void installTakesTypedFolder() throws Exception
	{
		File typed = new File(this.home, "typed");
		new File(typed, FORGE).mkdirs();
		// The typed path alone decides the target: the jar must appear under typed, with no
		// chooser involved.
		EventQueue.invokeAndWait(() -> this.field().setText(typed.getPath()));
		// The install ends with an exit after the success message, so exits are caught before
		// clicking.
		this.catchExit();
		this.click("Install");
		assertTrue(closeMessage(JOptionPane.INFORMATION_MESSAGE).contains("installed successfully"));
		assertTrue(new File(typed, "mods/" + JAR).isFile());
	}
	
	@Test
	void changelogShowsVersionAndChanges() throws Exception
	{
		this.click("View Changelog");
		String message = closeMessage(JOptionPane.INFORMATION_MESSAGE);
		assertTrue(message.startsWith("Changelog " + Util.VERSION));
		assertTrue(message.contains(Util.CHANGELOG));
	}
	
	@Test
	void exitEndsWithStatusZero() throws Exception
	{
		this.catchExit();
		this.click("Exit");
		// Waits for the queued click to run, so its exit has set the status before it is checked.
		idle();
		assertEquals(0, this.exitStatus);
	}
}
