package com.sellelio.enchantshop;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles shop signs: validates them when written, sells enchantments on right-click and guards
 * them against breaking.
 */
public class EnchantShop extends JavaPlugin implements Listener {
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Same colours as the sign header, with a trailing space so message text follows it.
	 */
	private static String prefix = ChatColor.DARK_GRAY + "["
			+ ChatColor.DARK_AQUA + "EnchantShop" + ChatColor.DARK_GRAY + "] ";
	public ArrayList<String> enchNames = new ArrayList<String>();
	public ArrayList<Enchantment> enchantments = new ArrayList<Enchantment>();
	public ArrayList<Material> whitelist_armor = new ArrayList<Material>();
	public ArrayList<Material> whitelist_weapons = new ArrayList<Material>();

	public void onDisable() {
		log.info(prefix + "Disabled!");
	}

	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults plus saveConfig writes any missing default keys into config.yml;
		// reloadConfig then reads the file back.
		getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.reloadConfig();
		addEnchantment("power", Enchantment.ARROW_DAMAGE);
		addEnchantment("flame", Enchantment.ARROW_FIRE);
		addEnchantment("infinity", Enchantment.ARROW_INFINITE);
		addEnchantment("punch", Enchantment.ARROW_KNOCKBACK);
		addEnchantment("sharpness", Enchantment.DAMAGE_ALL);
		addEnchantment("arthropods", Enchantment.DAMAGE_ARTHROPODS);
		addEnchantment("smite", Enchantment.DAMAGE_UNDEAD);
		addEnchantment("knockback", Enchantment.KNOCKBACK);
		addEnchantment("fire_aspect", Enchantment.FIRE_ASPECT);
		addEnchantment("looting", Enchantment.LOOT_BONUS_MOBS);
		addEnchantment("unbreaking", Enchantment.DURABILITY);
		addEnchantment("protection", Enchantment.PROTECTION_ENVIRONMENTAL);
		addEnchantment("fireprotection", Enchantment.PROTECTION_FIRE);
		addEnchantment("blastprotection", Enchantment.PROTECTION_EXPLOSIONS);
		addEnchantment("arrowprotection", Enchantment.PROTECTION_PROJECTILE);
		addEnchantment("thorns", Enchantment.THORNS);
		addEnchantment("featherfalling", Enchantment.PROTECTION_FALL);
		addEnchantment("respiration", Enchantment.OXYGEN);
		addEnchantment("aqua_affinity", Enchantment.WATER_WORKER);
		addEnchantment("efficiency", Enchantment.DIG_SPEED);
		addEnchantment("silk_touch", Enchantment.SILK_TOUCH);
		addEnchantment("fortune", Enchantment.LOOT_BONUS_BLOCKS);
		
		// Held item types a purchase may be applied to.
		whitelist_armor.add(Material.DIAMOND_HELMET);
		whitelist_armor.add(Material.DIAMOND_CHESTPLATE);
		whitelist_armor.add(Material.DIAMOND_LEGGINGS);
		whitelist_armor.add(Material.DIAMOND_BOOTS);
		whitelist_armor.add(Material.IRON_HELMET);
		whitelist_armor.add(Material.IRON_CHESTPLATE);
		whitelist_armor.add(Material.IRON_LEGGINGS);
		whitelist_armor.add(Material.IRON_BOOTS);
		whitelist_armor.add(Material.GOLD_HELMET);
		whitelist_armor.add(Material.GOLD_CHESTPLATE);
		whitelist_armor.add(Material.GOLD_LEGGINGS);
		whitelist_armor.add(Material.GOLD_BOOTS);
		whitelist_armor.add(Material.LEATHER_HELMET);
		whitelist_armor.add(Material.LEATHER_CHESTPLATE);
		whitelist_armor.add(Material.LEATHER_LEGGINGS);
		whitelist_armor.add(Material.LEATHER_BOOTS);
		whitelist_armor.add(Material.CHAINMAIL_HELMET);
		whitelist_armor.add(Material.CHAINMAIL_CHESTPLATE);
		whitelist_armor.add(Material.CHAINMAIL_LEGGINGS);
		whitelist_armor.add(Material.CHAINMAIL_BOOTS);

		whitelist_weapons.add(Material.DIAMOND_SWORD);
		whitelist_weapons.add(Material.GOLD_SWORD);
		whitelist_weapons.add(Material.IRON_SWORD);
		whitelist_weapons.add(Material.STONE_SWORD);
		whitelist_weapons.add(Material.WOOD_SWORD);
		whitelist_weapons.add(Material.DIAMOND_PICKAXE);
		whitelist_weapons.add(Material.GOLD_PICKAXE);
		whitelist_weapons.add(Material.IRON_PICKAXE);
		whitelist_weapons.add(Material.STONE_PICKAXE);
		whitelist_weapons.add(Material.WOOD_PICKAXE);
		whitelist_weapons.add(Material.DIAMOND_AXE);
		whitelist_weapons.add(Material.GOLD_AXE);
		whitelist_weapons.add(Material.IRON_AXE);
		whitelist_weapons.add(Material.STONE_AXE);
		whitelist_weapons.add(Material.WOOD_AXE);
		whitelist_weapons.add(Material.DIAMOND_SPADE);
		whitelist_weapons.add(Material.GOLD_SPADE);
		whitelist_weapons.add(Material.IRON_SPADE);
		whitelist_weapons.add(Material.STONE_SPADE);
		whitelist_weapons.add(Material.WOOD_SPADE);
		whitelist_weapons.add(Material.FISHING_ROD);
		whitelist_weapons.add(Material.CARROT_STICK);
		whitelist_weapons.add(Material.FLINT_AND_STEEL);
		whitelist_weapons.add(Material.BOW);

		whitelist_weapons.add(Material.WOOD_SPADE);

	}

	/**
	 * enchNames and enchantments are parallel lists: index i in both refers to the same entry, so
	 * they must always be appended together.
	 */
	public void addEnchantment(String name, Enchantment e) {
		enchNames.add(name);
		enchantments.add(e);
	}

	/**
	 * Scans the two parallel lists and matches names ignoring case. Returns null when no name
	 * matches. The loop does not stop at a match, so if a name were registered twice the later
	 * entry would win.
	 */
	public Enchantment fetchEnchantment(String name) {
		int i = 0;
		Enchantment e = null;
		for (String enchName : enchNames) {
			if (enchName.equalsIgnoreCase(name)) {
				e = enchantments.get(i);
			}
			i++;
		}
		return e;
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (event.getClickedBlock().getType() == Material.SIGN_POST
					|| event.getClickedBlock().getType() == Material.SIGN
					|| event.getClickedBlock().getType() == Material.WALL_SIGN) {
				Player p = event.getPlayer();
				Block b = event.getClickedBlock();

				Sign sign = (Sign) b.getState();

				// Only onSignChange writes this coloured header, and only after every check
				// passes, so matching it marks a sign that was validated when it was placed.
				if (sign.getLine(0)
						.equalsIgnoreCase("§8[§3EnchantShop§8]")) {
					String line2 = sign.getLine(1);
					// Line 3 is the enchantment level and line 4 the level cost in player levels.
					int line3 = Integer.parseInt(sign.getLine(2));
					int line4 = Integer.parseInt(sign.getLine(3));
					if (line3 < 1 || line4 < 0) {
						return;
					}

					// The armour and weapon branches run the same purchase steps, so a change to
					// one must be made to the other.
					if (whitelist_armor.contains(p.getItemInHand().getType())) {
						Enchantment e = fetchEnchantment(line2);
						if (p.getLevel() >= line4) {
							if (!p.getItemInHand().containsEnchantment(e)) {
								// addUnsafeEnchantment skips the usual level cap and item-type
								// checks, so any registered enchantment at any sign level can go
								// onto any whitelisted item.
								p.getItemInHand().addUnsafeEnchantment(e,
										line3);
								// Levels are taken only after the enchantment is confirmed on the
								// item. For example, level 30 with a cost of 5 leaves the player
								// at 25.
								if (p.getItemInHand().containsEnchantment(e)) {
									p.setLevel(p.getLevel() - line4);
									// Costs of 0 or 1 use the singular wording and show the
									// enchantment level in brackets; larger costs use the plural
									// wording without it.
									if (line4 <= 1) {
										p.sendMessage(prefix
												+ "§aSuccessfully bought enchantment "
												+ line2.replace("_", " ") + "("
												+ line3 + ") for " + line4
												+ " level!");
									} else {
										p.sendMessage(prefix
												+ "§aSuccessfully bought enchantment "
												+ line2.replace("_", " ")
												+ " for " + line4 + " levels!");
									}
								} else {
									p.sendMessage(prefix
											+ "§cOops, we can't add this enchantment for a reason.");
								}
							} else {
								p.sendMessage(prefix
										+ "§cYou already have this enchantment!");
							}
						} else {
							p.sendMessage(prefix + "§cYou need to be level "
									+ line4 + " for this enchantment!");
						}

					} else if (whitelist_weapons.contains(p.getItemInHand()
							.getType())) {
						Enchantment e = fetchEnchantment(line2);
						if (p.getLevel() >= line4) {
							if (!p.getItemInHand().containsEnchantment(e)) {
								p.getItemInHand().addUnsafeEnchantment(e,
										line3);
								if (p.getItemInHand().containsEnchantment(e)) {
									p.setLevel(p.getLevel() - line4);
									if (line4 <= 1) {
										p.sendMessage(prefix
												+ "§aSuccessfully bought enchantment "
												+ line2.replace("_", " ") + "("
												+ line3 + ") for " + line4
												+ " level!");
									} else {
										p.sendMessage(prefix
												+ "§aSuccessfully bought enchantment "
												+ line2.replace("_", " ")
												+ " for " + line4 + " levels!");
									}
								} else {
									p.sendMessage(prefix
											+ "§cOops, we can't add this enchantment for a reason.");
								}
							} else {
								p.sendMessage(prefix
										+ "§cYou already have this enchantment!");
							}
						} else {
							p.sendMessage(prefix + "§cYou need to be level "
									+ line4 + " for this enchantment!");
						}

					} else {
						p.sendMessage(prefix
								+ "§cYou need to have something enchantable in your hand.");
					}

				}
			}
		}
	}

	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		Player p = event.getPlayer();
		Block b = event.getBlock();
		if (b.getType().equals(Material.SIGN)
				|| b.getType().equals(Material.SIGN_POST)
				|| b.getType().equals(Material.WALL_SIGN)) {
			if (event.getLine(0).equalsIgnoreCase("[EnchantShop]")) {
				// Each failed check cancels the edit and breaks the sign, which drops it as an
				// item.
				if (event.getLine(1).equals("")) {
					p.sendMessage(prefix
							+ "§cPlease fill in an enchantment next time.");
					event.setCancelled(true);
					event.getBlock().breakNaturally();
				} else if (event.getLine(2).equals("")) {
					p.sendMessage(prefix
							+ "§cPlease fill in an enchantment level next time.");
					event.setCancelled(true);
					event.getBlock().breakNaturally();
				} else if (event.getLine(3).equals("")) {
					p.sendMessage(prefix
							+ "§cPlease fill in an level cost next time.");
					event.setCancelled(true);
					event.getBlock().breakNaturally();
				} else if (!p.isOp() && !p.hasPermission("enchant.create")) {
					p.sendMessage(prefix
							+ "§cYou dont have permission to place this sign.");
					event.setCancelled(true);
					event.getBlock().breakNaturally();
				} else {
					String line2 = event.getLine(1);
					// Registered names are all lowercase, so lowercasing the sign text makes this
					// check case-insensitive, the same as the lookup in fetchEnchantment.
					if (enchNames.contains(line2.toLowerCase())) {
						// Parsing here only validates both lines. A non-integer removes the sign
						// before any range checks run.
						try {
							Integer.parseInt(event.getLine(2));
							Integer.parseInt(event.getLine(3));
						} catch (NumberFormatException nFE) {
							p.sendMessage(prefix
									+ "§cThe last two lines have to be an integer!");
							event.setCancelled(true);
							event.getBlock().breakNaturally();
							return;
						}

						int line3 = Integer.parseInt(event.getLine(2));
						int line4 = Integer.parseInt(event.getLine(3));
						// Level must be at least 1 and cost at least 0; the interact handler
						// checks the same bounds again.
						if (line3 < 1 || line4 < 0) {
							p.sendMessage(prefix
									+ "§cThe enchantment level must be at least 1 and the level cost can't be negative!");
							event.setCancelled(true);
							event.getBlock().breakNaturally();
							return;
						}
						// max_level is only checked when a sign is created. Signs already placed
						// keep the level they were made with even if the setting is lowered later.
						int max_level = getConfig().getInt("max_level");
						if (line3 > max_level) {
							p.sendMessage(prefix
									+ "§cThe Enchantment level must be less than or equal to level "
									+ max_level + "!");
							event.setCancelled(true);
							event.getBlock().breakNaturally();
							return;
						}
						// The typed "[EnchantShop]" is replaced by the coloured header that the
						// interact and break handlers look for; a sign that fails any check never
						// gets it.
						event.setLine(0, "§8[§3EnchantShop§8]");
					} else {
						p.sendMessage(prefix + "§cThis enchantment doesn't exist!");
						event.setCancelled(true);
						event.getBlock().breakNaturally();
					}
				}
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		if (block.getType() == Material.SIGN_POST
				|| block.getType() == Material.SIGN
				|| block.getType() == Material.WALL_SIGN) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix + "§cYou dont have permission to break this sign.");
					event.setCancelled(true);
				}
			}
		}
		// Protect blocks that carry a shop sign on top or on a side
		if (block.getRelative(BlockFace.UP).getType().equals(Material.SIGN_POST)) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getRelative(BlockFace.UP).getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix + "§cYou dont have permission to break this block because of the sign above it.");
					event.setCancelled(true);
				}
			}
		}
		
		// Each horizontal face is checked for a wall sign that carries the shop header. A player
		// without enchant.break cannot break the block while one is present.
		if (block.getRelative(BlockFace.SOUTH).getType().equals(Material.WALL_SIGN)) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getRelative(BlockFace.SOUTH).getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix
							+ "§cYou dont have permission to break this block because sign on it.");
					event.setCancelled(true);
				}
			}
		}
		
		if (block.getRelative(BlockFace.WEST).getType().equals(Material.WALL_SIGN)) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getRelative(BlockFace.WEST).getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix
							+ "§cYou dont have permission to break this block because sign on it.");
					event.setCancelled(true);
				}
			}
		}
		
		if (block.getRelative(BlockFace.EAST).getType().equals(Material.WALL_SIGN)) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getRelative(BlockFace.EAST).getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix
							+ "§cYou dont have permission to break this block because sign on it.");
					event.setCancelled(true);
				}
			}
		}
		
		if (block.getRelative(BlockFace.NORTH).getType().equals(Material.WALL_SIGN)) {
			Player p = event.getPlayer();
			Sign sign = (Sign) block.getRelative(BlockFace.NORTH).getState();
			if (sign.getLine(0).equalsIgnoreCase("§8[§3EnchantShop§8]")) {
				if (!p.isOp() && !p.hasPermission("enchant.break")) {
					p.sendMessage(prefix
							+ "§cYou dont have permission to break this block because sign on it.");
					event.setCancelled(true);
				}
			}
		}
	}

}
