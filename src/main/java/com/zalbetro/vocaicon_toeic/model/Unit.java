package com.zalbetro.vocaicon_toeic.model;

/**
 * One VCUNIT row: a day of words and the place last studied in it.
 */
public class Unit {
	private int unitNum;
	private String unitName;
	private int scNum;
	private int unitSubNum;
	private int unitState;
	private int contentsNumber;

	public Unit(int unitNum, String unitName, int scNum, int unitSubNum, int unitState, int contentsNumber) {
		this.unitNum = unitNum;
		this.unitName = unitName;
		this.scNum = scNum;
		this.unitSubNum = unitSubNum;
		this.unitState = unitState;
		this.contentsNumber = contentsNumber;
	}

	public int getUnitNum() { return unitNum; }
	public String getUnitName() { return unitName; }
	public int getScNum() { return scNum; }
	public int getUnitSubNum() { return unitSubNum; }
	public int getUnitState() { return unitState; }
	public int getContentsNumber() { return contentsNumber; }
}
