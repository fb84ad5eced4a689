package app.rate;

public interface OnRateListener {

	/**
	 * Positive button click event: OK, which means, rate click
	 * Neutral button click event: Later, which means, cancel click
	 */
	void onRateResult(int buttonPressed);
}
