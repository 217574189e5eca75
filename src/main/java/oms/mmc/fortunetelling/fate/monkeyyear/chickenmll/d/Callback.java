/*
 * Two-phase listener, told once when an operation begins and once when it ends.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d;

public interface Callback {
	void onStart();
	
	void onEnd();
}
