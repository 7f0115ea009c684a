/*
 * Runs the installer's button actions against the install folder that Window keeps in a static
 * field. install first looks in the versions folder for an entry that names both the target
 * Minecraft version and Forge. It then deletes every entry in mods whose name contains both World
 * and Handler, and hands off to extract. extract copies the bundled jar into mods through export
 * and then ends the process, whether or not the copy worked. changeFolder keeps Window's folder
 * and the path field in step, and the other methods show a dialog or exit.
 */
package src.exopandora.worldhandler.installer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class ActionHandler
{
	/**
	 * Lets the user pick a new target folder, starting the dialog in the given directory.
	 * The Install button reads the path field, so updating it here changes where the next install
	 * goes.
	 */
	public static void changeFolder(JTextField jTextField, File directory)
	{
		System.out.println("Changing directory...");
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setCurrentDirectory(directory);
		int result = fileChooser.showOpenDialog(null);
		File file = fileChooser.getSelectedFile();
		
		// Dialog was cancelled
		if(result != JFileChooser.APPROVE_OPTION || file == null)
		{
			return;
		}
		
		// Picking the folder that is already stored leaves the field and the shared folder as they
		// are, but the log line below still prints.
		if(!file.equals(Window.getDirectory()))
		{
			Window.setDirectory(file);
			jTextField.setText(file.getPath());
		}
		System.out.println("Minecraft directory: \"" + file.getPath() + "\"");
	}
	
	public static void showChangelog()
	{
		JOptionPane.showMessageDialog(null, "Changelog " + Util.VERSION + ":\n" + Util.CHANGELOG, Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void exit()
	{
		System.out.println("Shutting down " + Util.TITLE);
		// Status 0 stops the JVM at once, so no code placed after a call to exit runs. extract
		// uses this to close the installer after its final dialog.
		System.exit(0);
	}
	
	public static void install(File directory)
	{
		System.out.println("Installation...");
		System.out.println("Searching for Minecraft Forge...");
		// The mods folder is resolved against the chosen directory and need not exist yet, because
		// export creates it.
		File modDirectory = new File(directory, "mods");
		
		// The match is a case-insensitive substring test on each entry name. With VERSION_MC
		// 1.10.2, an entry named 1.10.2-forge1.10.2 passes, but a 1.10.2 entry and a separate
		// Forge entry together do not.
		if(!getIsFileInFolder(new File(directory, "versions").getPath(), new String[] {Util.VERSION_MC, "Forge"}))
		{
			System.err.println("Minecraft Forge not found");
			JOptionPane.showMessageDialog(null, "Please install Mineceaft Forge and try again\nVisit http://www.minecraftforge.net", Util.TITLE, JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			System.out.println("Minecraft Forge installed");
			System.out.println("Searching for previous version(s)...");
			if(getIsFileInFolder(modDirectory.getPath(), new String[] {"World", "Handler"}))
			{
				System.err.println("Previous version(s) installed.");
				JOptionPane.showMessageDialog(null, "Another version of the World Handler has already been installed.\nThe Installer will update the World Handler to the current version", Util.TITLE, JOptionPane.WARNING_MESSAGE);
				System.out.println("Removing previous version(s)...");
				
				// listFiles is non-null here because the check just above found an entry in this
				// folder. The same two-part test is repeated so every match is removed, not only
				// the first one found.
				for(File file : modDirectory.listFiles())
				{
					if(StringUtils.containsIgnoreCase(file.getName(), "World") && StringUtils.containsIgnoreCase(file.getName(), "Handler"))
					{
						file.delete();
						System.out.println("Removed File \"" + file.getName() + "\"");
					}
				}
				
				// Both branches end in extract, which does not return normally because it calls
				// exit.
				extract(modDirectory);
			}
			else
			{
				System.out.println("Previous version(s) not found");
				extract(modDirectory);
			}
		}
	}
	
	private static void extract(File directory)
	{
		try
		{
			System.out.println("Extracting...");
			// With VERSION 1.10.2-3.9 the resource is /WorldHandler-1.10.2-3.9.jar at the
			// classpath root, and it is written under the same file name inside mods.
			export("/WorldHandler-" + Util.VERSION + ".jar", directory.getPath());
			System.out.println("Installation successful");
			JOptionPane.showMessageDialog(null, "World Handler " + Util.VERSION + " has been installed successfully", Util.TITLE, JOptionPane.INFORMATION_MESSAGE);
			exit();
		}
		catch(Exception e)
		{
			System.err.println("Error extracting file");
			// export has already shown a dialog for this exception before rethrowing it, so a
			// failure produces two error dialogs and then exits.
			showErrorMessage(e);
			exit();
		}
	}
	
	private static void export(String resourceName, String outputPath) throws Exception
	{
		InputStream stream = null;
		OutputStream resStreamOut = null;
	    try
	    {
	        // The leading slash makes the lookup start at the classpath root instead of this
	        // class's package.
	        stream = ActionHandler.class.getResourceAsStream(resourceName);
	        if(stream == null)
	        {
	            throw new Exception("Cannot get resource \"" + resourceName + "\" from Jar file");
	        }
	 
	        byte[] buffer = new byte[4096];
	        File directory  = new File(outputPath);
	        // mkdir creates only the last path element, so the chosen folder itself must already
	        // exist. A mods folder that already exists is fine.
	        directory.mkdir();
	        // new File(parent, child) treats the leading slash of resourceName as relative, so the
	        // jar lands directly inside directory. An existing file of that name is overwritten.
	        resStreamOut = new FileOutputStream(new File(directory, resourceName));
	        int readBytes;
	        
	        // read returns -1 at end of stream, which ends the copy.
	        while((readBytes = stream.read(buffer)) > 0)
	        {
	            resStreamOut.write(buffer, 0, readBytes);
	        }
	    }
	    catch(Exception e)
	    {
	    	showErrorMessage(e);
	        throw e;
	    }
	    finally
	    {
	        // Closing runs both after success and after the rethrow, so the output file is
	        // complete before extract reports the result.
	        if(stream != null)
	        {
	        	stream.close();
	        }
	        if(resStreamOut != null)
	        {
	        	resStreamOut.close();
	        }
	    }
	}
	
	// Returns true if a single file in the folder contains all given name parts
	private static boolean getIsFileInFolder(String path, String[] parts)
	{
		// The counter is reset for each file and checked after each part. With parts {World,
		// Handler}, WorldHandler-1.10.2-3.9.jar reaches 2 on the second part and returns true. An
		// empty parts array never matches.
		int contains = 0;
		
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is not a readable directory, and that counts as no
		// match.
		if(files == null)
		{
			return false;
		}
		for(File file : files)
		{
			contains = 0;
			for(String str : parts)
			{
				if(StringUtils.containsIgnoreCase(file.getName(), str))
				{
					contains++;
				}
				if(contains == parts.length)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private static void showErrorMessage(Exception e)
	{
		// Only the stack frames are shown, not the exception's type or message.
		JOptionPane.showMessageDialog(null, "Error:\n" + Arrays.toString(e.getStackTrace()), Util.TITLE, JOptionPane.ERROR_MESSAGE);
	}
}
