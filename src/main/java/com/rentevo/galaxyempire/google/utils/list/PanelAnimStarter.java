/*
 * Runnable that starts the panel's animDrawable, which startLoadingAnim set beforehand.
 */
package com.rentevo.galaxyempire.google.utils.list;

class PanelAnimStarter implements Runnable {
	final ItemActionPanel panel;

	PanelAnimStarter(ItemActionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		((ItemActionPanel) this.panel).animDrawable.start();
	}
}
