/*
 * Tests the shop-sign plug-in end to end. Each test starts a fresh Server, loads the plug-in from
 * the test class path into a temporary plugins folder, and drives it with sign writes, right
 * clicks and block breaks. It then checks block types, sign lines, player levels, item
 * enchantments and the last chat message. The helpers place signs along y 64, z 0, so each sign
 * gets its own x. The op player has op status, and bob starts with no permissions.
 */
package com.sellelio.enchantshop;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Enables the plug-in as the stand-in server loads it and fires events through that server. */
public class EnchantShopTest {
	/**
	 * The prefix that every plug-in message starts with: dark gray brackets around dark aqua text,
	 * as ChatColor renders them. Refusals add "§c" after it and successes add "§a".
	 */
	private static final String SHOP = "§8[§3EnchantShop§8]";
	/**
	 * A new folder for each test serves as the plugins directory, so a config.yml written by one
	 * test never reaches another.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private Server server;
	private Player op, bob;

	/**
	 * Runs before each test and again inside the config test. A second call builds a new server
	 * and re-enables the plug-in over the same folder, so the edited file is read back.
	 */
	@Before
	public void start() throws Exception {
		server = new Server();
		server.load(getClass().getClassLoader(), plugins.getRoot());
		op = server.getPlayer("op");
		op.setOp(true);
		bob = server.getPlayer("bob");
	}

	/**
	 * Writes a sign at (x, 64, 0) through the server's sign-change path. The block is returned so
	 * the caller can check whether the plug-in broke it (type AIR) or kept the lines.
	 */
	private Block sign(Player p, int x, Material type, String... lines) {
		Block b = server.getBlockAt(x, 64, 0);
		server.writeSign(p, b, type, lines);
		return b;
	}

	/**
	 * Returns the newest message, or null when none has arrived.
	 */
	private static String last(Player p) {
		List<String> messages = p.getMessages();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * getState is null for non-sign blocks, so this must only be called on a sign block.
	 */
	private static String[] lines(Block b) {
		String[] lines = new String[4];
		for (int i = 0; i < 4; i++) {
			lines[i] = b.getState().getLine(i);
		}
		return lines;
	}

	@Test
	public void firstStartWritesConfigAndSecondStartReadsEditedMaxLevel() throws Exception {
		File config = new File(plugins.getRoot(), "EnchantShop/config.yml");
		assertEquals("max_level: 10\n", Files.readString(config.toPath()));
		Files.writeString(config.toPath(), "max_level: 3\n");
		// On restart the file's value of 3 wins over the jar default, because getInt prefers file
		// values.
		start();
		// Level 4 is above 3, so the sign is refused and turns to AIR, while level 3 at x 1 is
		// exactly the limit and stays.
		assertEquals(AIR, sign(op, 0, SIGN_POST, "[EnchantShop]", "smite", "4", "0").getType());
		assertEquals(SHOP + " §cThe Enchantment level must be less than or equal to level 3!", last(op));
		assertEquals(SIGN_POST, sign(op, 1, SIGN_POST, "[EnchantShop]", "smite", "3", "0").getType());
	}

	@Test
	public void permittedPlayerCreatesShopSignWithNameInAnyCase() {
		bob.addPermission("enchant.create");
		Block b = sign(bob, 0, WALL_SIGN, "[enchantshop]", "Fire_ASPECT", "2", "3");
		// Only the first line is rewritten to the coloured prefix, and the enchantment name keeps
		// its typed case.
		assertArrayEquals(new String[] { SHOP, "Fire_ASPECT", "2", "3" }, lines(b));
	}

	@Test
	public void invalidShopSignsAreRefusedAndBroken() {
		// Each row holds the enchantment, level, cost and expected refusal, and each sign goes at
		// its own x.
		String[][] cases = { { "", "5", "5", "Please fill in an enchantment next time." },
				{ "sharpness", "", "5", "Please fill in an enchantment level next time." },
				{ "sharpness", "5", "", "Please fill in an level cost next time." },
				{ "sharpening", "5", "5", "This enchantment doesn't exist!" },
				{ "sharpness", "five", "5", "The last two lines have to be an integer!" },
				{ "sharpness", "5", "5x", "The last two lines have to be an integer!" },
				{ "sharpness", "0", "5", "The enchantment level must be at least 1 and the level cost can't be negative!" },
				{ "sharpness", "5", "-1", "The enchantment level must be at least 1 and the level cost can't be negative!" } };
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			assertEquals(AIR, sign(op, i, SIGN_POST, "[EnchantShop]", c[0], c[1], c[2]).getType());
			assertEquals(SHOP + " §c" + c[3], last(op));
		}
		// bob lacks enchant.create and is not op.
		assertEquals(AIR, sign(bob, 10, SIGN_POST, "[EnchantShop]", "sharpness", "5", "5").getType());
		assertEquals(SHOP + " §cYou dont have permission to place this sign.", last(bob));

		// A sign not headed [EnchantShop] stays as written and sends nothing, so bob's single
		// message is the earlier refusal.
		Block other = sign(bob, 11, SIGN_POST, "[Shop]", "", "x", "");
		assertArrayEquals(new String[] { "[Shop]", "", "x", "" }, lines(other));
		assertEquals(1, bob.getMessages().size());
	}

	@Test
	public void buyingPutsEnchantmentOnItemAndTakesCost() {
		Block shop = sign(op, 0, WALL_SIGN, "[EnchantShop]", "sharpness", "5", "5");
		bob.setLevel(30);
		bob.setItemInHand(new ItemStack(DIAMOND_SWORD));
		server.rightClick(bob, shop);
		assertEquals(Map.of(Enchantment.DAMAGE_ALL, 5), bob.getItemInHand().getEnchantments());
		// A cost of 5 from level 30 leaves 25.
		assertEquals(25, bob.getLevel());
		assertEquals(SHOP + " §aSuccessfully bought enchantment sharpness for 5 levels!", last(bob));
	}

	@Test
	public void purchaseRefusalsAndSingularMessage() {
		Block helmetShop = sign(op, 0, WALL_SIGN, "[EnchantShop]", "aqua_affinity", "2", "1");
		ItemStack helmet = new ItemStack(DIAMOND_HELMET);
		bob.setItemInHand(helmet);
		bob.setLevel(1);
		server.rightClick(bob, helmetShop);
		assertEquals(Map.of(Enchantment.WATER_WORKER, 2), helmet.getEnchantments());
		// A cost of 1 from level 1 leaves 0, and the message uses the singular "level".
		assertEquals(0, bob.getLevel());
		assertEquals(SHOP + " §aSuccessfully bought enchantment aqua affinity(2) for 1 level!", last(bob));

		bob.setLevel(5);
		server.rightClick(bob, helmetShop);
		assertEquals(SHOP + " §cYou already have this enchantment!", last(bob));

		ItemStack bow = new ItemStack(BOW);
		bob.setItemInHand(bow);
		server.rightClick(bob, sign(op, 1, WALL_SIGN, "[EnchantShop]", "power", "5", "6"));
		assertEquals(SHOP + " §cYou need to be level 6 for this enchantment!", last(bob));

		bob.setItemInHand(new ItemStack(STONE));
		server.rightClick(bob, sign(op, 2, WALL_SIGN, "[EnchantShop]", "power", "5", "0"));
		assertEquals(SHOP + " §cYou need to have something enchantable in your hand.", last(bob));

		bob.setItemInHand(bow);
		int messages = bob.getMessages().size();
		// Clicking a non-shop sign changes nothing: the message count, both items' enchantments
		// and level 5 all stay the same.
		server.rightClick(bob, sign(op, 3, WALL_SIGN, "[Shop]", "power", "5", "0"));
		assertEquals(messages, bob.getMessages().size());
		assertEquals(Map.of(Enchantment.WATER_WORKER, 2), helmet.getEnchantments());
		assertTrue(bow.getEnchantments().isEmpty());
		assertEquals(5, bob.getLevel());
	}

	@Test
	public void onlyPermittedPlayersBreakShopSigns() {
		Block shop = sign(op, 0, SIGN_POST, "[EnchantShop]", "smite", "1", "1");
		server.breakBlock(bob, shop);
		assertEquals(SIGN_POST, shop.getType());
		assertEquals(SHOP + " §cYou dont have permission to break this sign.", last(bob));
		bob.addPermission("enchant.break");
		// Covers the shop sign itself and the block under it at y 63.
		for (Block b : new Block[] { shop, server.getBlockAt(0, 63, 0) }) {
			// Another plug-in's protection has already cancelled the break.
			BlockBreakEvent protectedArea = new BlockBreakEvent(b, bob);
			protectedArea.setCancelled(true);
			server.getPluginManager().callEvent(protectedArea);
			// A handler must not lift a cancellation another plug-in has already set.
			assertTrue(protectedArea.isCancelled());
		}
		server.breakBlock(bob, shop);
		assertEquals(AIR, shop.getType());
		Block other = sign(op, 1, SIGN_POST, "[EnchantShop]", "smite", "1", "1");
		// op breaks the sign without holding enchant.break.
		server.breakBlock(op, other);
		assertEquals(AIR, other.getType());
	}

	@Test
	public void blocksCarryingShopSignsAreGuarded() {
		// UP carries a sign post on top of the stone, and each side face carries a wall sign.
		BlockFace[] faces = { BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
		for (int i = 0; i < faces.length; i++) {
			// The stones sit 10 apart along x at z 10, away from the other tests' blocks.
			Block stone = server.getBlockAt(10 * i, 64, 10);
			stone.setType(STONE);
			server.writeSign(op, stone.getRelative(faces[i]), i == 0 ? SIGN_POST : WALL_SIGN, "[EnchantShop]",
					"smite", "1", "1");
			server.breakBlock(bob, stone);
			assertEquals(STONE, stone.getType());
			assertTrue(last(bob).startsWith(SHOP + " §cYou dont have permission to break this block because"));
		}
		Block stone = server.getBlockAt(0, 64, 20);
		stone.setType(STONE);
		// A sign that is not a shop sign does not guard the block it stands on.
		server.writeSign(bob, stone.getRelative(BlockFace.UP), SIGN_POST, "Welcome", "", "", "");
		server.breakBlock(bob, stone);
		assertEquals(AIR, stone.getType());
	}
}
