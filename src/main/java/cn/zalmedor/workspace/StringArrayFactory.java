package cn.zalmedor.workspace;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction<String[]>
{
    @Override
    public final String[] apply(int n)
    {
        return new String[n];
    }
}
