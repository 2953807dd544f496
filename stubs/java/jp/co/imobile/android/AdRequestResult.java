/* Stand-in for i-mobile's request result. */
package jp.co.imobile.android;

public class AdRequestResult {
}
