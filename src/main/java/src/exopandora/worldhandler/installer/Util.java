/*
 * Holds the version strings and texts that the installer shows and uses to find files. VERSION_MC
 * is matched against the versions folder, VERSION names the bundled jar, and TITLE heads the frame
 * and every dialog.
 */
package src.exopandora.worldhandler.installer;

public class Util
{
	public static final String VERSION_MOD = "3.9";
	public static final String VERSION_MC = "1.10.2";
	/**
	 * The values combine to 1.10.2-3.9, which is also the suffix of the bundled jar's resource
	 * name.
	 */
	public static final String VERSION = VERSION_MC + "-" + VERSION_MOD;
	public static final String TITLE = "World Handler Installer " + VERSION;
	
	public static final String CHANGELOG = "" +
			"- Added Clickable Tabs to Potions\n" +
			"- Added Clickable Tabs to Change World\n" +
			"- Added Clickable Tabs to Butcher\n" +
			"- Added Localization: Simplified Chinese\n" +
			"- Added Localization: German\n" +
			"- Added Digital Tooltip to Watch\n" +
			"- Changed Potions' Layout\n" +
			"- Changed localization Strings to new format\n" +
			"- Changed Tooltips\n" +
			"- Fixed Sign Editor Command Generator\n" +
			"- Fixed Note Block Editor Key-Mappings\n" +
			"- Reworked Scoreboard";
}
