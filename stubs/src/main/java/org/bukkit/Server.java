// Stand-in for the Minecraft server, not the real one: one world of blocks and its players, the
// loading of a plug-in jar, and a console that turns typed player actions into the events a real
// server fires.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, Player> players = new HashMap<String, Player>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
	}

	/** Players are made on first use. */
	public Player getPlayer(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	/**
	 * Enables a plug-in as a server does: reads plugin.yml through the loader, creates the main
	 * class it names, gives it the data folder pluginsFolder/name and calls onEnable.
	 */
	public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	/** The player writes the lines on a new sign, which keeps the event's lines unless it is cancelled. */
	public void writeSign(Player player, Block block, Material type, String... lines) {
		block.setType(type);
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (int i = 0; i < 4; i++) {
				block.getState().setLine(i, event.getLine(i));
			}
		}
	}

	public void rightClick(Player player, Block block) {
		pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
	}

	/** The block becomes AIR unless the event is cancelled. */
	public void breakBlock(Player player, Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			block.setType(Material.AIR);
		}
	}

	/** Enables the plug-in jar named first, then runs the actions on standard input, one a line. */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		URL jar = new File(args[0]).toURI().toURL();
		JavaPlugin plugin = server.load(new URLClassLoader(new URL[] { jar }, Server.class.getClassLoader()),
				new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.isBlank()) {
				try {
					System.out.println(server.run(line.trim().split(" +", 7)));
				} catch (RuntimeException e) {
					System.out.println("Bad action: " + line + " (" + e + ")");
				}
			}
		}
		plugin.onDisable();
	}

	/** Runs "NAME ACTION ARGS" (see the README) and tells the messages and what changed. */
	private String run(String[] words) {
		Player player = getPlayer(words[0]);
		Block block = null;
		switch (words[1]) {
		case "op":
			player.setOp(true);
			break;
		case "perm":
			player.addPermission(words[2]);
			break;
		case "level":
			player.setLevel(Integer.parseInt(words[2]));
			break;
		case "hold":
			player.setItemInHand(new ItemStack(Material.valueOf(words[2])));
			break;
		default:
			block = getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			if (words[1].equals("block")) {
				block.setType(Material.valueOf(words[5]));
			} else if (words[1].equals("sign")) {
				String lines = words.length > 6 ? words[6] : "";
				writeSign(player, block, Material.valueOf(words[5]), Arrays.copyOf((lines + "|||").split("\\|", -1), 4));
			} else if (words[1].equals("click")) {
				rightClick(player, block);
			} else if (words[1].equals("break")) {
				breakBlock(player, block);
			} else {
				throw new IllegalArgumentException("unknown action " + words[1]);
			}
		}
		StringBuilder out = new StringBuilder();
		for (String message : player.getMessages()) {
			out.append(player.getName() + " got: " + message + "\n");
		}
		player.getMessages().clear();
		ItemStack item = player.getItemInHand();
		return out + (block == null || words[1].equals("click")
				? player.getName() + ": level " + player.getLevel() + ", " + item.getType() + " " + item.getEnchantments()
				: "block " + block);
	}
}
