/*
 * Pairs numbered purchasable items, resources and buffs, with store product id strings.
 * getProductId works from a raw item number rather than from a constant.
 */
package com.rentevo.galaxyempire.google.device;

public enum BuyItemType {
	GT_METAL(1),
	GT_CRYSTAL(2),
	GT_DEUTERIUM(3),
	GT_BUFF_COMMANDER(4),
	GT_BUFF_RESOURCES(5),
	GT_BUFF_ENGINEER(6),
	GT_BUFF_TECH(7),
	GT_BUFF_FLEET(8);
	
	private int value = 0;
	private BuyItemType(int value) {
		this.value = value;
	}
	
	/**
	 * Item numbers 1 to 8 match the constants' codes; any other number leaves product_id null, so
	 * getProductId(9) returns null.
	 */
	public static String getProductId(int item_id) 	{

		String product_id = null;

		switch (item_id) 		{
		case 1:
		product_id = "buy_resource_metal";
			break;
		case 2:
		product_id = "buy_resource_crystal";
			break;
		case 3:
		product_id = "buy_resource_deuterium";
			break;
		case 4:
		product_id = "buy_buff_commander";
			break;
		// Item 5, the GT_BUFF_RESOURCES code, maps to the buy_buff_geologist id.
		case 5:
		product_id = "buy_buff_geologist";
			break;
		case 6:
		product_id = "buy_buff_engineer";
			break;
		case 7:
		product_id = "buy_buff_technocrat";
			break;
		case 8:
		product_id = "buy_buff_admiral";
			break;
		}

		return product_id;
	}
	
	public int getValue() {
		return value;
	}
}
