package com.jalnoren.bean;

/**
 * 网络返回
 */
public class BaseNetBean<T> {
}
