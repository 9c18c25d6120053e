package com.zalbetro.vocaicon_toeic.model;

/**
 * One VCSECTION row.
 */
public class Section {
	private int scNum;
	private String scName;
	private String sectionId;
	private int unitNumber;

	public Section(int scNum, String scName, String sectionId, int unitNumber) {
		this.scNum = scNum;
		this.scName = scName;
		this.sectionId = sectionId;
		this.unitNumber = unitNumber;
	}

	public String getScName() { return scName; }
	public String getSectionId() { return sectionId; }
	public int getUnitNumber() { return unitNumber; }
}
