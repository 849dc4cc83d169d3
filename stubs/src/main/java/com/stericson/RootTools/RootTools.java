package com.stericson.RootTools;

/**
 * Stand-in for the RootTools library, which no registry serves: only the member the updater calls.
 */
public class RootTools {

	/**
	 * Remounts the file system that holds path with the mount mode ("rw" or "ro") through su.
	 * Returns whether su ran the command.
	 */
	public static boolean remount(String path, String mountType) {
		try {
			Process su = Runtime.getRuntime().exec(new String[] { "su", "-c", "mount -o " + mountType + ",remount " + path });
			return su.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
