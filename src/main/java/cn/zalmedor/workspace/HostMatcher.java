package cn.zalmedor.workspace;

import java.net.URL;
import java.util.function.Predicate;

public final class HostMatcher implements Predicate {
public final URL url;

public HostMatcher(URL url) {
this.url = url;
}

@Override
public final boolean test(Object value) {
return ((String) value).equals(ProtectedStrings.decrypt("") + url.getHost());
}
}
