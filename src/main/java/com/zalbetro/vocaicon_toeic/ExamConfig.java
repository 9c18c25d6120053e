/*
 * Fixes, as compile-time constants, the exam edition and the market this build uses as its login
 * provider.
 */
package com.zalbetro.vocaicon_toeic;

import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.store.MarketConfig;

public final class ExamConfig {
	public static final Settings.Edition examType = Settings.Edition.toeic;
	public static final MarketConfig.Market loginProvider = MarketConfig.Market.Google;
}
