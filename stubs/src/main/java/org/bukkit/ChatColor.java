// Stand-in for the Bukkit API, not the real server: the two colours EnchantShop uses.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), DARK_GRAY('8');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The colour code that Minecraft reads in chat and sign text, such as "§8". */
	@Override
	public String toString() {
		return "§" + code;
	}
}
