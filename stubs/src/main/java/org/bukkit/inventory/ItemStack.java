// Stand-in for the Bukkit API, not the real server: an item type with its enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
	private final Material type;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return enchantments;
	}

	public boolean containsEnchantment(Enchantment e) {
		return enchantments.containsKey(e);
	}

	/** Stores the enchantment at any level, on any item type. */
	public void addUnsafeEnchantment(Enchantment e, int level) {
		enchantments.put(e, level);
	}
}
