/*
 * Plain holder pairing a package name with a display name, both starting empty.
 */
package unnamed;

public class AppInfo {
	public String packageName = "";
	public String appName = "";
}
