// Stand-in for the Bukkit API, not the real server: a block at x, y, z in the server's one world,
// with the four lines it shows when it is a sign.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;

public class Block {
	private final Server server;
	private final int x, y, z;
	private Material type = Material.AIR;
	final String[] lines = { "", "", "", "" };

	public Block(Server server, int x, int y, int z) {
		this.server = server;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** A new type clears the sign lines. */
	public void setType(Material type) {
		this.type = type;
		Arrays.fill(lines, "");
	}

	/** The sign on this block; only sign blocks have one. */
	public Sign getState() {
		return type == Material.SIGN || type == Material.SIGN_POST || type == Material.WALL_SIGN
				? new Sign(this) : null;
	}

	public Block getRelative(BlockFace face) {
		return server.getBlockAt(x + face.x, y + face.y, z + face.z);
	}

	/** Breaks the block as a player would: it becomes AIR. */
	public void breakNaturally() {
		setType(Material.AIR);
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z + " " + type + (getState() == null ? "" : " " + Arrays.toString(lines));
	}
}
