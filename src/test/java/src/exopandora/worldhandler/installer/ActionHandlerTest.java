/*
 * Tests ActionHandler.install against a temporary game folder. Each test lays out version folders
 * and mod files, then starts the install on the event queue with System.exit caught. It then
 * closes the expected dialogs in order and checks the exit status and what ended up under mods.
 */
package src.exopandora.worldhandler.installer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActionHandlerTest extends SwingTest
{
	@TempDir
	File game;
	
	private File make(String path) throws Exception
	{
		File file = new File(this.game, path);
		// Creates missing parent folders so nested paths such as mods/x.jar work; for a bare name
		// like "mods" the parent is the game folder itself, which already exists.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
	
	private void install() throws Exception
	{
		// Must come before the install is queued, so that an exit on the event thread is turned
		// into an Error and recorded instead of ending the test run.
		this.catchExit();
		EventQueue.invokeLater(() -> ActionHandler.install(this.game));
	}
	
	private void assertInstalled() throws Exception
	{
		assertTrue(closeMessage(JOptionPane.INFORMATION_MESSAGE).contains("installed successfully"));
		// Closing the dialog lets the install carry on; this waits for that queued work, including
		// its exit call, before the status is read.
		idle();
		assertEquals(0, this.exitStatus);
		// The installed jar must match, byte for byte, the copy under stubs, read relative to the
		// working directory.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs", JAR)), Files.readAllBytes(new File(this.game, "mods/" + JAR).toPath()));
	}
	
	@Test
	void forgeMissingWarnsAndStays() throws Exception
	{
		new File(this.game, "versions/" + Util.VERSION_MC).mkdirs();
		new File(this.game, "versions/forge-1.9.4").mkdirs();
		this.install();
		assertTrue(closeMessage(JOptionPane.WARNING_MESSAGE).contains("Forge"));
		idle();
		// A null status means System.exit was never reached, so the installer stays open after the
		// warning.
		assertNull(this.exitStatus);
		assertFalse(new File(this.game, "mods").exists());
	}
	
	@Test
	void freshInstallWritesJar() throws Exception
	{
		new File(this.game, FORGE).mkdirs();
		this.install();
		this.assertInstalled();
	}
	
	@Test
	void updateRemovesEarlierCopiesOnly() throws Exception
	{
		new File(this.game, FORGE).mkdirs();
		File first = this.make("mods/WorldHandler-1.10.2-3.8.jar");
		// The differently cased name and upper-case extension still count as an earlier copy,
		// while OtherMod.jar does not.
		File second = this.make("mods/worldHANDLER-1.9.4.JAR");
		File other = this.make("mods/OtherMod.jar");
		this.install();
		assertTrue(closeMessage(JOptionPane.WARNING_MESSAGE).contains("already been installed"));
		this.assertInstalled();
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertTrue(other.exists());
	}
	
	@Test
	void extractFailureReportsAndExits() throws Exception
	{
		new File(this.game, FORGE).mkdirs();
		// A plain file named mods blocks creating the mods folder, which forces the failure path.
		File mods = this.make("mods");
		this.install();
		// export shows the error, then extract shows it again before it exits.
		closeMessage(JOptionPane.ERROR_MESSAGE);
		closeMessage(JOptionPane.ERROR_MESSAGE);
		idle();
		assertEquals(0, this.exitStatus);
		assertTrue(mods.isFile());
		assertEquals(0, mods.length());
	}
}
