package com.zalbetro.vocaicon_toeic.model;

/**
 * One VCCONTENTS row. The shorter constructor is for editions without the second example, which
 * then stays empty.
 */
public class WordItem {
	private int csNum;
	private int scNum;
	private int unitNum;
	private int csSubNumber;
	private String csTitle;
	private String wordEn1;
	private String wordEn2;
	private String wordKr1;
	private String wordKr2;
	private String qCorrect;
	private String qWrong1;
	private String qWrong2;
	private String qWrong3;
	private String exEn;
	private String exEnColor;
	private String exKr;
	private String exEn2 = "";
	private String exEnColor2 = "";
	private String exKr2 = "";
	private String fileName;
	private String varcharEx;
	private int wrongNum;
	private int bookmark;
	private int wordStar;
	private String wordPhonetics;

	public WordItem(int csNum, int scNum, int unitNum, int csSubNumber, String csTitle, String wordEn1, String wordEn2,
			String wordKr1, String wordKr2, String qCorrect, String qWrong1, String qWrong2, String qWrong3, String exEn,
			String exEnColor, String exKr, String fileName, String varcharEx, int wrongNum, int bookmark, int wordStar,
			String wordPhonetics) {
		this(csNum, scNum, unitNum, csSubNumber, csTitle, wordEn1, wordEn2, wordKr1, wordKr2, qCorrect, qWrong1, qWrong2,
				qWrong3, exEn, exEnColor, exKr, "", "", "", fileName, varcharEx, wrongNum, bookmark, wordStar, wordPhonetics);
	}

	public WordItem(int csNum, int scNum, int unitNum, int csSubNumber, String csTitle, String wordEn1, String wordEn2,
			String wordKr1, String wordKr2, String qCorrect, String qWrong1, String qWrong2, String qWrong3, String exEn,
			String exEnColor, String exKr, String exEn2, String exEnColor2, String exKr2, String fileName, String varcharEx,
			int wrongNum, int bookmark, int wordStar, String wordPhonetics) {
		this.csNum = csNum;
		this.scNum = scNum;
		this.unitNum = unitNum;
		this.csSubNumber = csSubNumber;
		this.csTitle = csTitle;
		this.wordEn1 = wordEn1;
		this.wordEn2 = wordEn2;
		this.wordKr1 = wordKr1;
		this.wordKr2 = wordKr2;
		this.qCorrect = qCorrect;
		this.qWrong1 = qWrong1;
		this.qWrong2 = qWrong2;
		this.qWrong3 = qWrong3;
		this.exEn = exEn;
		this.exEnColor = exEnColor;
		this.exKr = exKr;
		this.exEn2 = exEn2;
		this.exEnColor2 = exEnColor2;
		this.exKr2 = exKr2;
		this.fileName = fileName;
		this.varcharEx = varcharEx;
		this.wrongNum = wrongNum;
		this.bookmark = bookmark;
		this.wordStar = wordStar;
		this.wordPhonetics = wordPhonetics;
	}

	public int getCsNum() { return csNum; }
	public int getScNum() { return scNum; }
	public int getUnitNum() { return unitNum; }
	public int getCsSubNumber() { return csSubNumber; }
	public String getCsTitle() { return csTitle; }
	public String getWordEn1() { return wordEn1; }
	public String getWordEn2() { return wordEn2; }
	public String getWordKr1() { return wordKr1; }
	public String getWordKr2() { return wordKr2; }
	public String getQCorrect() { return qCorrect; }
	public String getQWrong1() { return qWrong1; }
	public String getQWrong2() { return qWrong2; }
	public String getQWrong3() { return qWrong3; }
	public String getExEn() { return exEn; }
	public String getExEnColor() { return exEnColor; }
	public String getExKr() { return exKr; }
	public String getExEn2() { return exEn2; }
	public String getExEnColor2() { return exEnColor2; }
	public String getExKr2() { return exKr2; }
	public String getFileName() { return fileName; }
	public String getVarcharEx() { return varcharEx; }
	public int getWrongNum() { return wrongNum; }
	public int getBookmark() { return bookmark; }
	public int getWordStar() { return wordStar; }
	public String getWordPhonetics() { return wordPhonetics; }
}
