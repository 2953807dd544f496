package jp.sylezo;

/**
 * ADResultView calls one of these on the UI thread after each fetch.
 */
public interface AdCallback {
	/**
	 * 広告を取得時に呼ばれる。
	 */
	public void didReceiveAd();

	/**
	 * 広告を取得出来なかった時に呼ばれる(以下のケース)
	 * 1.広告サーバ寸断
	 * 2.端末の接続状態
	 * 3.広告サーバHTTPエラー
	 * 4.広告未取得
	 */
	public void didFailToReceiveAdWithError();
	
	/**
	 * 広告を取得したが、広告データがない時に呼ばれる
	 */
	public void didReceiveEmptyAd();

}
