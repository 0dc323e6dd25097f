package cn.zalmedor.workspace;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** 接口服务器列表：按响应速度排序，失败的服务器排到最后。 */
public abstract class ServerList {
    private static final Set<String> failed = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** 已知的服务器根地址 */
    public static List<String> baseUrls() {
        return orderByFailures(Arrays.asList(ProtectedStrings.decrypt(""), ProtectedStrings.decrypt("")));
    }

    /** 同时探测全部服务器，可用的按往返时间排前，其余按失败记录排后。 */
    public static String[] getServers() {
        List<String> servers = baseUrls();
        List<StringLongPair> reachable = new ArrayList<>();
        ExecutorService pool = Executors.newFixedThreadPool(servers.size());
        try {
            List<Callable<Object>> tasks = new ArrayList<>();
            for (String server : servers) tasks.add(new PingTask(server)::call);
            for (Future<Object> result : pool.invokeAll(tasks, 3, TimeUnit.SECONDS)) {
                try {
                    Object pair = result.get();
                    if (pair != null) reachable.add((StringLongPair) pair);
                } catch (Exception ignored) {
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            pool.shutdownNow();
        }
        Collections.sort(reachable, (a, b) -> Long.compare(a.timestamp, b.timestamp));
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        for (StringLongPair pair : reachable) ordered.add(pair.key);
        ordered.addAll(servers);
        return ordered.toArray(new String[0]);
    }

    public static void markFailed(String server) {
        failed.remove(server);
        failed.add(server);
    }

    /** 更新包地址必须是 https，且主机属于已知服务器。 */
    public static void validateUrl(String rawUrl) throws IOException {
        URL url = new URL(rawUrl);
        if (!"https".equalsIgnoreCase(url.getProtocol()) || url.getUserInfo() != null) {
            throw new IOException("update url must use https");
        }
        for (String base : baseUrls()) {
            if (url.getHost().equalsIgnoreCase(new URL(base).getHost())) return;
        }
        throw new IOException("update url host is not a known server");
    }

    static List<String> orderByFailures(List<String> servers) {
        List<String> ordered = new ArrayList<>(servers);
        List<String> failedNow;
        synchronized (failed) {
            failedNow = new ArrayList<>(failed);
        }
        for (String server : failedNow) {
            if (ordered.remove(server)) ordered.add(server);
        }
        return ordered;
    }
}
