package cn.zalmedor.workspace;

/** Game sessions of the workbench slots: one key per account, and the per-slot death watch of the peer binder. */
public final class WorkbenchSessions {
    public final SessionDeathRecipient[] recipients = new SessionDeathRecipient[6];

    /** Same CDK, or same game address, is the same session. */
    public static String sessionKey(String cdk, String url) {
        if (cdk != null && !cdk.trim().isEmpty()) return "cdk:" + cdk.trim();
        String normalized = WebInjector.tryNormalizeUrl(url);
        return "url:" + (normalized != null ? normalized : url);
    }

    public final void handleBinderDeath(SessionDeathRecipient recipient) {
        if (recipients[recipient.sessionSlot] == recipient) recipients[recipient.sessionSlot] = null;
    }
}
