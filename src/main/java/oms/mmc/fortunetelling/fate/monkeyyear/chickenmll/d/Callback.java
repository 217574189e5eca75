package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d;

public interface Callback {
	void onFinish();
	
	void onCancel();
}
