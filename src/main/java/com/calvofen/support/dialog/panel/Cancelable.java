/*
 * Declares one query telling whether an object may be cancelled.
 */
package com.calvofen.support.dialog.panel;

public interface Cancelable {
	public boolean isCancelable();
}
