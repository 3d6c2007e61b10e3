package com.obmevel.news.error;

/**
 * class Pairs。
 * 用于创建 Pair 的工具类。
 */
public final class Pairs {
    /**
     * Shorthand for the Pair constructor; either value may be null.
     */
    public static final <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
