/* Stand-in for AdLantis' mediation settings. */
package jp.adlantis.admediation;

public class AdMediationManager {
	public static String adLantisPublisherId;
	public static String adMobAdUnitId;
	public static String aMoAdSid;
}
