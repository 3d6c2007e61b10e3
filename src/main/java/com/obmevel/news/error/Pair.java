/*
 * Holds two values, either of which may be null, in final fields of a serializable pair. getLeft
 * and getRight return the same fields as getFirst and getSecond. Equality and hash code depend
 * only on the two values.
 */
package com.obmevel.news.error;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * class Pair。
 * 不可变的二元组。
 */
public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A getLeft() {
        return this.first;
    }

    public final B getRight() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        // Two pairs are equal when they are the same object, or when both fields match by
        // null-safe equality, so two pairs of nulls compare equal.
        if (this != other) {
            if (other instanceof Pair) {
                Pair temp = (Pair) other;
                return Intrinsics.areEqual(this.first, temp.first) && Intrinsics.areEqual(this.second, temp.second);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0. For example, field hashes 1 and 2 give 1*31+2 = 33.
        int result = first != null ? first.hashCode() : 0;
        result = result * 31 + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
