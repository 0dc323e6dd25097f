package cn.zalmedor.workspace;

public final class CdkBridgeRunner implements Runnable {
	public final int action;
	public final SlotActivity.CdkBridge bridge;

	public CdkBridgeRunner(SlotActivity.CdkBridge bridge, int action) {
		this.action = action;
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
				SlotActivity.CdkBridge.runEntered(this.bridge);
				break;
			case 1:
				SlotActivity.CdkBridge.runNeedRole(this.bridge);
				break;
			default:
				SlotActivity.CdkBridge.runRestartGame(this.bridge);
		}
	}
}
