package com.zalbetro.vocaicon_toeic.model;

/**
 * The jvoca_info reply, in the order ServerClient reads its fields.
 */
public class ServerInfo {
	private String forceUpdate;
	private String dbUrl;
	private String lastUpdate;
	private String dbVersion;
	private String appVersion;
	private String dbUpdate;
	private String storeUrl;
	private String appType;
	private String downloadUrl;
	private String storeUrlPaid;

	public ServerInfo(String forceUpdate, String dbUrl, String lastUpdate, String dbVersion, String appVersion,
			String dbUpdate, String storeUrl, String appType, String downloadUrl, String storeUrlPaid) {
		this.forceUpdate = forceUpdate;
		this.dbUrl = dbUrl;
		this.lastUpdate = lastUpdate;
		this.dbVersion = dbVersion;
		this.appVersion = appVersion;
		this.dbUpdate = dbUpdate;
		this.storeUrl = storeUrl;
		this.appType = appType;
		this.downloadUrl = downloadUrl;
		this.storeUrlPaid = storeUrlPaid;
	}

	public String getForceUpdate() { return forceUpdate; }
	public String getDbUrl() { return dbUrl; }
	public String getLastUpdate() { return lastUpdate; }
	public String getDbVersion() { return dbVersion; }
	public String getAppVersion() { return appVersion; }
	public String getDbUpdate() { return dbUpdate; }
	public String getStoreUrl() { return storeUrl; }
	public String getAppType() { return appType; }
	public String getDownloadUrl() { return downloadUrl; }

	@Override
	public String toString() {
		return "ServerInfo{IsAppUpgrade=" + forceUpdate + ", dbURL=" + dbUrl + ", IsFull=" + lastUpdate
				+ ", DBVersion=" + dbVersion + ", AppVersion=" + appVersion + ", IsDBUpgrade=" + dbUpdate
				+ ", storeURL=" + storeUrl + ", AppType=" + appType + ", extURL1=" + downloadUrl
				+ ", storeURL_payed=" + storeUrlPaid + "}";
	}
}
