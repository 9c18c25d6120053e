/*
 * Holds the store the app targets, read from ExamConfig.loginProvider once when the class loads.
 */
package com.zalbetro.vocaicon_toeic.store;

import com.zalbetro.vocaicon_toeic.ExamConfig;

public class MarketConfig {

	public static Market market = ExamConfig.loginProvider;

	public enum Market {
		Google,
		Samsung,
		Naver,
		Tstore
	}
}
