package com.obmevel.news.error;

/**
 * interface Result。
 * 带有类型参数 R 的标记接口。
 */
public interface Result<R> {
}
