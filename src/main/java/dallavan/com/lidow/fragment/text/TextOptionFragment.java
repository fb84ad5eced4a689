/*
 * Base for text option panels, with a protected listener for dismiss, apply, reset and size,
 * initially null.
 */
package dallavan.com.lidow.fragment.text;

import dallavan.com.lidow.fragment.BaseFragment;

public class TextOptionFragment extends BaseFragment {

	protected TextOptionListener listener = null;

	public interface TextOptionListener {
		void onDismiss();

		void onApply();

		void onReset();

		void onSizeChanged(int size);
	}
}
