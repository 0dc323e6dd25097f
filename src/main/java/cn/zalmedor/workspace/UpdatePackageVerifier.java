package cn.zalmedor.workspace;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class UpdatePackageVerifier {
    public UpdatePackageVerifier() {}

    public static void verify(Context context, File apk, long expectedVersionCode) throws PackageManager.NameNotFoundException, GeneralSecurityException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo currentInfo = installedInfo(packageManager, context.getPackageName());
        PackageInfo updateInfo = archiveInfo(packageManager, apk);
        if (updateInfo == null
                || !context.getPackageName().equals(updateInfo.packageName)
                || expectedVersionCode <= currentInfo.getLongVersionCode()
                || updateInfo.getLongVersionCode() != expectedVersionCode
                || !signers(currentInfo).equals(signers(updateInfo))) {
            throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
        }
    }

    private static PackageInfo installedInfo(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
        return hasSignatures(info) ? info
                : packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }

    private static PackageInfo archiveInfo(PackageManager packageManager, File apk) {
        PackageInfo info = packageManager.getPackageArchiveInfo(
                apk.getAbsolutePath(),
                PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
        return hasSignatures(info)
                ? info
                : packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    }

    public static boolean hasExpectedSignature(Context context, String expectedHash) {
        try {
            Set<String> signers = signers(installedInfo(context.getPackageManager(), context.getPackageName()));
            return signers.size() == 1 && signers.contains(expectedHash.toLowerCase(Locale.ROOT));
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean hasSignatures(PackageInfo packageInfo) {
        if (packageInfo == null) return false;
        Signature[] signers = packageInfo.signingInfo == null
                ? null
                : packageInfo.signingInfo.getApkContentsSigners();
        return (signers != null && signers.length > 0)
                || (packageInfo.signatures != null && packageInfo.signatures.length > 0);
    }

    private static Set<String> signers(PackageInfo packageInfo) throws GeneralSecurityException {
        Signature[] signatures = packageInfo.signingInfo == null
                ? null
                : packageInfo.signingInfo.getApkContentsSigners();
        if (signatures == null || signatures.length == 0) {
            signatures = packageInfo.signatures;
        }
        Set<String> signers = new HashSet<>();
        if (signatures != null) {
            for (Signature signature : signatures) {
                MessageDigest digest = MessageDigest.getInstance(ProtectedStrings.decrypt(""));
                byte[] hash = digest.digest(signature.toByteArray());
                StringBuilder value = new StringBuilder(hash.length * 2);
                for (byte b : hash) {
                    value.append(String.format(Locale.ROOT, ProtectedStrings.decrypt(""), b & 0xff));
                }
                signers.add(value.toString());
            }
        }
        if (signers.isEmpty()) throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
        return signers;
    }
}
