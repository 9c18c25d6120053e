/*
 * Holds one store product, set once through the constructor; price and currency are returned as
 * the strings that were passed in, without any parsing.
 */
package com.zalbetro.vocaicon_toeic.model;

/**
 * 상품 정보
 */
public class ProductInfo {
	private String productCode;
	private String productName;
	private String thumbnailUrl;
	private String price;
	private String currency;

	public ProductInfo(String productCode, String productName, String thumbnailUrl, String price, String currency) {
		this.productCode = productCode;
		this.productName = productName;
		this.thumbnailUrl = thumbnailUrl;
		this.price = price;
		this.currency = currency;
	}

	public String getPrice() {
		return this.price;
	}

	public String getCurrency() {
		return this.currency;
	}
}
