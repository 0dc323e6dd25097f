package cn.zalmedor.workspace;

import java.net.URL;
import java.util.function.Function;

public final class UrlFileAppender implements Function<String, String>
{
    public final URL url;

    public UrlFileAppender(URL url)
    {
        this.url = url;
    }

    @Override
    public final String apply(String s)
    {
        return s + url.getFile();
    }
}
