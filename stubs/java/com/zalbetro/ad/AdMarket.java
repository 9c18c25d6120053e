// Stand-in for the ad module's store list.
package com.zalbetro.ad;

public class AdMarket {
	public enum Type {
		Google,
		Samsung,
		Naver,
		Tstore
	}
}
