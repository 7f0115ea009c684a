package src.exopandora.worldhandler.installer;

import java.awt.EventQueue;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Drives the installer's dialogs from the test thread and catches System.exit, which a
 * SecurityManager turns into an Error that the code's catch(Exception) does not swallow.
 */
abstract class SwingTest
{
	protected static final String JAR = "WorldHandler-" + Util.VERSION + ".jar";
	protected static final String FORGE = "versions/1.10.2-forge1.10.2-12.18.3";
	
	private SecurityManager previous;
	protected volatile Integer exitStatus;
	
	protected void catchExit()
	{
		this.previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}
			
			@Override
			public void checkExit(int status)
			{
				exitStatus = status;
				throw new Error("System.exit(" + status + ")");
			}
		});
	}
	
	@AfterEach
	void restore() throws Exception
	{
		// Closing one dialog of a failed test may open the next, so close in rounds before exit is allowed again.
		for(int round = 0; round < 3; round++)
		{
			EventQueue.invokeAndWait(() ->
			{
				for(java.awt.Window window : java.awt.Window.getWindows())
				{
					window.dispose();
				}
			});
		}
		System.setSecurityManager(this.previous);
	}
	
	/** Waits until the event queue has run everything posted so far. */
	protected static void idle() throws Exception
	{
		EventQueue.invokeAndWait(() -> {});
	}
	
	/** Waits for a shown dialog whose content is of the given type, as JOptionPane and JFileChooser build them. */
	protected static <T> T await(Class<T> type) throws Exception
	{
		for(int tries = 0; tries < 200; tries++)
		{
			for(java.awt.Window window : java.awt.Window.getWindows())
			{
				Object content = window.isShowing() && window instanceof JDialog ? ((JDialog) window).getContentPane().getComponent(0) : null;
				if(type.isInstance(content))
				{
					return type.cast(content);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog holding a " + type.getSimpleName());
	}
	
	/** Closes the next message dialog after checking its type, and returns its message. */
	protected static String closeMessage(int messageType) throws Exception
	{
		JOptionPane pane = await(JOptionPane.class);
		assertEquals(messageType, pane.getMessageType());
		EventQueue.invokeAndWait(() -> ((JDialog) pane.getTopLevelAncestor()).dispose());
		return pane.getMessage().toString();
	}
}
