// Stand-in for the Bukkit API, not the real server: the four lines of a sign block.
package org.bukkit.block;

public class Sign {
	private final Block block;

	Sign(Block block) {
		this.block = block;
	}

	public String getLine(int index) {
		return block.lines[index];
	}

	public void setLine(int index, String line) {
		block.lines[index] = line;
	}
}
