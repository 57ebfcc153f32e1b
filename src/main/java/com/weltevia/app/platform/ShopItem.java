package com.weltevia.app.platform;

/**
 * A product offered by the store: its id, title and localized price. Its label is the price.
 */
public class ShopItem implements Labeled {
	private String id;
	private String title;
	private String price;

	public ShopItem(String id, String title, String price) {
		this.id = id;
		this.title = title;
		this.price = price;
	}

	@Override
	public String getLabel() {
		return price;
	}
}
