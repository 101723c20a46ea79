// Stand-in for the Bukkit API, not the real server: the click the stand-in server fires.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
