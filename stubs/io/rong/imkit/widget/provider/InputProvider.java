// Stand-in for Rong IM InputProvider: an extension of the chat input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	public static abstract class ExtendProvider {
		public ExtendProvider(RongContext context) {
		}
	}
}
