/*
 * Calls setChanged before notifying, so every notifyObservers(data) call reaches observers.
 */
package com.evrobex.mmd.util;

import java.util.Observable;

public class EvrobexObservable extends Observable {
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
